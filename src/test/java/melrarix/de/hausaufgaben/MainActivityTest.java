/*
 * Exercises MainActivity's three tabs, each of which shows a RecyclerView inside the fragment
 * container. The "de" qualifier selects German resources, so literal texts such as "Tag" and
 * "LÖSCHEN" match. Tests seed rows with TestSupport.addEntry, start the activity, click a tab, and
 * read the rows it binds. The static flags sorted and finished are shared with the app: the sort
 * menu flips sorted and clears finished, so each test resets them first. Swipes, icon choices and
 * a save-and-restore cycle are checked against the database and the fragments that come back.
 */
package melrarix.de.hausaufgaben;

import static melrarix.de.hausaufgaben.TestSupport.addEntry;
import static melrarix.de.hausaufgaben.TestSupport.column;
import static melrarix.de.hausaufgaben.TestSupport.icon;
import static melrarix.de.hausaufgaben.TestSupport.row;
import static melrarix.de.hausaufgaben.TestSupport.subjects;
import static melrarix.de.hausaufgaben.TestSupport.swipeRight;
import static melrarix.de.hausaufgaben.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de")
public class MainActivityTest {

    /**
     * Set by start and used by tab, toastAfterSort and openIconDialog, so start must run first.
     */
    private MainActivity activity;

    @Before
    public void resetStatics() {
        MainActivity.sorted = true;
        MainActivity.finished = false;
    }

