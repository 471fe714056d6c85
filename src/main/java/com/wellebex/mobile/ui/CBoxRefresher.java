/*
 * Runnable that reapplies a CBox's style, then invalidates the box and, when present, its content
 * view.
 */
package com.wellebex.mobile.ui;

/** 刷新容器样式并重绘 */
class CBoxRefresher implements Runnable {
	final CBox box;
	CBoxRefresher(CBox box) {
		this.box = box;
	}
	@Override
	public void run() {
		box.applyStyle();
		box.invalidate();
		if (box.contentView != null) {
			box.contentView.invalidate();
		}
	}
}
