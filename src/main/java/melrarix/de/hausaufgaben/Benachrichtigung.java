/*
 * Lets the user pick a daily reminder time, schedules one exact alarm whose intent targets
 * ReminderBroadcast, and shows when that alarm will go off. The picked time goes into onTimeSet
 * and is moved to tomorrow if it has already passed. startAlarmExact then stores it under "time"
 * in "TimePref" and hands it to AlarmManager; onCreate and onTimeSet both read that stored value
 * back to build the label. A boolean in "prefSet" records whether reminders are switched on, and
 * the options menu item flips it and greys out the picker controls to match. The theme saved in
 * "StylePref" is applied before the layout is inflated.
 */
package melrarix.de.hausaufgaben;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Benachrichtigung extends AppCompatActivity
        implements TimePickerDialog.OnTimeSetListener {

    Button button_setTime;
    /**
     * Holds the "alarmSet" flag, which is written as true after each alarm is scheduled.
     */
    SharedPreferences prefsFirstAlarm;
    /**
     * Holds "time", the epoch milliseconds of the last scheduled alarm; it reads as 0 when nothing
     * has been stored yet.
     */
    SharedPreferences prefsTime;
    /**
     * Holds the on/off flag under key "prefSet"; a missing value counts as on (true) everywhere it
     * is read.
     */
    SharedPreferences prefsSet;
    Button button_save;
    TextView textView_notification;
    ImageView imageView_notification;
    private Menu mOptionsMenu;
    /**
     * Label prefixes for today and tomorrow. Each ends in the platform line separator, so whatever
     * follows it in the R.string.Uhr format starts on a new line.
     */
    private String notificationHeute;
    private String notificationMorgen;
    Switch switch_notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationHeute = getResources().getString(R.string.benachrichtigungHeute) + System.getProperty("line.separator");
        notificationMorgen = getResources().getString(R.string.benachrichtigungMorgen) + System.getProperty("line.separator");
        SharedPreferences prefs = getSharedPreferences("StylePref", MODE_PRIVATE);
        // 0 means no theme has been saved, so the activity keeps the theme it was declared with.
        int style = prefs.getInt("Style", 0);

        // setTheme has to run before setContentView, or the inflated views would not take the
        // stored style.
        if (style != 0) {
            setTheme(style);
        }
        setContentView(R.layout.activity_benachrichtigung);
        setTitle(getString(R.string.benachrichtigungTitel));

        prefsSet = getSharedPreferences("prefSet", Context.MODE_PRIVATE);
        prefsFirstAlarm = getSharedPreferences("firstAlarm", Context.MODE_PRIVATE);

        button_setTime = findViewById(R.id.buttonTimePicker);
        textView_notification = findViewById(R.id.textView_notification);
        imageView_notification = findViewById(R.id.imageView_notification);

        prefsTime = getSharedPreferences("TimePref", MODE_PRIVATE);
        // A missing value yields 0, the epoch, which is earlier than tonight and so gets the today
        // prefix.
        long time = prefsTime.getLong("time", 0);
        String timeString;
        // Uses the 24-hour format when the app name resource equals this literal, and otherwise
        // the 12-hour format with an AM/PM marker.
        if (getResources().getString(R.string.app_name).equals("Hausaufgaben Manager"))
            timeString = new SimpleDateFormat("HH:mm").format(time);
        else
            timeString = new SimpleDateFormat("hh:mm a").format(time);
        // Sets the end of today to 23:59:59 local time. A stored time before it gets the today
        // prefix and anything later gets the tomorrow prefix; for example, 07:30 on the next day
        // lies past this bound, so the tomorrow text is shown.
        Calendar currentCal = Calendar.getInstance();
        currentCal.set(Calendar.HOUR_OF_DAY, 23);
        currentCal.set(Calendar.MINUTE, 59);
        currentCal.set(Calendar.SECOND, 59);

        if (time < currentCal.getTimeInMillis())
            textView_notification.setText(String.format(getString(R.string.Uhr), notificationHeute, timeString));
        else {
            textView_notification.setText(String.format(getString(R.string.Uhr), notificationMorgen, timeString));
        }


        button_setTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the picker as a dialog fragment; this activity implements
                // TimePickerDialog.OnTimeSetListener and takes the chosen time in onTimeSet.
                DialogFragment timePicker = new TimePickerFragment();
                timePicker.show(Benachrichtigung.this.getSupportFragmentManager(), "time picker");
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notification_burger, menu);
        // The menu is kept before showNotificationSymbol runs, because that method finds the
        // toggle item through mOptionsMenu.
        mOptionsMenu = menu;
        showNotificationSymbol();
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            case (R.id.toggleNotification):
                // Reads the current state (missing means on) and writes the opposite with commit,
                // so the file is updated before the UI changes.
                boolean checked = prefsSet.getBoolean("prefSet", true);
                SharedPreferences.Editor ed;
                ed = prefsSet.edit();
                // Switching off: the item gets the notification_active icon and the enable title,
                // and the button, text and image drop to half opacity with the button disabled.
                if (checked) {
                    ed.putBoolean("prefSet", false);
                    ed.commit();

                    mOptionsMenu.findItem(R.id.toggleNotification).setIcon(R.drawable.notification_active);
                    mOptionsMenu.findItem(R.id.toggleNotification).setTitle(R.string.benachrichtigungAktivieren);
                    button_setTime.setEnabled(false);
                    button_setTime.setAlpha(0.5f);
                    textView_notification.setAlpha(0.5f);
                    imageView_notification.setAlpha(0.5f);
                    Toast.makeText(this, R.string.benachrichtigungDeaktiviert, Toast.LENGTH_SHORT).show();
                } else {
                    // Switching on restores opacity 1 for the button and text and 0.9 for the
                    // image, the same values showNotificationSymbol uses for the on state.
                    ed.putBoolean("prefSet", true);
                    ed.commit();

                  mOptionsMenu.findItem(R.id.toggleNotification).setIcon(R.drawable.notification_inactive);
                    mOptionsMenu.findItem(R.id.toggleNotification).setTitle(R.string.benachrichtigungDeaktivieren);
                    button_setTime.setEnabled(true);
                    button_setTime.setAlpha(1f);
                    textView_notification.setAlpha(1f);
                    imageView_notification.setAlpha(0.9f);

                    Toast.makeText(this, R.string.benachrichtigungAktivieren, Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                // Any other item is reported as not handled.
                return false;


        }
    }

    /**
     * Brings the toggle item and the picker controls in line with the stored flag. It needs
     * mOptionsMenu assigned and the views found in onCreate, so it must run after both.
     */
    public void showNotificationSymbol() {
        boolean checked = prefsSet.getBoolean("prefSet", true);
        if (checked) {
            mOptionsMenu.findItem(R.id.toggleNotification).setIcon(R.drawable.notification_inactive);
            mOptionsMenu.findItem(R.id.toggleNotification).setTitle(R.string.benachrichtigungDeaktivieren);
            button_setTime.setEnabled(true);
            button_setTime.setAlpha(1f);
            textView_notification.setAlpha(1f);
            imageView_notification.setAlpha(0.9f);
        } else {
            mOptionsMenu.findItem(R.id.toggleNotification).setIcon(R.drawable.notification_active);
            mOptionsMenu.findItem(R.id.toggleNotification).setTitle(R.string.benachrichtigungAktivieren);
            button_setTime.setEnabled(false);
            button_setTime.setAlpha(0.5f);
            textView_notification.setAlpha(0.5f);
            imageView_notification.setAlpha(0.5f);
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        // Sets today's date to the picked hour and minute with the seconds zeroed; the
        // milliseconds keep the current value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        long time = calendar.getTimeInMillis();
        long currentTime = System.currentTimeMillis();

        // Example: at 18:00, picking 07:30 gives 07:30 tomorrow, one INTERVAL_DAY later.
        if (currentTime > time) {
            //if selectet time is before the current time, set up the alarm for the next day
            time = time + AlarmManager.INTERVAL_DAY; //set alarm for the next day

        }

        // Stores the time and schedules the alarm. This must come before the read of "time" below,
        // because the label is built from the stored value.
        startAlarmExact(time);
        // Records that an alarm has been scheduled at least once.
        SharedPreferences.Editor ed = prefsFirstAlarm.edit();
        ed.putBoolean("alarmSet", true);
        ed.commit();


        // The commit in startAlarmExact is synchronous, so this reads back the same value as time.
        long settime = prefsTime.getLong("time", 0);

        String timeString;
        if (getResources().getString(R.string.app_name).equals("Hausaufgaben Manager"))
            timeString = new SimpleDateFormat("HH:mm").format(settime);
        else
            timeString = new SimpleDateFormat("hh:mm a").format(settime);
        Calendar currentCal = Calendar.getInstance();
        currentCal.set(Calendar.HOUR_OF_DAY, 23);
        currentCal.set(Calendar.MINUTE, 59);
        currentCal.set(Calendar.SECOND, 59);


        // Uses the same today/tomorrow split as onCreate: a time pushed forward a day by the check
        // above ends past 23:59:59 and gets the tomorrow prefix.
        if (settime < currentCal.getTimeInMillis()) {
            textView_notification.setText(String.format(getString(R.string.Uhr), notificationHeute, timeString));
        }
        else {

            textView_notification.setText(String.format(getString(R.string.Uhr), notificationMorgen, timeString));
        }
    }

    /**
     * Schedules one wake-up alarm at epoch milliseconds c and saves c. Request code 1 with
     * FLAG_UPDATE_CURRENT reuses the same PendingIntent and updates its triggerTime extra, and
     * AlarmManager replaces any alarm set for a matching PendingIntent, so only the latest time
     * stays scheduled.
     */
    private void startAlarmExact(long c) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, ReminderBroadcast.class);
        intent.putExtra("triggerTime", c);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        prefsTime.edit().putLong("time", c).commit();

        // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze. From API 19,
        // setExact is needed because set became inexact there. On older versions set is already
        // exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, c, alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, c, alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, c, alarmIntent);
        }
    }

    /**
     * Builds a PendingIntent that matches the one from startAlarmExact: same target class and
     * request code 1, and extras play no part in matching. cancel therefore removes that scheduled
     * alarm.
     */
    private void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, ReminderBroadcast.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(alarmIntent);
    }
}
