/*
 * Runnable that reapplies diagram's style without calling invalidate.
 */
package com.wellebex.mobile.ui;

class DiagramRefresher implements Runnable {
	final Diagram diagram;

	DiagramRefresher(Diagram diagram) {
		this.diagram = diagram;
	}

	public void run() {
		diagram.applyStyle();
	}
}