    private RecyclerView start(int tab, int list) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return tab(tab, list);
    }

    private RecyclerView tab(int tab, int list) {
        activity.findViewById(tab).performClick();
        // Lets the tab's fragment commit and its list lay out before the RecyclerView is looked up
        // by id.
        TestSupport.idle();
        return activity.findViewById(list);
    }

    private String toastAfterSort() {
        // Runs the sort item as if picked from the options menu; the toast then names the order
        // that took effect.
        shadowOf(activity).clickMenuItem(R.id.sort);
        TestSupport.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void allTabListsOpenEntriesByDueDateAndSortTogglesToNewestFirst() {
        // The addEntry arguments are subject, description, days until due, bearbeitet and created
        // second. Englisch is done, so the all tab omits it. The default order is by due date, so
        // Deutsch (1 day) comes before Mathe (3 days). After one sort the order is newest first,
        // so Mathe (second 2) comes before Deutsch (second 1).
        addEntry("Mathe", "Seite 12", 3, 0, 2);
        addEntry("Deutsch", "Gedicht", 1, 0, 1);
        addEntry("Englisch", "Vokabeln", 2, 1, 3);
        RecyclerView list = start(R.id.nav_all, R.id.recycler_all);

        assertEquals(Arrays.asList("Deutsch", "Mathe"), subjects(list));
        View deutsch = row(list, 0);
        assertEquals("Gedicht", text(deutsch, R.id.textView_Beschreibung));
        // The counter shows the days left; one day pairs with the singular "Tag".
        assertEquals("1", text(deutsch, R.id.textView_Tagecounter));
        assertEquals("Tag", text(deutsch, R.id.textView_Tage));
        assertEquals("3", text(row(list, 1), R.id.textView_Tagecounter));
        assertEquals(R.drawable.icon_deutsch, shadowOf(((ImageView) deutsch.findViewById(R.id.imageView))
                .getDrawable()).getCreatedFromResId());

        assertEquals(activity.getString(R.string.toast_nachDatumSortiert), toastAfterSort());
        list = activity.findViewById(R.id.recycler_all);
        assertEquals(Arrays.asList("Mathe", "Deutsch"), subjects(list));
        assertEquals(activity.getString(R.string.toast_nachTagenSortiert), toastAfterSort());
        assertEquals(Arrays.asList("Deutsch", "Mathe"), subjects(activity.findViewById(R.id.recycler_all)));

        tab(R.id.nav_hot, R.id.recycler_hot);
        // The hot tab refuses to sort; after two toggles sorted is true again, and the refusal
        // leaves it true.
        assertEquals(activity.getString(R.string.toast_sortierungNichtmöglich), toastAfterSort());
        assertTrue(MainActivity.sorted);
    }

    @Test
    public void hotTabListsOnlyOpenEntriesDueTomorrow() {
        // Only Deutsch qualifies: Englisch is done, Kunst is due today (0 days), and Mathe is due
        // in two days.
        addEntry("Deutsch", "Gedicht", 1, 0, 1);
        addEntry("Englisch", "Vokabeln", 1, 1, 2);
        addEntry("Kunst", "Bild", 0, 0, 3);
        addEntry("Mathe", "Seite 12", 2, 0, 4);
        assertEquals(Collections.singletonList("Deutsch"), subjects(start(R.id.nav_hot, R.id.recycler_hot)));
    }

    @Test
    public void swipeRightMarksEntryDoneOnAllAndHotTabs() {
        long mathe = addEntry("Mathe", "Seite 12", 2, 0, 1);
        long deutsch = addEntry("Deutsch", "Gedicht", 1, 0, 2);
        RecyclerView all = start(R.id.nav_all, R.id.recycler_all);
        // Position 1 is Mathe, due after Deutsch; the swipe marks it done by setting bearbeitet to
        // 1 instead of deleting the row.
        swipeRight(all, 1);
        assertEquals(Collections.singletonList("Deutsch"), subjects(all));
        assertEquals("1", column(mathe, "bearbeitet"));

        RecyclerView hot = tab(R.id.nav_hot, R.id.recycler_hot);
        swipeRight(hot, 0);
        assertEquals(Collections.emptyList(), subjects(hot));
        assertEquals("1", column(deutsch, "bearbeitet"));

        // Both swiped entries now appear on the finished tab, in due-date order: Deutsch tomorrow,
        // Mathe in two days.
        assertEquals(Arrays.asList("Deutsch", "Mathe"), subjects(tab(R.id.nav_finished, R.id.recycler_finished)));
    }

    @Test
    public void finishedTabShowsDeleteStyleAndSwipeDeletesForGood() {
        long mathe = addEntry("Mathe", "Seite 12", 2, 1, 3);
        addEntry("Kunst", "Bild", 3, 1, 1);
        addEntry("Deutsch", "Gedicht", 1, 0, 2);
        RecyclerView finished = start(R.id.nav_finished, R.id.recycler_finished);
        // Only the done entries appear; the open Deutsch entry is left out.
        assertEquals(Arrays.asList("Mathe", "Kunst"), subjects(finished));
        View row = row(finished, 0);
        assertEquals("LÖSCHEN", text(row, R.id.loeschenText));
        // The swipe background colour is compared as an ARGB int.
        assertEquals(0xFFFA315B, background(row));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.textView_Tagecounter).getVisibility());

        // The sort menu clears the finished flag, so rows bound after that show the counter style.
        toastAfterSort();
        // After the sort, a swipe on the finished tab deletes the row: every column read for its
        // id returns null.
        swipeRight(finished, 0);
        assertEquals(Collections.singletonList("Kunst"), subjects(finished));
        assertNull(column(mathe, "fach"));
        row = row(finished, 0);
        // Kunst, bound after finished was cleared, shows the counter and the "Tage" views instead
        // of the delete style.
        assertEquals(View.VISIBLE, row.findViewById(R.id.textView_Tagecounter).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.textView_Tage).getVisibility());
        assertEquals(0xFF43A047, background(row));
    }

    /**
     * Reads the colour of the view behind the row that the swipe reveals; the cast assumes a plain
     * ColorDrawable background.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.view_background).getBackground()).getColor();
    }

    @Test
    public void afterASwipeTappingARowOpensTheEntryItShows() {
        addEntry("Mathe", "Seite 12", 1, 0, 1);
        long deutsch = addEntry("Deutsch", "Gedicht", 2, 0, 2);
        addEntry("Englisch", "Vokabeln", 3, 0, 3);
        RecyclerView all = start(R.id.nav_all, R.id.recycler_all);
        // Removes Mathe, the first row, so position 0 now holds Deutsch.
        swipeRight(all, 0);
        assertEquals(Arrays.asList("Deutsch", "Englisch"), subjects(all));

        row(all, 0).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(HausaufgabeBearbeiten.class.getName(), edit.getComponent().getClassName());
        // The intent carries the database id of the entry now shown at position 0, not of the
        // removed one.
        assertEquals(deutsch, edit.getLongExtra("id", 0));

        // The icon dialog opened from a row carries that row's subject.
        assertEquals("Deutsch", openIconDialog(all, 0).myFach);
    }

    private IconDialog openIconDialog(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.imageView).performClick();
        TestSupport.idle();
        // The dialog is found through the activity's fragment manager by the tag "icon dialog".
        return (IconDialog) activity.getSupportFragmentManager().findFragmentByTag("icon dialog");
    }

    private void chooseIcon(RecyclerView list, int position, int icon) {
        // Clicking an icon view inside the dialog's layout picks that icon.
        openIconDialog(list, position).getDialog().findViewById(icon).performClick();
        TestSupport.idle();
    }

    @Test
    public void choosingAnIconStoresItForTheSubjectAndTheListShowsIt() {
        addEntry("Mathe", "Seite 12", 1, 0, 1);
        // icon() requires exactly one fachList row per subject, so this also checks that the
        // choice for Astronomie leaves a single row for it.
        addEntry("Astronomie", "Sterne", 2, 0, 2);
        RecyclerView all = start(R.id.nav_all, R.id.recycler_all);

        chooseIcon(all, 0, R.id.icon_Sport);
        // Choosing an icon restarts MainActivity through a new intent.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        chooseIcon(all, 1, R.id.icon_Kunst);
        assertEquals("icon_sport", icon("Mathe"));
        assertEquals("icon_kunst", icon("Astronomie"));

        // A fresh activity binds the icon read back from the database.
        all = start(R.id.nav_all, R.id.recycler_all);
        assertEquals(R.drawable.icon_sport, shadowOf(((ImageView) row(all, 0).findViewById(R.id.imageView))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void recreationKeepsTheTabTheSortOrderAndAnOpenIconDialog() {
        addEntry("Mathe", "Seite 12", 1, 0, 1);
        // The controller is kept so the lifecycle can be driven through pause, state saving and
        // destruction.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // One sort sets sorted to false; the hot tab is then shown and the icon dialog opened over
        // it before the state is saved.
        shadowOf(activity).clickMenuItem(R.id.sort);
        openIconDialog(tab(R.id.nav_hot, R.id.recycler_hot), 0);
        Bundle state = new Bundle();
        // saveInstanceState runs between pause and stop, in the same order Android uses.
        controller.pause().saveInstanceState(state).stop().destroy();

        // A new process starts with the statics at their defaults.
        MainActivity.sorted = true;
        // The same bundle is passed to create, restoreInstanceState and postCreate; sorted comes
        // back false from the bundle even though the static was reset to true.
        MainActivity restored = Robolectric.buildActivity(MainActivity.class)
                .create(state).start().restoreInstanceState(state).postCreate(state).resume().visible().get();
        TestSupport.idle();
        assertTrue(restored.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HotFragment);
        assertEquals(false, MainActivity.sorted);

        IconDialog dialog = (IconDialog) restored.getSupportFragmentManager().findFragmentByTag("icon dialog");
        // The restored dialog still holds its subject, so clicking an icon stores it for Mathe.
        dialog.getDialog().findViewById(R.id.icon_Sport).performClick();
        TestSupport.idle();
        assertEquals("icon_sport", icon("Mathe"));
    }
}
