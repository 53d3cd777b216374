/*
 * Holds shared string keys and a connection timeout of two days in milliseconds.
 */
package com.android;

import java.util.concurrent.TimeUnit;

public class Constant {
  public static final String PRE_COUNTRY = "current_country";
  public static final long CONNECTION_TIMEOUT = TimeUnit.DAYS.toMillis(2);
  public static final String KEY_TIME_VPN_START = "timeStartVpn";
  public static final String DATA_LOCATION = "a";
}
