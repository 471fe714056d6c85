/*
 * Delayed task from ItemSelectedListener that stores the selected adapter position as
 * CoverFlow.currentSelect once it runs.
 */
package com.wellebex.mobile.ui.coverflow;

class SelectRunnable implements Runnable {  
    final ItemSelectedListener listener;  
    private final int position;

    SelectRunnable(final ItemSelectedListener itemSelectedListener, int position) {  
        this.listener = itemSelectedListener;  
        this.position = position;
    }  
  
    @Override  
    public void run() {  
        this.listener.coverFlow.currentSelect = position;
    }  

}
