/*
 * On any broadcast it receives, restarts the VPN with the chosen country's configuration, but only
 * when a start time was saved earlier. It then stores a fresh start time and arms a one-shot
 * timeout job.
 */
package com.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.android.Constant;
import com.android.feature.ServerData;
import com.android.model.Country;
import com.android.worker.TimeoutWorker;
import com.valtavo.vpnlib.Saver;
import com.valtavo.vpnlib.VpnManager;

import java.util.concurrent.TimeUnit;

public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        long vpnStartTime = Saver.readLong(context, Constant.KEY_TIME_VPN_START, -1L);
        // -1 is the read default, so this branch runs only once a start time has been stored.
        if(vpnStartTime!=-1) {
            Country country = ServerData.getCountry(context);
            if (country != null) {
                VpnManager.getInstance().startVpn(context, country.getConfigDatas());
                Saver.write(context, Constant.KEY_TIME_VPN_START, System.currentTimeMillis());
                // REPLACE drops any pending "timeout" job so only one timer runs. Its delay is
                // CONNECTION_TIMEOUT plus 3000 ms.
                WorkManager.getInstance()
                        .enqueueUniqueWork("timeout",
                                ExistingWorkPolicy.REPLACE,
                                new OneTimeWorkRequest.Builder(TimeoutWorker.class)
                                        .setInitialDelay(Constant.CONNECTION_TIMEOUT + 3 * 1000, TimeUnit.MILLISECONDS).build());
            }
        }
    }
}
