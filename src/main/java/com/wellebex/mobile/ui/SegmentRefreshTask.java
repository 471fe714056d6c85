/*
 * Runnable that reapplies the Segment's style, then invalidates the Segment so it redraws.
 */
package com.wellebex.mobile.ui;

class SegmentRefreshTask implements Runnable {

    final Segment segment;

    SegmentRefreshTask(Segment segment) {
        this.segment = segment;
    }

    @Override
    public void run() {
        segment.applyStyle();
        segment.invalidate();
    }
}
