package melrarix.de.hausaufgaben;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Shared steps of the tests: homework rows, dates, the list's rows and a swipe. */
final class TestSupport {

    private TestSupport() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SQLiteDatabase db() {
        return new HausaufgabenDBHelper(context()).getWritableDatabase();
    }

    /** yyyy-MM-dd of today plus days. */
    static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Stores a homework row due in days, created at the given second of a fixed day. */
    static long addEntry(String fach, String beschreibung, int days, int bearbeitet, int createdSecond) {
        ContentValues cv = new ContentValues();
        cv.put("fach", fach);
        cv.put("beschreibung", beschreibung);
        cv.put("datum", day(days));
        cv.put("bearbeitet", bearbeitet);
        cv.put("timestamp", String.format("2026-01-01 10:00:%02d", createdSecond));
        return db().insert("hausaufgabenList", null, cv);
    }

    /** One column of a homework row, or null when the row is gone. */
    static String column(long id, String column) {
        Cursor c = db().rawQuery("SELECT " + column + " FROM hausaufgabenList WHERE _id = ?",
                new String[]{Long.toString(id)});
        return c.moveToFirst() ? c.getString(0) : null;
    }

    /** The icon name that fachList holds for a subject; there must be exactly one row. */
    static String icon(String fach) {
        Cursor c = db().rawQuery("SELECT fachimage FROM fachList WHERE fachname = ?", new String[]{fach});
        assertEquals(1, c.getCount());
        c.moveToFirst();
        return c.getString(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The subjects the list shows, top to bottom. */
    static List<String> subjects(RecyclerView list) {
        idle();
        List<String> subjects = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            subjects.add(text(row(list, i), R.id.textView_Fach));
        }
        return subjects;
    }

    /** Drags a row to the right across the list, as a finger would, and lets it settle. */
    static void swipeRight(RecyclerView list, int position) {
        idle();
        View row = row(list, position);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    5 + i * list.getWidth() * 0.09f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP,
                5 + list.getWidth() * 0.9f, y, 0));
        for (int i = 0; i < 6; i++) {
            idle();
        }
    }
}
