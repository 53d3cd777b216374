package com.valtavo.vpnlib;

/** The VPN could not connect. */
public class ConnectEventFail {
}
