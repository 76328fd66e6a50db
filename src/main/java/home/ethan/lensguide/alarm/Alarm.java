/*
 * Broadcast receiver that starts DataUpdateAsyncTask on each alarm, but only while Wi-Fi is
 * connected. SetAlarm schedules the receiver to repeat and CancelAlarm removes that schedule. Both
 * build the same explicit intent with request code 0, so the PendingIntent that cancel matches is
 * the one that was scheduled.
 */
package home.ethan.lensguide.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.util.Log;

import home.ethan.lensguide.asynctask.DataUpdateAsyncTask;

public class Alarm extends BroadcastReceiver {

  private static final String TAG = "Alarm";

  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i(TAG, "Prepare alarm task");

    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // The partial wake lock keeps the CPU running from here until the release below, covering the
    // connectivity check and the task start.
    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
    wl.acquire();

    if (isWifiConnected(context)) {
      Log.i(TAG, "Running alarm task");
      new DataUpdateAsyncTask(context).execute();
    }

    wl.release();
  }

  private boolean isWifiConnected(Context context) {
    ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    // getNetworkInfo returns null when the device has no Wi-Fi interface, and that case counts as
    // not connected.
    return networkInfo != null && networkInfo.isConnected();
  }

  public void SetAlarm(Context context) {
    Log.i(TAG, "Set alarm every 3 min");
    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent(context, Alarm.class);
    PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
    // RTC_WAKEUP fires by wall-clock time and wakes the device. The first trigger is immediate,
    // and the interval is 3 * 60 * 1000 = 180000 ms.
    am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 3 * 60 * 1000, pi);
  }

  public void CancelAlarm(Context context) {
    Intent intent = new Intent(context, Alarm.class);
    PendingIntent sender =  PendingIntent.getBroadcast(context, 0, intent, 0);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(sender);
  }
}
