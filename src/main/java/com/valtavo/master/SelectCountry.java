/*
 * Uses the library country picker as is; Main returns it as the selection screen.
 */
package com.valtavo.master;

import com.android.activity.LibSelectCountryActivity;

public class SelectCountry extends LibSelectCountryActivity {
}
