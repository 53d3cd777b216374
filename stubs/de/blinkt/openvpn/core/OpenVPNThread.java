package de.blinkt.openvpn.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Stand-in for the OpenVPN engine, which is not served here. One session at a time: a start goes
 * CONNECTING, then, after CONNECT_MILLIS, CONNECTED when the profile names a remote and FAILED
 * when it names none; a stop ends it (NOPROCESS). No tunnel exists, so no byte is counted.
 */
public class OpenVPNThread {
  public static final String CONNECTING = "CONNECTING";
  public static final String CONNECTED = "CONNECTED";
  public static final String FAILED = "FAILED";
  public static final String NOPROCESS = "NOPROCESS";
  public static final long CONNECT_MILLIS = 2000;
  private static final Pattern REMOTE = Pattern.compile("^\\s*remote\\s+\\S+", Pattern.MULTILINE);
  public static long bytesIn = 0;
  public static long bytesOut = 0;
  private static Handler handler;
  private static StateListener listener;
  private static Runnable pending;

  public interface StateListener {
    void updateState(String state);
  }

  /** Readies the engine: it reports on the main thread. */
  public static void configAll() {
    handler = new Handler(Looper.getMainLooper());
  }

  /** The text in Base64, as the engine passes options. */
  public static String getOptions(String text) {
    return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
  }

  public static synchronized void startVpn(String profile, String[] excludedApps,
      StateListener stateListener) {
    Log.i("OpenVPN", "start; kept out of the tunnel: " + Arrays.toString(excludedApps));
    listener = stateListener;
    listener.updateState(CONNECTING);
    boolean hasRemote = profile != null && REMOTE.matcher(profile).find();
    pending = () -> {
      synchronized (OpenVPNThread.class) {
        pending = null;
        if (!hasRemote) listener = null;
      }
      stateListener.updateState(hasRemote ? CONNECTED : FAILED);
    };
    handler.postDelayed(pending, CONNECT_MILLIS);
  }

  public static void stopVpn() {
    StateListener ended;
    synchronized (OpenVPNThread.class) {
      if (listener == null) return;
      if (pending != null) handler.removeCallbacks(pending);
      ended = listener;
      listener = null;
      pending = null;
    }
    ended.updateState(NOPROCESS);
  }
}
