/*
 * Runs the main screen: it applies the saved theme, schedules a daily reminder alarm once, fills
 * fachList with default subjects on first run, loads an ad banner and swaps three list fragments
 * through bottom navigation. onCreate must apply the theme before setContentView, and it opens the
 * database that onDestroy closes. The static flags sorted and finished are shared state exposed
 * through getSorted and getFinished. The options menu toggles sorted, and the bottom navigation
 * sets finished. Both flags and the tab's name are written to the instance state and restored to
 * rebuild the same fragment after recreation.
 */
package melrarix.de.hausaufgaben;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends AppCompatActivity {

    /**
     * Name of the shown tab, "allFragment", "hotFragment" or "finishedFragment"; empty until the
     * navigation listener first runs.
     */
    String selectedFragmentRestore = "";
    /**
     * Static, so every instance in the process shares these values and they outlive recreate; they
     * are also saved in the bundle for when the process is restarted.
     */
    static boolean sorted = true;
    static boolean finished = false;
    /**
     * Theme resource id applied in onCreate, 0 meaning the default; onResume compares it with the
     * stored preference.
     */
    int currentTheme = 0;
    SQLiteDatabase mDatabase;
    ArrayList<FachItem> mFachList;

    /**
     * Holds "time", the next reminder in epoch milliseconds, the same key MyBootReceiver reads to
     * reschedule after a reboot.
     */
    SharedPreferences prefsTime;

    private AdView adView;

    private NotificationManagerCompat notificationManager;
    PendingIntent pendingIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called on every launch; creating a channel whose id already exists keeps the user's
        // settings for it.
        createNotificationChannel();

        SharedPreferences stylePref = getSharedPreferences("StylePref", Context.MODE_PRIVATE);
        SharedPreferences alarmPref = getSharedPreferences("firstAlarm", Context.MODE_PRIVATE);
        prefsTime = getSharedPreferences("TimePref", Context.MODE_PRIVATE);
        int theme = stylePref.getInt("Style", 0);

        // Runs once per install because "alarmSet" stays true afterwards; later launches never
        // reschedule from here.
        if(!alarmPref.getBoolean("alarmSet", false)){
            // Builds today's 18:00 in local time. Opened at 19:30 the trigger becomes 18:00
            // tomorrow; opened at 09:00 it stays 18:00 today.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 18);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            long curTime = c.getTimeInMillis();
            long triggerTime;
            if(System.currentTimeMillis() > curTime){
                //18 Uhr heute schon vorbei --> morgen
                triggerTime = curTime + AlarmManager.INTERVAL_DAY;
            }else{
                triggerTime = curTime;
            }
            // startAlarmExact also records the trigger time in prefsTime.
            startAlarmExact(triggerTime);

            SharedPreferences.Editor editor = alarmPref.edit();
            editor.putBoolean("alarmSet", true);
            // commit writes synchronously, so the flag is on disk before startup goes on.
            editor.commit();
        }

        // The one database handle for this activity's lifetime; onDestroy closes it.
        HausaufgabenDBHelper dbHausaufgaben = new HausaufgabenDBHelper(this);
        mDatabase = dbHausaufgaben.getWritableDatabase();

        mFachList = new ArrayList<>();



        notificationManager = NotificationManagerCompat.from(this);

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // setTheme has to come before setContentView so the layout inflates with the chosen theme;
        // 0 leaves the manifest theme in place.
        if (theme != 0) {
            currentTheme = theme;
            setTheme(theme);
        }
        // Seeds the subject table only while "firstrunv2" is unset; fillIconDB first deletes all
        // rows, so icons chosen earlier are replaced by the defaults that one time.
        if(stylePref.getBoolean("firstrunv2", true)){
            fillIconDB();
            stylePref.edit().putBoolean("firstrunv2", false).commit();
        }

        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = findViewById(R.id.adViewMain);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(fabListener);

        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigation);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        // Selecting nav_all fires navListener, so AllFragment is shown at start; on recreation
        // onRestoreInstanceState runs later and replaces it with the saved tab.
        bottomNav.setSelectedItemId(R.id.nav_all);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed only after the superclass call; it pairs with the open in onCreate.
        mDatabase.close();
    }

    /**
     * Schedules a repeating alarm every fifteen minutes from time, using the same request code 1
     * and target as startAlarmExact, so with FLAG_UPDATE_CURRENT both address one PendingIntent
     * and setting either replaces the other's alarm.
     */
    private void startAlarm(long time){
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, ReminderBroadcast.class);
        PendingIntent pi = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);
        prefsTime.edit().putLong("time", time).commit();
    }

    /**
     * Sets a one-shot exact alarm that delivers the trigger time as the "triggerTime" extra; the
     * fixed request code 1 means each call replaces the previous alarm and updates its extra.
     */
    private void startAlarmExact(long time) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, ReminderBroadcast.class);
        intent.putExtra("triggerTime", time);
        PendingIntent pi = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The time is stored before scheduling, so the saved value always matches the most
        // recently requested alarm.
        prefsTime.edit().putLong("time", time).commit();

        // Uses the most exact call the platform offers: setExactAndAllowWhileIdle also fires in
        // Doze from M, setExact avoids the batching plain set is subject to from KitKat, and set
        // is all that older versions have.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pi);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }


    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Hausaufgaben";
            String description = "Hausaufgaben für Morgen";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // The channel id "id1" is what notifications must name to be posted to this channel.
            NotificationChannel channel = new NotificationChannel("id1", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    ///Burger Toolbar Action Buttons///
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.burger_button, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        sorted = savedInstanceState.getBoolean("keySorted");
        finished = savedInstanceState.getBoolean("keyFinished");
        selectedFragmentRestore = savedInstanceState.getString("restoreFragment");

        switch (selectedFragmentRestore){
            case "allFragment":
                //Navfragment erstellen --> nav_all Fragment
                AllFragment firstFragment_all = new AllFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        firstFragment_all, "FRAGMENT_ALL").commit();
                break;
            case "hotFragment":
                //Navfragment erstellen --> nav_hot Fragment
                HotFragment firstFragment_hot = new HotFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        firstFragment_hot, "FRRAGMENT_HOT").commit();
                break;
            case "finishedFragment":
                //Navfragment erstellen --> nav_finish Fragment
                FinishedFragment firstFragment_finish = new FinishedFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                        firstFragment_finish, "FRAGMENT_FINISHED").commit();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {

            case R.id.einstellungen:

                Intent einstellungsintent = new Intent(getApplicationContext(), Einstellunges.class);
                startActivity(einstellungsintent);
                return true;

            // Sorting can be toggled only while AllFragment is the fragment tagged "FRAGMENT_ALL".
            // The flag is flipped and a new AllFragment replaces the old one so the list is built
            // again. For example, sorted true becomes false and the "nach Datum" toast appears.
            // Otherwise only the "nicht möglich" toast is shown.
            case R.id.sort:
                if (getSorted() == false) {
                    if (getSupportFragmentManager().findFragmentByTag("FRAGMENT_ALL") instanceof AllFragment) {
                        sorted = true;
                        AllFragment allFragment_refresh_after_Sorting = new AllFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                                allFragment_refresh_after_Sorting, "FRAGMENT_ALL").commit();
                        Toast.makeText(this, getResources().getString(R.string.toast_nachTagenSortiert), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.toast_sortierungNichtmöglich), Toast.LENGTH_SHORT).show();
                    }
                } else if (getSorted()) {
                    if (getSupportFragmentManager().findFragmentByTag("FRAGMENT_ALL") instanceof AllFragment) {
                        sorted = false;
                        AllFragment allFragment_refresh_after_Sorting = new AllFragment();
                        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                                allFragment_refresh_after_Sorting, "FRAGMENT_ALL").commit();
                        Toast.makeText(this, getResources().getString(R.string.toast_nachDatumSortiert), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.toast_sortierungNichtmöglich), Toast.LENGTH_SHORT).show();
                    }
                }
                // Reset on every sort action, whether or not the toggle was allowed.
                finished = false;
                return true;


            case R.id.einstellungen_notification:

                Intent notificationIntent = new Intent(getApplicationContext(), Benachrichtigung.class);
                startActivity(notificationIntent);
                return true;
            default:
                // Returning false lets other handlers process menu items not listed here.
                return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences stylePref = getSharedPreferences("StylePref", Context.MODE_PRIVATE);

        int theme = stylePref.getInt("Style", 0);
        // The settings screen may change "Style" while this activity is paused; recreate runs
        // onCreate again, which applies the new theme.
        if (currentTheme != theme) {
            recreate();
        }
    }


    boolean getSorted(){
        return sorted;
    }

    boolean getFinished(){
        return finished;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys must match those read in onRestoreInstanceState.
        outState.putBoolean("keySorted", sorted);
        outState.putBoolean("keyFinished", finished);
        outState.putString("restoreFragment", selectedFragmentRestore);
    }

    /*
    FILL DATABASE
     */

    public void fillIconDB(){
            // Deletes every row first, so the table ends up holding exactly the defaults from
            // initList.
            mDatabase.delete("fachList", null, null);
            // initList appends rather than clears, so mFachList must be empty here; it is fresh
            // from onCreate on the one path that calls this.
            initList();
            for(int i = 0; i<mFachList.size(); i++){
                String fachName = mFachList.get(i).getFachName();
                String fachImage = mFachList.get(i).getFachImage();

                ContentValues cv = new ContentValues();
                cv.put("fachname", fachName);
                cv.put("fachimage", fachImage);
                mDatabase.insert("fachList", null, cv);
            }


    }

    /**
     * Each tab builds a new fragment and records its name for restoring. It sets finished to true
     * only for the finished tab, and the replace uses the tag the rest of the activity looks up.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                    Fragment selectedFragment = null;

                    switch (menuItem.getItemId()) {
                        case R.id.nav_all:
                            selectedFragment = new AllFragment();
                            selectedFragmentRestore = "allFragment";
                            finished = false;
                            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                                    selectedFragment, "FRAGMENT_ALL").commit();
                            break;
                        case R.id.nav_hot:
                            selectedFragment = new HotFragment();
                            selectedFragmentRestore = "hotFragment";
                            finished = false;
                            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                                    selectedFragment, "FRRAGMENT_HOT").commit();
                            break;
                        case R.id.nav_finished:
                            selectedFragment = new FinishedFragment();
                            selectedFragmentRestore = "finishedFragment";
                            finished = true;
                            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                                    selectedFragment, "FRAGMENT_FINISHED").commit();
                            break;
                    }

                    // Returning true marks the tapped item as selected, including ids that match
                    // no case.
                    return true;
                }
            };

    private View.OnClickListener fabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the screen for adding homework; nothing is passed along.
            Intent add = new Intent(getApplicationContext(), AddHausaufgabe.class);
            startActivity(add);
        }
    };


    /**
     * Adds the twenty default subjects, with names taken from string resources and icons stored as
     * drawable entry names such as "icon_deutsch", the same form IconDialog writes.
     */
    public void initList(){

        mFachList.add(new FachItem(getResources().getString(R.string.Deutsch), getResources().getResourceEntryName(R.drawable.icon_deutsch)));
        mFachList.add(new FachItem(getResources().getString(R.string.Mathe),getResources().getResourceEntryName(R.drawable.icon_mathe)));
        mFachList.add(new FachItem(getResources().getString(R.string.Englisch),getResources().getResourceEntryName(R.drawable.icon_englisch)));
        mFachList.add(new FachItem(getResources().getString(R.string.Französisch),getResources().getResourceEntryName(R.drawable.icon_franzoesisch)));
        mFachList.add(new FachItem(getResources().getString(R.string.Spanisch),getResources().getResourceEntryName(R.drawable.icon_spanisch)));
        mFachList.add(new FachItem(getResources().getString(R.string.Latein),getResources().getResourceEntryName(R.drawable.icon_latein)));
        mFachList.add(new FachItem(getResources().getString(R.string.Biologie),getResources().getResourceEntryName(R.drawable.icon_biologie)));
        mFachList.add(new FachItem(getResources().getString(R.string.Chemie),getResources().getResourceEntryName(R.drawable.icon_chemie)));
        mFachList.add(new FachItem(getResources().getString(R.string.Physik),getResources().getResourceEntryName(R.drawable.icon_physik)));
        mFachList.add(new FachItem(getResources().getString(R.string.EDV),getResources().getResourceEntryName(R.drawable.icon_edv)));
        mFachList.add(new FachItem(getResources().getString(R.string.Sport),getResources().getResourceEntryName(R.drawable.icon_sport)));
        mFachList.add(new FachItem(getResources().getString(R.string.Religion),getResources().getResourceEntryName(R.drawable.icon_religion)));
        mFachList.add(new FachItem(getResources().getString(R.string.Kunst),getResources().getResourceEntryName(R.drawable.icon_kunst)));
        mFachList.add(new FachItem(getResources().getString(R.string.Musik),getResources().getResourceEntryName(R.drawable.icon_musik)));
        mFachList.add(new FachItem(getResources().getString(R.string.Sachkunde),getResources().getResourceEntryName(R.drawable.icon_sachkunde)));
        mFachList.add(new FachItem(getResources().getString(R.string.Werken),getResources().getResourceEntryName(R.drawable.icon_werken)));
        mFachList.add(new FachItem(getResources().getString(R.string.Geschichte),getResources().getResourceEntryName(R.drawable.icon_geschichte)));
        mFachList.add(new FachItem(getResources().getString(R.string.Politik),getResources().getResourceEntryName(R.drawable.icon_politik)));
        mFachList.add(new FachItem(getResources().getString(R.string.Erdkunde),getResources().getResourceEntryName(R.drawable.icon_erdkunde)));
        mFachList.add(new FachItem(getResources().getString(R.string.Ethik),getResources().getResourceEntryName(R.drawable.icon_ethik)));
    }



}
