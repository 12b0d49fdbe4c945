/*
 * Opens the colour and reminder screens through MainActivity's menu, building each from the intent
 * MainActivity recorded. It checks what they store in StylePref, TimePref and prefSet and what
 * they schedule. startMain resets MainActivity's statics and builds a fresh MainActivity before
 * each test. The controller is kept so the colour test can pause and resume MainActivity and see
 * the stored theme applied.
 */
package melrarix.de.hausaufgaben;

import static melrarix.de.hausaufgaben.TestSupport.context;
import static melrarix.de.hausaufgaben.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The colour theme and the reminder settings, each opened from MainActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ActivityController<MainActivity> main;

    @Before
    public void startMain() {
        MainActivity.sorted = true;
        MainActivity.finished = false;
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    private <T extends Activity> T openFromMenu(int item, Class<T> type) {
        shadowOf(main.get()).clickMenuItem(item);
        // The menu click only records the intent; the screen is built from it here.
        android.content.Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // Lets work posted during setup run before the test touches the screen.
        idle();
        return screen;
    }

    private static int primaryColour(Activity activity) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed, so data holds the final colour int.
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void choosingAColourStoresItsThemeAndMainActivityTakesIt() {
        Einstellunges settings = openFromMenu(R.id.einstellungen, Einstellunges.class);
        Spinner spinner = settings.findViewById(R.id.spinner_color);
        // Position 0 is a placeholder, and the test expects 20 entries in total.
        assertEquals(20, spinner.getCount());
        // The placeholder shown first stores nothing.
        assertEquals(0, context().getSharedPreferences("StylePref", Context.MODE_PRIVATE).getInt("Style", 0));

        // Selects the first real colour; the idle delivers the spinner's selection callback.
        spinner.setSelection(1);
        idle();
        assertEquals(R.style.RedTheme, context().getSharedPreferences("StylePref", Context.MODE_PRIVATE).getInt("Style", 0));
        // The settings screen finishes and restarts itself, as the next assertion shows.
        assertTrue(settings.isFinishing());
        assertEquals(Einstellunges.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // A pause and resume are enough for MainActivity to pick up the stored style; no new
        // activity is built.
        main.pause().resume();
        idle();
        // The primary colour is compared as an ARGB int.
        assertEquals(0xFFF44336, primaryColour(main.get()));
    }

    @Test
    public void reminderScreenShowsTheNextReminderAndSchedulesAPickedTime() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 1);
        today.set(Calendar.SECOND, 0);
        SharedPreferences timePref = context().getSharedPreferences("TimePref", Context.MODE_PRIVATE);
        // Saves 00:01 today, so the screen labels the next reminder as today.
        timePref.edit().putLong("time", today.getTimeInMillis()).commit();
        Benachrichtigung screen = openFromMenu(R.id.einstellungen_notification, Benachrichtigung.class);
        TextView shown = screen.findViewById(R.id.textView_notification);
        String separator = System.getProperty("line.separator");
        assertEquals(String.format(screen.getString(R.string.Uhr),
                screen.getString(R.string.benachrichtigungHeute) + separator, "00:01"), shown.getText().toString());

        // 00:00 has always passed today, so the reminder goes to tomorrow.
        screen.findViewById(R.id.buttonTimePicker).performClick();
        idle();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the picker to 00:00; positive button then runs the screen's time listener.
        dialog.updateTime(0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        // Both Calendars keep the current milliseconds, so dividing by 1000 compares only to the
        // second.
        long expected = tomorrow.getTimeInMillis() / 1000;
        assertEquals(expected, timePref.getLong("time", 0) / 1000);
        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        assertEquals(expected, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime / 1000);
        // The label switches to tomorrow and shows the picked time.
        assertEquals(String.format(screen.getString(R.string.Uhr),
                screen.getString(R.string.benachrichtigungMorgen) + separator, "00:00"), shown.getText().toString());
    }

    @Test
    public void menuToggleTurnsRemindersOffAndOnAndDimsTheControls() {
        Benachrichtigung screen = openFromMenu(R.id.einstellungen_notification, Benachrichtigung.class);
        SharedPreferences prefSet = context().getSharedPreferences("prefSet", Context.MODE_PRIVATE);

        shadowOf(screen).clickMenuItem(R.id.toggleNotification);
        // The default of true means a false result proves the toggle wrote the value.
        assertFalse(prefSet.getBoolean("prefSet", true));
        assertFalse(screen.findViewById(R.id.buttonTimePicker).isEnabled());
        // When off, the time button is disabled and the text is dimmed to half alpha.
        assertEquals(0.5f, screen.findViewById(R.id.textView_notification).getAlpha(), 0f);
        assertEquals(screen.getString(R.string.benachrichtigungDeaktiviert), ShadowToast.getTextOfLatestToast());

        shadowOf(screen).clickMenuItem(R.id.toggleNotification);
        // The default of false means a true result proves the second toggle wrote it back.
        assertTrue(prefSet.getBoolean("prefSet", false));
        assertTrue(screen.findViewById(R.id.buttonTimePicker).isEnabled());
        assertEquals(1f, screen.findViewById(R.id.textView_notification).getAlpha(), 0f);
        assertEquals(screen.getString(R.string.benachrichtigungAktivieren), ShadowToast.getTextOfLatestToast());
    }
}
