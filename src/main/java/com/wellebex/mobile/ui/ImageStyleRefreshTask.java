/*
 * Runnable that reapplies the Image's style and then invalidates it so that it is redrawn.
 */
package com.wellebex.mobile.ui;

class ImageStyleRefreshTask implements Runnable {
	final Image		image;

	ImageStyleRefreshTask(Image image) {
		this.image = image;
	}
	//关键---置为全局脏，使得在显示时重新进行样式计算绘制
	//属性更新时可以直接使用handler在主线程中进行样式的再计算和绘制 
	public void run() {
		this.image.applyStyle();
		this.image.invalidate();
	}
}
