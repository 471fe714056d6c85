/*
 * Task posted by CoverFlow.updateComponent that reapplies the element's style on the handler's
 * thread, then schedules a redraw.
 */
package com.wellebex.mobile.ui.coverflow;

/**
 * 轮播广告组件重绘任务
 */
class RefreshRunnable implements Runnable {  
    final CoverFlow coverFlow;  
  
    RefreshRunnable(final CoverFlow cf) {  
        this.coverFlow = cf;  
    }  
  
    @Override  
    public void run() {  
        this.coverFlow.applyStyle();
        this.coverFlow.invalidate();
    }  
  
}
