package com.android.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valtavo.vpnlib.VpnManager;

/** The "timeout" work: stops the VPN two days after a connect. */
public class TimeoutWorker extends Worker {
  public TimeoutWorker(@NonNull Context context, @NonNull WorkerParameters params) {
    super(context, params);
  }

  @NonNull @Override public Result doWork() {
    VpnManager.getInstance().stopVpn(getApplicationContext());
    return Result.success();
  }
}
