/*
 * Shows the open homework entries, rows of hausaufgabenList with bearbeitet = 0, in a RecyclerView
 * through ha_Adapter. Portrait uses one column and landscape a two-column grid. The order follows
 * MainActivity.getSorted(): due date ascending, or timestamp descending. Tapping an item opens
 * IconDialog for its subject. Tapping its view opens HausaufgabeBearbeiten with the row id.
 * Swiping right marks the row done and swaps in a fresh cursor. The fragment opens its own
 * writable database in onCreateView and closes it in onDestroyView, and it must be hosted by
 * MainActivity.
 */
package melrarix.de.hausaufgaben;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AllFragment extends Fragment implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener  {
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.LayoutManager mLayoutManagerLandscape;
    private ha_Adapter mAdapter;
    final ColorDrawable background = new ColorDrawable(Color.GREEN);

    private ConstraintLayout myLayout;
    /**
     * Holds the most recently added item decoration.
     */
    ItemOffsetDecoration itemDecoration;
    SQLiteDatabase mDatabase;

    private InterstitialAd mInterstitialAd;





    public AllFragment() {


    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        MobileAds.initialize(getContext(), "ca-app-pub-0000000000000000~0000000000");

        // The interstitial is requested when the view is built, so it may be loaded by the first
        // swipe. setErledigt shows it only if it is loaded.
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());



        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all, container, false);


        // The cast requires that the host is a MainActivity, otherwise it throws
        // ClassCastException. getSorted is read from it here and in setErledigt and setOffen.
        MainActivity mainActivity = (MainActivity) getActivity();


        if (view != null) {
            // Erstellt eine Datenbank durch den Datenbank Helfer
            HausaufgabenDBHelper dbHelper = new HausaufgabenDBHelper(getContext());


            mDatabase = dbHelper.getWritableDatabase();

            mRecyclerView = view.findViewById(R.id.recycler_all);
            myLayout = view.findViewById(R.id.mylaout);

            mRecyclerView.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getContext());
            mLayoutManagerLandscape = new GridLayoutManager(getContext(), 2);

            // This first adapter is replaced below once the sort order is known, before any
            // listeners are attached.
            mAdapter = new ha_Adapter(getContext(), getAllItems(), queryAllFach());



            mRecyclerView.setAdapter(mAdapter);

            // Wenn de Orientation des Displays 2 ist, also landscape wird der GrindLayout Manager gesetzt
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mRecyclerView.setLayoutManager(mLayoutManagerLandscape);
                itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.item_offsetLandscape);
                mRecyclerView.addItemDecoration(itemDecoration, 0);
            } else {
                mRecyclerView.setLayoutManager(mLayoutManager);

                itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.item_offset);
                mRecyclerView.addItemDecoration(itemDecoration, 0);

            }



            // Greift auf Funktion in Mainactivity zu und fragt ob Sorted = true oder false ist
            // Vergleicht dies danach und läd entsprechenden Cursor und erstellt Adapter.
            if (mainActivity.getSorted() == true) {
                mAdapter = new ha_Adapter(getContext(), getAllItemsSorted(), queryAllFach());
            } else {
                mAdapter = new ha_Adapter(getContext(), getAllItems(), queryAllFach());
            }

            // Setzte OnItem click listener in Adapter
            mAdapter.setOnItemClickListener(new ha_Adapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The adapter maps the list position to the _id of the row.
                    long id = mAdapter.getHausaufgabenID(position);
                    String fach = getFachfromID(id);
                    openDialog(fach);
                }

                @Override
                public void onItemViewClick(int position) {
                    long id = mAdapter.getHausaufgabenID(position);
                    Intent intent = new Intent(getActivity(), HausaufgabeBearbeiten.class);
                    Bundle b = new Bundle();
                    // The row id is passed under the key "id".
                    b.putLong("id", id); //Your id
                    intent.putExtras(b); //Put your id to your next Intent
                    startActivity(intent);
                }
            });

            // Setzte ADapter
            mRecyclerView.setAdapter(mAdapter);

            // Swipe nach rechts markiert einen Eintrag als erledigt (siehe onSwiped)
            RecyclerItemTouchHelper callback = new RecyclerItemTouchHelper
                    (0, ItemTouchHelper.RIGHT, this);



            new ItemTouchHelper(callback).attachToRecyclerView(mRecyclerView);
        }



        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the handle opened in onCreateView, which is also the one passed to IconDialog.
        mDatabase.close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Erkennt orientation Änderung und setzt anzhahl der TExtSpalten auf Proporzional Ort 2 Text Spalten
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mRecyclerView.setLayoutManager(mLayoutManagerLandscape);
            itemDecoration = new ItemOffsetDecoration(getContext(),R.dimen.item_offsetLandscape);
            mRecyclerView.addItemDecoration(itemDecoration, 0);
        } else {
            mRecyclerView.setLayoutManager(mLayoutManager);
            itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.item_offset);
            mRecyclerView.addItemDecoration(itemDecoration, 0);
        }
    }

    public void openDialog(String fach) {
        // The dialog receives the subject name and this fragment's database handle.
        IconDialog iconDialog = new IconDialog(fach, mDatabase);
        iconDialog.show(getActivity().getSupportFragmentManager(), "icon dialog");
    }



    private String getFachfromID(long id){

        // The id comes from the adapter as a long and is concatenated into the query. The first
        // column of the first row is the subject.
        String SQLqueryFach = "SELECT fach FROM hausaufgabenList where _id = " + id;
        Cursor cursor = mDatabase.rawQuery(SQLqueryFach,null);
        cursor.moveToFirst();
        String fach = cursor.getString(0);
        cursor.close();

        return fach;


    }
    /**
     * Open entries only, newest first by the timestamp column.
     */
    private Cursor getAllItems() {


        // Bekommt Cursor der ungebearbeitete einträge ausließt
        return mDatabase.query("hausaufgabenList",
                null,
                "bearbeitet=?",
                new String[]{"0"},
                null,
                null,
                "timestamp DESC");

    }

    private Cursor getAllItemsSorted() {


        return mDatabase.query("hausaufgabenList",
                null,
                "bearbeitet=?",
                new String[]{"0"},
                null,
                null,
                "datum ASC");


    }

    private Cursor queryAllFach() {
        return mDatabase.query("fachList", null,
                null,null,null,null,null,null);
    }




    /**
     * Deletes the row by _id and reloads the list in timestamp order.
     */
    private void removeItem(long id) {
        mDatabase.delete("hausaufgabenList",
                "_id=" + id, null);
        mAdapter.swapCursor(getAllItems());
    }

    /**
     * Shows the interstitial if it is loaded, otherwise logs. It then sets bearbeitet to 1, so the
     * row drops out of both queries, and requeries in the current sort order.
     */
    private void setErledigt(long id) {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

        final String SQLqueryErl = "UPDATE hausaufgabenList SET " +
                "bearbeitet" + " = 1" + " WHERE " +
                "_id" + " = " + id;
        mDatabase.execSQL(SQLqueryErl);

        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity.getSorted() == true){
            mAdapter.swapCursor(getAllItemsSorted());
        }else {
            mAdapter.swapCursor(getAllItems());
        }
    }

    /**
     * The reverse of setErledigt: bearbeitet goes back to 0, so the row reappears after the
     * requery.
     */
    private void setOffen(long id) {

        String SQLqueryErl = "UPDATE hausaufgabenList SET " +
                "bearbeitet" + " = 0" + " WHERE " +
                "_id" + " = " + id;
        mDatabase.execSQL(SQLqueryErl);


        MainActivity mainActivity = (MainActivity) getActivity();

        if (mainActivity.getSorted() == true){
            mAdapter.swapCursor(getAllItemsSorted());
        }else {
            mAdapter.swapCursor(getAllItems());
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // The row id is read from the item view's tag, which must be a Long for the cast. The
        // position argument is not used.
        if (viewHolder instanceof ha_Adapter.HausaufgabenViewHolder) {
            setErledigt((Long) viewHolder.itemView.getTag());

        }

    }
}
