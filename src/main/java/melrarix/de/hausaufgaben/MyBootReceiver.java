package melrarix.de.hausaufgaben;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Reschedules the daily reminder after a reboot, because pending AlarmManager alarms do not
 * survive one.
 */
public class MyBootReceiver extends BroadcastReceiver {

    SharedPreferences prefsTime;

    @Override
    public void onReceive(Context context, Intent intent) {

        prefsTime = context.getSharedPreferences("TimePref", Context.MODE_PRIVATE);

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            long triggerTime;

            triggerTime = prefsTime.getLong("time", 0);
            // With no saved time there is no reminder to restore.
            if (!prefsTime.contains("time")) {
                return;
            }

           // Rolls the saved time forward one day at a time until it lies in the future. For
           // example, 18:00 three days ago becomes 18:00 today if that has not passed yet,
           // otherwise tomorrow.
           while(System.currentTimeMillis() > triggerTime){
                triggerTime = triggerTime + AlarmManager.INTERVAL_DAY;
            }
            startAlarmExact(context, triggerTime);
        }
    }

    /**
     * Mirrors MainActivity.startAlarmExact with the same request code and target, so it replaces
     * rather than duplicates a pending reminder. prefsTime must be set in onReceive before this is
     * called.
     */
    private void startAlarmExact(Context context, long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, ReminderBroadcast.class);
        i.putExtra("triggerTime", time);
        PendingIntent pi = PendingIntent.getBroadcast(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);

        prefsTime.edit().putLong("time", time).commit();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }
}
