/*
 * Starts the app through the package manager's launch intent and checks what the first start sets
 * up. It expects 20 seeded subjects in fachList, a reminder alarm at 18:00 within the next day
 * that matches the time saved in TimePref, the notification channel "id1", and AllFragment in the
 * fragment container. A second launch, after changing an icon and the saved time, must leave both
 * as they are. NATIVE graphics mode lets the decor view draw real pixels for the PNG.
 */
package melrarix.de.hausaufgaben;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * Starts the app as Android would: the launcher activity named by the manifest, through the
 * package manager's launch intent. It writes what the window shows to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Activity launch() throws Exception {
        // The intent resolves to the manifest's launcher activity; Class.forName turns its class
        // name into the class to build, and the cast at the call site fails if that class is not
        // MainActivity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void firstLaunchSeedsSubjectsSchedulesReminderAndShowsAllTab() throws Exception {
        MainActivity.sorted = true;
        MainActivity.finished = false;
        MainActivity activity = (MainActivity) launch();

        SQLiteDatabase db = new HausaufgabenDBHelper(context).getReadableDatabase();
        assertEquals("icon_mathe", TestSupport.icon("Mathe"));
        assertEquals(20, db.rawQuery("SELECT * FROM fachList", null).getCount());

        long time = context.getSharedPreferences("TimePref", Context.MODE_PRIVATE).getLong("time", 0);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(time, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(time);
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The alarm must be strictly in the future and at most one day ahead: at 19:30 it is 18:00
        // tomorrow, and at 09:00 it is 18:00 today.
        assertTrue(time > System.currentTimeMillis() && time <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel("id1"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AllFragment);

        View window = activity.getWindow().getDecorView();
        // After setup, the decor view has its laid-out size, so the bitmap covers the whole
        // window.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // directory does not exist.
        try (FileOutputStream out = new FileOutputStream(new File("target/launch.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A second launch keeps a chosen icon and the saved reminder time.
        db.execSQL("UPDATE fachList SET fachimage = ? WHERE fachname = ?", new Object[]{"icon_sport", "Mathe"});
        // 42 is a value no launch would compute, so reading it back unchanged shows that the
        // second launch did not reschedule over a saved time.
        context.getSharedPreferences("TimePref", Context.MODE_PRIVATE).edit().putLong("time", 42).commit();
        launch();
        assertEquals("icon_sport", TestSupport.icon("Mathe"));
        assertEquals(42, context.getSharedPreferences("TimePref", Context.MODE_PRIVATE).getLong("time", 0));
    }
}
