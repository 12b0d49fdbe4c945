/*
 * Shows the homework rows whose bearbeitet column is "1" in a RecyclerView, newest timestamp
 * first. It uses a single column in portrait and a two-column grid in landscape. onCreateView
 * opens a writable database that the query helpers, the click handlers, the swipe callback and the
 * opened IconDialog all share, and onDestroyView closes it. Tapping an item looks up its fach and
 * opens an IconDialog; tapping the item view opens HausaufgabeBearbeiten with the row id. A right
 * swipe deletes the row and reloads the list from the database.
 */
package melrarix.de.hausaufgaben;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

public class FinishedFragment extends Fragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    /**
     * Opened in onCreateView and closed in onDestroyView, so it is valid only while this
     * fragment's view exists.
     */
    SQLiteDatabase mDatabase;

    ItemOffsetDecoration itemDecoration;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.LayoutManager mLayoutManagerLandscape;
    private ha_Adapter mAdapter;


    final ColorDrawable background = new ColorDrawable(Color.RED);

    Date date = new Date();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_finished, container, false);

        if (v != null) {
            HausaufgabenDBHelper dbHelper = new HausaufgabenDBHelper(getContext());
            mDatabase = dbHelper.getWritableDatabase();


            mRecyclerView = v.findViewById(R.id.recycler_finished);
            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getContext());
            mLayoutManagerLandscape = new GridLayoutManager(getContext(),2);

            // Landscape gets the two-column grid with the landscape offset dimension; every other
            // orientation gets the linear list with the regular offset.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                mRecyclerView.setLayoutManager(mLayoutManagerLandscape);
                itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.item_offsetLandscape);
                mRecyclerView.addItemDecoration(itemDecoration);

            }
            else
            {
                mRecyclerView.setLayoutManager(mLayoutManager);
                itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.item_offset);
                mRecyclerView.addItemDecoration(itemDecoration);
            }




            // The adapter receives two cursors: the finished rows to display and every row of the
            // fach table.
            mAdapter = new ha_Adapter(getContext(), getfinishedItems(), queryAllFach());

            mAdapter.setOnItemClickListener(new ha_Adapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // The adapter maps the clicked position to the row's _id, which is the key
                    // every lookup in this fragment uses.
                    long id = mAdapter.getHausaufgabenID(position);

                    String fach = getFachfromID(id);

                    openDialog(fach);

                }




                @Override
                public void onItemViewClick(int position) {

                    long id = mAdapter.getHausaufgabenID(position);

                    // The id travels under the "id" key, which HausaufgabeBearbeiten reads with
                    // getLong in its onCreate.
                    Intent intent = new Intent(getActivity(), HausaufgabeBearbeiten.class);

                    Bundle bundle = new Bundle();
                    bundle.putLong("id", id);
                    intent.putExtras(bundle);

                    startActivity(intent);

                }
            });

            mRecyclerView.setAdapter(mAdapter);

            // Passes no drag directions and only RIGHT as the swipe direction, with this fragment
            // as listener, so right swipes end up in onSwiped below.
            ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.RIGHT, this);
            new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(mRecyclerView);

        }
        return v;


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the shared database is closed, so no click, swipe or dialog may query
        // through mDatabase anymore.
        mDatabase.close();
    }

    public void openDialog(String fach){
        // The dialog is handed this fragment's open database rather than opening its own, so it
        // depends on the view still being alive.
        IconDialog iconDialog = new IconDialog(fach, mDatabase);
        iconDialog.show(getActivity().getSupportFragmentManager(), "icon dialog");
    }


    /**
     * Reads only the fach column of the row with the given _id. The result of moveToFirst is not
     * checked, so the row must exist for getString(0) to succeed.
     */
    private String getFachfromID(long id) {
        String query = "SELECT fach FROM hausaufgabenList where _id = " + id  ;

        Cursor cursor = mDatabase.rawQuery(query, null);

        cursor.moveToFirst();

        String fach = cursor.getString(0);
        cursor.close();

        return fach;
    }


    private Cursor getAllItems() {

        return mDatabase.query(
                HausaufgabenContract.HausaufgabenEntry.TABLE_NAME,
                null,
                HausaufgabenContract.HausaufgabenEntry.COLUMN_BEARBEITET + "=?",
                new String[] {"0"},
                null,
                null,
                HausaufgabenContract.HausaufgabenEntry.COLUMN_TIMESTAMP + " DESC"

        );
    }


    /* Remove functionality */

    private void removeItem(long id) {

        // Deletes by _id, then hands the adapter a fresh cursor from getfinishedItems so the
        // swiped row disappears from the list.
        mDatabase.delete(HausaufgabenContract.HausaufgabenEntry.TABLE_NAME, HausaufgabenContract.HausaufgabenEntry._ID + "=" + id, null);
        mAdapter.swapCursor(getfinishedItems());
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof ha_Adapter.HausaufgabenViewHolder) {

            // The item view's tag must hold the row id as a Long for this unboxing cast to work.
            removeItem((long) viewHolder.itemView.getTag());


        }
    }

    /* Ende der Remove Methode*/

    private Cursor getfinishedItems() {

        // The column has TEXT affinity, so the bound string "1" matches rows that HotFragment
        // marked with bearbeitet = 1. The rows are ordered by timestamp, newest first.
        return mDatabase.query(
                HausaufgabenContract.HausaufgabenEntry.TABLE_NAME,
                null,
                HausaufgabenContract.HausaufgabenEntry.COLUMN_BEARBEITET + "=?",
                new String[] {"1"},
                null,
                null,
                HausaufgabenContract.HausaufgabenEntry.COLUMN_TIMESTAMP + " DESC"

        );
    }


    /**
     * Returns all columns and rows of the fach table, unordered; the adapter receives it alongside
     * the item cursor.
     */
    private Cursor queryAllFach(){

        return mDatabase.query(
                HausaufgabenContract.HausaufgabenEntry.TABLE_FACH,
                null,
                null,
                null,
                null,
                null,
                null,
                null
        );
    }
}
