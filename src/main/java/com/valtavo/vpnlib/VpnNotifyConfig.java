package com.valtavo.vpnlib;

/** What the app gives VpnManager for the VPN notification and the tunnel. */
public interface VpnNotifyConfig {
  /** The activity the notification opens. */
  Class getActivity();

  /** Packages kept out of the tunnel. */
  String[] getDisableAppList();

  int getConnectedIcon();

  int getNotConnectedIcon();
}
