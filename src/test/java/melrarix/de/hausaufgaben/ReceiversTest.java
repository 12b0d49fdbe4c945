/*
 * Sends broadcasts to ReminderBroadcast and to the receiver for BOOT_COMPLETED, then checks the
 * alarm and the TimePref time they leave behind, along with the notifications posted. remind
 * delivers a reminder with a given trigger time. It asserts that the next alarm is exactly one day
 * later, both scheduled and saved, and returns every notification posted so far in the test. The
 * prefSet preference stops posting, but rescheduling still happens.
 */
package melrarix.de.hausaufgaben;

import static melrarix.de.hausaufgaben.TestSupport.addEntry;
import static melrarix.de.hausaufgaben.TestSupport.context;
import static melrarix.de.hausaufgaben.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The daily reminder and the reboot, delivered as broadcasts to the manifest's receivers. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * Robolectric gives each test a fresh application, so these start with no alarm and no saved
     * time.
     */
    private final AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
    private final SharedPreferences timePref = context().getSharedPreferences("TimePref", Context.MODE_PRIVATE);

    private List<Notification> remind(long triggerTime) {
        // The receiver advances the triggerTime extra by INTERVAL_DAY; for example, now+1 gives
        // now+1+86400000.
        context().sendBroadcast(new Intent(context(), ReminderBroadcast.class).putExtra("triggerTime", triggerTime));
        idle();
        assertEquals(triggerTime + AlarmManager.INTERVAL_DAY, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertEquals(triggerTime + AlarmManager.INTERVAL_DAY, timePref.getLong("time", 0));
        // Returns every notification posted in this test so far, not only those from this
        // broadcast.
        return shadowOf(context().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void reminderSchedulesTheNextDayAndListsOpenHomeworkDueTomorrow() {
        // Only Mathe and Deutsch are open and due tomorrow; Kunst is done, and Englisch is due in
        // two days.
        addEntry("Mathe", "Seite 12", 1, 0, 1);
        addEntry("Deutsch", "Gedicht", 1, 0, 2);
        addEntry("Kunst", "Bild", 1, 1, 3);
        addEntry("Englisch", "Vokabeln", 2, 0, 4);

        List<Notification> posted = remind(System.currentTimeMillis());
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("id1", n.getChannelId());
        assertEquals("2 Hausaufgaben f\u00fcr Morgen", n.extras.getString(Notification.EXTRA_TITLE));
        // One notification lists each due entry as "subject: description", joined by the platform
        // line separator.
        assertEquals("Deutsch: Gedicht" + System.getProperty("line.separator") + "Mathe: Seite 12",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void reminderSaysOneHomeworkAndPostsNothingWhenOffOrNothingIsDue() {
        long now = System.currentTimeMillis();
        // With no entries nothing is posted, but remind has already checked the rescheduling.
        assertTrue(remind(now).isEmpty());

        addEntry("Mathe", "Seite 12", 1, 0, 1);
        context().getSharedPreferences("prefSet", Context.MODE_PRIVATE).edit().putBoolean("prefSet", false).commit();
        // Each call uses a different trigger time so the exact alarm assertion in remind proves
        // that this broadcast rescheduled.
        assertTrue(remind(now + 1).isEmpty());

        context().getSharedPreferences("prefSet", Context.MODE_PRIVATE).edit().putBoolean("prefSet", true).commit();
        List<Notification> posted = remind(now + 2);
        // A single due entry gives the singular title.
        assertEquals("1 Hausaufgabe f\u00fcr Morgen", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void bootMovesTheSavedReminderForwardByWholeDaysAndSchedulesNoneWithoutOne() {
        // With no saved time, boot schedules no alarm and writes no time.
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertFalse(timePref.contains("time"));

        // The saved time is 71 hours ago. Adding two days still leaves it in the past, and adding
        // a third day gives now plus one hour, the first future time, so three days are added.
        long saved = System.currentTimeMillis() - 3 * AlarmManager.INTERVAL_DAY + 3_600_000;
        timePref.edit().putLong("time", saved).commit();
        context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        long moved = saved + 3 * AlarmManager.INTERVAL_DAY;
        assertEquals(moved, timePref.getLong("time", 0));
        assertEquals(moved, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }
}
