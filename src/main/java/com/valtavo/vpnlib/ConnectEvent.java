package com.valtavo.vpnlib;

/**
 * The VPN is connected or not. onResume is true when the state is only replayed, not changed; in
 * and out are the traffic of an ended session, e.g. "0KB".
 */
public class ConnectEvent {
  public boolean isConnect;
  public boolean onResume;
  public String in = "0KB";
  public String out = "0KB";

  public ConnectEvent(boolean isConnect, boolean onResume) {
    this.isConnect = isConnect;
    this.onResume = onResume;
  }
}
