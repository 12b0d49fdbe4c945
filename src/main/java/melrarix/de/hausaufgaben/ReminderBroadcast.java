package melrarix.de.hausaufgaben;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Die Klasse zeigt die Benachrichtigung an, wenn der Alarm empfangen wurde. Ist das Datum einer Hausaufgabe morgen, dann
 * wird eine Benachrichtigung gezeigt, die anzeigt, dass morgen Hausaufgaben fällig sind.
 */
public class ReminderBroadcast extends BroadcastReceiver {

    /**SharedPreferences, in die die Einstellungen für das Benachrichtigen (ihr Zeitpunkt)*/
    SharedPreferences prefsTime;
    /**SharedPreferences, in die die Einstellungen für das Benachrichtigen*/
    SharedPreferences prefsNotification;
    /**Datenbankobjekt*/
    SQLiteDatabase mDatabase;

    /**
     * Die Methode wird vom AlarmManager aufgerufen wenn der Alarm ausgelöst wurde. Der Alarm wird dann auf einen
     * neuen Zeitpunkt 24 Stunden später gesetzt. Der Receiver schaut dann die Datenbank durch und
     * sorgt für eine Benachrichtigung wenn es Hausaufgaben für Morgen gibt.
     * @param context Context für die Benachrichtigung
     * @param intent Hält den Zeitpunkt wann der Alarm ausgelöst wurde (es wird der gleiche Alarm für den nächsten Tag benutzt)
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        //EINSTELLUNGEN
        prefsTime = context.getSharedPreferences("TimePref", Context.MODE_PRIVATE);
        //SharedPreferences, die die Einstellungen für Benachrichtigungen hält
        prefsNotification = context.getSharedPreferences("prefSet", Context.MODE_PRIVATE);

        //ALARM (Tmie now = gleiche Alarm wird ausgelöst wie jetzt)
        long now = intent.getLongExtra("triggerTime", System.currentTimeMillis());
        //Setzt Alarm auf Tag von Jetzt (am nächsten Tag)
        long tomorrow = now + AlarmManager.INTERVAL_DAY;

        //Content Intent (MainActivity wird auf Klick geöffnet)
        Intent contentIntent = new Intent(context, MainActivity.class);
        // A receiver's context has no activity task, so FLAG_ACTIVITY_NEW_TASK is required to
        // start an activity from it. CLEAR_TASK replaces any open task of the app.
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); //Startet die Activity in einem neuen, geleerten Task
        PendingIntent contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, 0); //Eigentliches Intent, das geöffnet wird auf Klick

        //Alarm auf Zeitpunkt für Morgen setzen

        startAlarmExact(context, tomorrow);

        //Datenbank Zugriff
        HausaufgabenDBHelper dbHelper = new HausaufgabenDBHelper(context);
        // mDatabase must be open before getHotItems, which reads it directly.
        mDatabase = dbHelper.getWritableDatabase();

        Cursor cursor = getHotItems(); //Liste mit Hausaufgaben von morgen

        //Variablen für die Notification
        String title = "";
        String text = "";
        // Zero rows means no notification, although the next alarm has already been set.
        int items = cursor.getCount(); //Zahl der Hotitems

        // For example, 1 gives "1 Hausaufgabe für Morgen" and 3 gives "3 Hausaufgaben für Morgen".
        String titleOneString = Integer.toString(items); //Notification Text einer einzelnen Notification
        titleOneString = titleOneString + " Hausaufgabe f\u00fcr Morgen";

        String titleString = Integer.toString(items); //Notification Text für mehrere Notifications
        titleString = titleString + " Hausaufgaben f\u00fcr Morgen";

        String newText = "";
        while (cursor.moveToNext()) { //Ruft die Fächer der Hausaufgaben ab
            String fach = cursor.getString(cursor.getColumnIndex("fach"));
            String beschreibung = cursor.getString(cursor.getColumnIndex("beschreibung"));

            // Each row adds "fach: beschreibung" plus a line separator, one line per homework,
            // newest first.
            newText = newText + fach + ": " + beschreibung + System.getProperty("line.separator");
        }
        cursor.close();
        dbHelper.close();
        // The trailing separator is cut only when at least one row was read; on an empty string
        // the substring end would be negative.
        if (!newText.isEmpty()) {
            //Entfernt den letzten Zeilenumbruch
            text = newText.substring(0, newText.length() - System.getProperty("line.separator").length());
        }

        // The default is true, so reminders are on until the setting is stored as false.
        boolean createNotification = prefsNotification.getBoolean("prefSet", true); //Sind Benachrichtigungen in den Einstellungen erlaubt?

        if (items != 0 && createNotification) { //Wenn Benachrichtigungen erlaubt sind und es Hausaufgaben gibt
            if (items == 1) { //1 Hausaufgabe morgen
                title = titleOneString;
                sendNotification(context, contentPendingIntent, title, text);
            } else { //Mehrere
                title = titleString;
                sendNotification(context, contentPendingIntent, title, text);
            }
        }
    }

    /**
     * Setzt die Zeit für den Alarm
     * @param context Context der Aktiviat
     * @param at Zeit des Alarms
     */
    private void startAlarmExact(Context context, long at) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); //Alarm Manager
        // The same component with request code 1 and FLAG_UPDATE_CURRENT reuses one PendingIntent
        // and replaces its extra, so each call replaces the pending alarm rather than adding
        // another.
        Intent i = new Intent(context, ReminderBroadcast.class); //Intent für den Alarm
        // The next onReceive uses this extra as its base time, so the schedule stays at the same
        // clock time. For example, an alarm due at 18:00 but delivered at 18:03 still schedules
        // 18:00 the next day.
        i.putExtra("triggerTime", at); //Setzt Zeit

        //PendingIntent
        PendingIntent pi = PendingIntent.getBroadcast(context, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);

        //Speichert in SharedPreferences
        prefsTime.edit().putLong("time", at).commit(); //SharedPreferences mit der Zeit des nächsten Alarms ändern

        //Je nach API der Geräte, setzen des Alarms
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //API 23 und höher
            // From API 23 this fires even in Doze, where setExact would be deferred.
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //API 19 und höher
            // From API 19 plain set() is inexact, so setExact keeps the chosen time.
            manager.setExact(AlarmManager.RTC_WAKEUP, at, pi);
        } else { //Älter
            manager.set(AlarmManager.RTC_WAKEUP, at, pi);
        }
    }

    /**
     * Sendet die Benachrichtigung an das Notification Center von Android
     * @param context Context der Aktivität
     * @param pendingIntent PendingIntent
     * @param title Titel
     * @param text Text
     */
    private void sendNotification(Context context, PendingIntent pendingIntent, String title, String text) {
        //Notification builder
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "id1")
                .setSmallIcon(R.drawable.icon_franzoesisch)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text).setBigContentTitle(title))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setAutoCancel(true);

        //Notification zeigt die Hausaufgaben an
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Fixed id 1, so each day's reminder replaces the previous one instead of stacking.
        notificationManager.notify(1, notificationBuilder.build());
    }

    /**
     * Bereitet einen Cursor vor, der alle Hausaufgaben zurückgibt, die morgen zu erledigen sind
     * @return Cursor mit Hausaufgaben von morgen
     */
    private Cursor getHotItems() {
        Date currentdate = new Date();
        // Formatting and parsing back strips the time of day, leaving local midnight of today.
        SimpleDateFormat currentdateFormat = new SimpleDateFormat("yyyy-MM-dd"); //ISO-Format
        String sCurrentDate = currentdateFormat.format(currentdate);
        Calendar myCurrentDate = Calendar.getInstance();
        try {
            myCurrentDate.setTime(currentdateFormat.parse(sCurrentDate));
        } catch (ParseException e) {
            // If parsing fails, the calendar keeps the current time; adding one day still gives
            // tomorrow's date string.
            e.printStackTrace();
        }
        // Calendar.DATE rolls over month and year ends, so the 31st becomes the 1st of the next
        // month.
        myCurrentDate.add(Calendar.DATE, 1);
        sCurrentDate = currentdateFormat.format(myCurrentDate.getTime()); //Datum von Morgen

        // datum is compared as an exact string, so stored dates must be yyyy-MM-dd. Only rows with
        // bearbeitet "0" are returned, with the newest timestamp first.
        return mDatabase.query(
                "hausaufgabenList",
                null,
                "datum=? and bearbeitet=?",
                new String[]{sCurrentDate,"0"},
                null,
                null,
                "timestamp DESC"
        );
    }
}
