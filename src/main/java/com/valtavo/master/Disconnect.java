/*
 * Gives the library's disconnect report screen this app's activity_disconnect layout.
 */
package com.valtavo.master;

import com.android.activity.LibDisconnectActivity;

import portal.vpn.proxy.app.R;

public class Disconnect extends LibDisconnectActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_disconnect;
    }
}
