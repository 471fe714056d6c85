/*
 * Applies the held announcement's style each time it is run.
 */
package com.wellebex.mobile.ui;

class AnnouncementStyleRunnable implements Runnable {
  final Announcement announcement;

  AnnouncementStyleRunnable(Announcement announcement) {
    this.announcement = announcement;
  }

  @Override
  public void run () {
    announcement.applyStyle();
  }
}
