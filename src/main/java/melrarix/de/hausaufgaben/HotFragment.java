/*
 * Lists open homework (bearbeitet "0") whose datum equals tomorrow's date, newest timestamp first,
 * as a linear list in portrait or a two-column grid in landscape. onCreateView initialises the ads
 * SDK, starts loading an interstitial, opens a writable database and wires up the adapter, the
 * clicks and a right-swipe handler; onDestroyView closes the database. An item tap opens
 * IconDialog for the row's fach, and a tap on the item view opens HausaufgabeBearbeiten with the
 * row id. A right swipe marks the row done, shows the interstitial if it is ready and reloads the
 * list.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HotFragment extends Fragment  implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener{


    ItemOffsetDecoration itemDecoration;
    /**
     * Shared by the queries, the updates and IconDialog, and closed in onDestroyView.
     */
    SQLiteDatabase mDatabase;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.LayoutManager mLayoutManagerLandscape;
    private ha_Adapter mAdapter;

    private ConstraintLayout myLayout;
    /**
     * Created and loaded on each onCreateView; setErledigt shows it only when isLoaded reports
     * true.
     */
    private InterstitialAd mInterstitialAd;

    final ColorDrawable background = new ColorDrawable(Color.GREEN);

    Date date = new Date();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Initialises the SDK with the app id before the interstitial below is created and loaded.
        MobileAds.initialize(getContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");



        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Loading runs in the background, so a swipe soon after opening may find the ad not ready;
        // setErledigt then only logs.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());


        View v = inflater.inflate(R.layout.fragment_hot, container, false);


        if (v != null) {
            HausaufgabenDBHelper dbHelper = new HausaufgabenDBHelper(getContext());
            mDatabase = dbHelper.getWritableDatabase();


            mRecyclerView = v.findViewById(R.id.recycler_hot);

            myLayout = v.findViewById(R.id.mylaout2);

            mRecyclerView.setHasFixedSize(true);

            mLayoutManager = new LinearLayoutManager(getContext());
            mLayoutManagerLandscape = new GridLayoutManager(getContext(), 2);

            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mRecyclerView.setLayoutManager(mLayoutManagerLandscape);
                itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.item_offsetLandscape);
                mRecyclerView.addItemDecoration(itemDecoration);

            } else {
                mRecyclerView.setLayoutManager(mLayoutManager);
                itemDecoration = new ItemOffsetDecoration(getContext(), R.dimen.item_offset);
                mRecyclerView.addItemDecoration(itemDecoration);
            }




            // The adapter gets tomorrow's open rows plus every row of the fach table.
            mAdapter = new ha_Adapter(getContext(), getHotItems(), queryAllFach());

            mAdapter.setOnItemClickListener(new ha_Adapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // The position is mapped to the row _id through the adapter before the subject
                    // lookup.
                    long id = mAdapter.getHausaufgabenID(position);

                    String fach = getFachfromID(id);

                    openDialog(fach);

                }


                @Override
                public void onItemViewClick(int position) {

                    long id = mAdapter.getHausaufgabenID(position);

                    Intent intent = new Intent(getActivity(), HausaufgabeBearbeiten.class);

                    Bundle bundle = new Bundle();
                    // Same "id" key that HausaufgabeBearbeiten reads in onCreate.
                    bundle.putLong("id", id);
                    intent.putExtras(bundle);

                    startActivity(intent);

                }

            });

            mRecyclerView.setAdapter(mAdapter);

            // Only RIGHT swipes are enabled; they arrive in onSwiped below with this fragment as
            // listener.
            ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.RIGHT, this);
            new ItemTouchHelper(simpleItemTouchCallback).attachToRecyclerView(mRecyclerView);

        }
        return v;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once this runs, no helper, handler or dialog of this fragment may use mDatabase.
        mDatabase.close();
    }


    public void openDialog(String fach) {
        IconDialog iconDialog = new IconDialog(fach, mDatabase);
        iconDialog.show(getActivity().getSupportFragmentManager(), "icon dialog");
    }

    /**
     * The result of moveToFirst is ignored, so the row with this id must exist for getString(0) to
     * succeed.
     */
    private String getFachfromID(long id) {
        String query = "SELECT fach FROM hausaufgabenList where _id = " + id;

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
                new String[]{"0"},
                null,
                null,
                HausaufgabenContract.HausaufgabenEntry.COLUMN_TIMESTAMP + " DESC"

        );
    }


    /**
     * Builds tomorrow's date in the yyyy-MM-dd form that HausaufgabeBearbeiten stores, then
     * selects open rows whose datum is exactly that text.
     */
    private Cursor getHotItems() {

        Date myCurrentDate = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDateFormat.format(myCurrentDate);

        // Formatting today and parsing it back gives midnight today. If parsing failed, cal would
        // keep the current instant, and adding a day still gives tomorrow's date.
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(simpleDateFormat.parse(today));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // Calendar rolls the month and year over, so the last day of a month plus one gives the
        // first day of the next.
        cal.add(Calendar.DATE, 1);

        String dbformatDate = simpleDateFormat.format(cal.getTime());

        return mDatabase.query(
                HausaufgabenContract.HausaufgabenEntry.TABLE_NAME,
                null,
                HausaufgabenContract.HausaufgabenEntry.COLUMN_DATUM + "=? and " + HausaufgabenContract.HausaufgabenEntry.COLUMN_BEARBEITET + "=?",
                new String[]{dbformatDate, "0"},
                null,
                null,
                HausaufgabenContract.HausaufgabenEntry.COLUMN_TIMESTAMP + " DESC"

        );
    }

    /**
     * Shows the interstitial if it is ready, then sets bearbeitet to 1 and reloads. The row leaves
     * this list, and under the TEXT affinity it is stored as "1", which FinishedFragment's filter
     * matches.
     */
    private void setErledigt(long id) {


        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }

        String query = "UPDATE hausaufgabenList SET bearbeitet = 1 WHERE _id = " + id;
        mDatabase.execSQL(query);

        mAdapter.swapCursor(getHotItems());

    }



    /**
     * Every row of the fach table, handed to the adapter with the item cursor.
     */
    private Cursor queryAllFach() {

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

    /**
     * Counterpart of setErledigt: sets bearbeitet back to 0 and reloads tomorrow's open rows.
     */
    private void setOffen(long id) {
        String query = "UPDATE hausaufgabenList SET bearbeitet = 0 WHERE _id = " + id;
        mDatabase.execSQL(query);

        mAdapter.swapCursor(getHotItems());
    }

    /* Swipe funktion */

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // The item view's tag must hold the row id as a Long for the unboxing cast.
        if (viewHolder instanceof ha_Adapter.HausaufgabenViewHolder) {

            setErledigt((long) viewHolder.itemView.getTag());


        }
    }
}
