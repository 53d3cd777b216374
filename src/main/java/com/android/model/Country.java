package com.android.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.android.utils.ResourceHelper;

/** One entry of the server list, read by Gson. */
public class Country {
  private String countryLong;
  private String countryShort;
  /** The OpenVPN profile of the country's server. */
  private String configDatas;

  public String getCountryLong() {
    return countryLong;
  }

  public String getCountryShort() {
    return countryShort;
  }

  public String getConfigDatas() {
    return configDatas;
  }

  /** The drawable ic_list_ plus the lower-case code, or null when the app has none. */
  public Drawable getFlag(Context context) {
    return ResourceHelper.getDrawable(context, "ic_list_" + countryShort.toLowerCase(), null);
  }
}
