/*
 * Drives the add and edit screens the way a user reaches them. Each test builds MainActivity, taps
 * the FAB or the first list row, and then starts the screen from the intent MainActivity recorded.
 * That screen is kept in the screen field, which type, pickDate and saveRefused act on. Entries
 * are seeded and read back directly in the hausaufgabenList table through TestSupport. The statics
 * sorted and finished are reset before each test because MainActivity keeps them across activities
 * and tests.
 */
package melrarix.de.hausaufgaben;

import static melrarix.de.hausaufgaben.TestSupport.addEntry;
import static melrarix.de.hausaufgaben.TestSupport.column;
import static melrarix.de.hausaufgaben.TestSupport.day;
import static melrarix.de.hausaufgaben.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Adding homework through the FAB, and editing it from a tapped row. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    /**
     * The activity under test, set by open; open must therefore run before type, pickDate or
     * saveRefused.
     */
    private Activity screen;

    @Before
    public void resetStatics() {
        // These statics outlive an activity, so a sort toggle or the finished tab from an earlier
        // test would change which rows show and in what order.
        MainActivity.sorted = true;
        MainActivity.finished = false;
    }

    /**
     * Checks that the recorded intent names the expected activity, then builds the screen from
     * that same intent so extras such as the entry id reach it; setup runs the lifecycle through
     * resume.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(type, intent).setup().get();
        return type.cast(screen);
    }

    private AddHausaufgabe openAdd() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        // Robolectric does not launch the activity the FAB asks for; it records the intent, and
        // getNextStartedActivity hands it back.
        return open(AddHausaufgabe.class, shadowOf(main).getNextStartedActivity());
    }

    private HausaufgabeBearbeiten openEdit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the RecyclerView lay out its rows; without this,
        // findViewHolderForAdapterPosition(0) can return null.
        idle();
        RecyclerView list = main.findViewById(R.id.recycler_all);
        // Position 0 is the first row of the all tab, so callers must seed only the entry to edit,
        // or make it sort first.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return open(HausaufgabeBearbeiten.class, shadowOf(main).getNextStartedActivity());
    }

    private void type(int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /** Picks today plus days in the date dialog that the button opens. */
    private void pickDate(int button, int days) {
        screen.findViewById(button).performClick();
        idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // The target date comes from the current clock: days 1 gives tomorrow, and days -2 gives
        // two days ago, which the tests use to trigger the past-date refusal.
        c.add(Calendar.DATE, days);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button runs the screen's date listener, and the idle after it lets the
        // button text update.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps save and returns the toast shown, checking that no screen was opened. */
    private String saveRefused(int button) {
        // Clears earlier toasts, so the text read afterwards can only come from this click.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        // A refused save must not navigate anywhere, so no intent may have been recorded.
        assertNull(shadowOf(screen).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }

    private int rows() {
        // Counts every row, done or open.
        return TestSupport.db().rawQuery("SELECT * FROM hausaufgabenList", null).getCount();
    }

    @Test
    public void addStoresTheEntryAndOpensTheList() {
        AddHausaufgabe add = openAdd();
        // The subject is typed in lower case with a trailing space, and the check below expects
        // "Mathe", so the add screen trims the subject and capitalises its first letter before
        // storing it.
        type(R.id.EditText_Fach, "mathe ");
        type(R.id.editText_Beschreibung, "Seite 12");
        pickDate(R.id.button_datepicker, 1);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        // After a pick, the button shows erledigenBis filled with a dd.MM.yyyy date, while the
        // stored datum uses yyyy-MM-dd (day(1)).
        assertEquals(String.format(add.getString(R.string.erledigenBis),
                new java.text.SimpleDateFormat("dd.MM.yyyy").format(c.getTime())),
                ((Button) add.findViewById(R.id.button_datepicker)).getText().toString());

        add.findViewById(R.id.button_speichern).performClick();
        assertEquals(add.getString(R.string.toast_hinzugefügt), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // Saving clears the description field.
        assertEquals("", ((TextView) add.findViewById(R.id.editText_Beschreibung)).getText().toString());
        android.database.Cursor row = TestSupport.db().rawQuery(
                "SELECT fach, beschreibung, datum, bearbeitet FROM hausaufgabenList", null);
        row.moveToFirst();
        // A new entry is stored with bearbeitet 0, which means open.
        assertEquals("Mathe|Seite 12|" + day(1) + "|0",
                row.getString(0) + "|" + row.getString(1) + "|" + row.getString(2) + "|" + row.getString(3));
    }

    @Test
    public void addRefusesAMissingSubjectAMissingDateAndAPastDate() {
        AddHausaufgabe add = openAdd();
        // A subject of only a space counts as missing.
        type(R.id.EditText_Fach, " ");
        assertEquals(add.getString(R.string.bitteFachEingebenToast), saveRefused(R.id.button_speichern));
        type(R.id.EditText_Fach, "Mathe");
        // With a subject given but no date picked, the save asks for a date.
        assertEquals(add.getString(R.string.toast_AbgabeDatumwählen), saveRefused(R.id.button_speichern));
        pickDate(R.id.button_datepicker, -2);
        assertEquals(add.getString(R.string.toast_KeinDatumVergangenheitwählen), saveRefused(R.id.button_speichern));
        // The refused date is cleared, so the next save asks for a date again.
        assertEquals(add.getString(R.string.toast_AbgabeDatumwählen), saveRefused(R.id.button_speichern));
        // None of the refused saves inserted a row.
        assertEquals(0, rows());
    }

    @Test
    public void editShowsTheTappedEntryAndSavesSubjectDescriptionAndDate() {
        // The only row, due tomorrow, so openEdit taps exactly this entry.
        long id = addEntry("Mathe", "Seite 12", 1, 0, 1);
        HausaufgabeBearbeiten edit = openEdit();
        assertEquals("Mathe", ((TextView) edit.findViewById(R.id.bearbeitenFach)).getText().toString());
        assertEquals("Seite 12", ((TextView) edit.findViewById(R.id.bearbeitenBeschreibung)).getText().toString());
        // Unlike the add screen, the edit screen's date button shows the raw yyyy-MM-dd value.
        assertEquals(day(1), ((Button) edit.findViewById(R.id.bearbeitenDatum)).getText().toString());

        // As on the add screen, "physik " is stored trimmed and capitalised as "Physik".
        type(R.id.bearbeitenFach, "physik ");
        type(R.id.bearbeitenBeschreibung, "Versuch");
        pickDate(R.id.bearbeitenDatum, 3);
        edit.findViewById(R.id.bearbeitenSpeichern).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Physik", column(id, "fach"));
        assertEquals("Versuch", column(id, "beschreibung"));
        assertEquals(day(3), column(id, "datum"));
    }

    @Test
    public void editRefusesAnEmptySubjectAndAPastDateAndKeepsAnUnpickedDate() {
        long id = addEntry("Mathe", "Seite 12", 1, 0, 1);
        HausaufgabeBearbeiten edit = openEdit();
        type(R.id.bearbeitenFach, "");
        // The edit screen's empty-subject toast is compared as a literal text, not as a resource.
        assertEquals("Bitt Fach eingeben!", saveRefused(R.id.bearbeitenSpeichern));
        type(R.id.bearbeitenFach, "Mathe");
        pickDate(R.id.bearbeitenDatum, -2);
        assertEquals(edit.getString(R.string.toast_KeinDatumVergangenheitwählen), saveRefused(R.id.bearbeitenSpeichern));
        // The refused past date left the stored date unchanged.
        assertEquals(day(1), column(id, "datum"));

        // A fresh edit screen replaces screen; no date is picked on it, so saving keeps the stored
        // date, as the last assertion shows.
        edit = openEdit();
        type(R.id.bearbeitenBeschreibung, "Seite 13");
        edit.findViewById(R.id.bearbeitenSpeichern).performClick();
        assertEquals("Seite 13", column(id, "beschreibung"));
        assertEquals(day(1), column(id, "datum"));
    }
}
