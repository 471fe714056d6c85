/*
 * Runnable that reapplies the Number field's style and then invalidates it so that it is redrawn.
 */
package com.wellebex.mobile.ui;

class NumberRefreshTask implements Runnable {
	final Number		owner;

	NumberRefreshTask(Number number) {
		super();
		this.owner = number;
	}

	//关键---置为全局脏，使得在显示时重新进行样式计算绘制
	//属性更新时可以直接使用handler在主线程中进行样式的再计算和绘制
	public void run() {
		this.owner.applyStyle();
		this.owner.invalidate();
	}

}
