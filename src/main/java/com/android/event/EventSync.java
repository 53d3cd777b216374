package com.android.event;

/** Posted after each sync of the server list. */
public class EventSync {
  public boolean success;

  public EventSync(boolean success) {
    this.success = success;
  }
}
