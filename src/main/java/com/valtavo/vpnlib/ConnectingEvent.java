package com.valtavo.vpnlib;

/** The VPN has started to connect. */
public class ConnectingEvent {
}
