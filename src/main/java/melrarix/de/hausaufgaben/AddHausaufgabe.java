/*
 * Form screen for adding a homework entry: the user types a subject and an optional description,
 * and picks a due date in a date-picker dialog. The active theme comes from shared preferences and
 * is applied before the layout is inflated. onDateSet keeps the picked day in two forms: a
 * millisecond value for validation and a yyyy-MM-dd string that is stored. The save button runs
 * addItem, which checks the input and inserts a row into hausaufgabenList. The click handler then
 * reads the shared fields datum and fach to decide whether to go back to MainActivity. The
 * database is opened in onCreate and closed in onDestroy.
 */
package melrarix.de.hausaufgaben;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AddHausaufgabe extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * datum stays empty until a date is picked, and addItem clears it again when the date is in
     * the past. fach holds the normalized subject from the last save attempt. The save handler
     * reads both after addItem returns.
     */
    String datum = "", fach ="";
    Cursor myCursor;
    SQLiteDatabase mDatabase;
    EditText editTextFach, editTextBeschreibung;
    Button button;
    private AdView adView;

    /**
     * The millisecond value of the picked day. Because the Calendar starts at the current moment
     * and only year, month and day are replaced, it keeps the time of day when the date was
     * picked.
     */
    long plannedtime;
    Calendar calendar;
    ArrayList<FachItem> mFachList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        SharedPreferences sharedPrefs = getSharedPreferences("StylePref", MODE_PRIVATE);
        int id = sharedPrefs.getInt("Style", 0);
        // getInt returns 0 when no style has been saved, so the default theme stays. setTheme has
        // to come before setContentView so the layout is inflated with the chosen theme.
        if (id != 0)
        {
            setTheme(id);
        }

        // Ändert Titel der ActionBar auf String der gesetzt wurde
        setContentView(R.layout.activity_add_hausaufgabe);
        setTitle(getString(R.string.hausaufgabeHinzufuegenTitle));
        // Pans the window instead of resizing it, so the description field stays visible above the
        // soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);



        // initList fills this list with 20 subjects. Each one pairs a localized name with the
        // entry name of its drawable.
        mFachList = new ArrayList<>();
        initList();




        // Bindet Edittext Feld vom Layout
        editTextFach = findViewById(R.id.EditText_Fach);

        // Bindet Button Objekt
        button = findViewById(R.id.button_datepicker);



        // Bei klick auf Button, wird Funktion DatePickerFragment ausgeführt. (Zeigt Datepicker Dialog an)
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity implements OnDateSetListener, and onDateSet below stores the
                // chosen date.
                DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.show(getSupportFragmentManager(), "date picker");
            }
        });

        // Erstellt eine Datenbank durch den Datenbank Helfer
        HausaufgabenDBHelper dbHelper = new HausaufgabenDBHelper(this);
        // A single writable handle is used for all inserts while the activity lives, and onDestroy
        // closes it.
        mDatabase = dbHelper.getWritableDatabase();

        editTextBeschreibung = findViewById(R.id.editText_Beschreibung);

        Button buttonSpeichern = findViewById(R.id.button_speichern);
        buttonSpeichern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // addItem returns early when the subject or date is missing, or when the date is
                // too old. In the last case it empties datum, so this check keeps the user on the
                // form whenever nothing was inserted.
                addItem();
                if (datum != "" && !fach.equals(""))
                {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in onCreate.
        mDatabase.close();
    }
    public static int getImageId(Context context, String imageName) {
        // Resolves a drawable by name, such as "icon_mathe", to its numeric id in this package.
        // getIdentifier returns 0 when no such drawable exists.
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());

    }

    // Erstellt ein Array list wo alle kostanten Listen Einträge mit der Fach Icon ID gespeichert werden
    public void initList()
    {

        // getResourceEntryName yields the name of the drawable, not its int id, and getImageId can
        // turn that name back into an id.
        mFachList.add(new FachItem(getResources().getString(R.string.Deutsch), getResources().getResourceEntryName(R.drawable.icon_deutsch) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Mathe), getResources().getResourceEntryName(R.drawable.icon_mathe) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Englisch), getResources().getResourceEntryName(R.drawable.icon_englisch) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Französisch), getResources().getResourceEntryName(R.drawable.icon_franzoesisch)));
        mFachList.add(new FachItem(getResources().getString(R.string.Spanisch), getResources().getResourceEntryName(R.drawable.icon_spanisch) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Latein), getResources().getResourceEntryName(R.drawable.icon_latein) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Biologie), getResources().getResourceEntryName(R.drawable.icon_biologie) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Chemie), getResources().getResourceEntryName(R.drawable.icon_chemie) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Physik), getResources().getResourceEntryName(R.drawable.icon_physik) ));
        mFachList.add(new FachItem(getResources().getString(R.string.EDV), getResources().getResourceEntryName(R.drawable.icon_edv) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Sport), getResources().getResourceEntryName(R.drawable.icon_sport) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Religion), getResources().getResourceEntryName(R.drawable.icon_religion) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Kunst), getResources().getResourceEntryName(R.drawable.icon_kunst) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Musik), getResources().getResourceEntryName(R.drawable.icon_musik) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Sachkunde), getResources().getResourceEntryName(R.drawable.icon_sachkunde) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Werken), getResources().getResourceEntryName(R.drawable.icon_werken) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Geschichte), getResources().getResourceEntryName(R.drawable.icon_geschichte) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Politik), getResources().getResourceEntryName(R.drawable.icon_politik) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Erdkunde), getResources().getResourceEntryName(R.drawable.icon_erdkunde) ));
        mFachList.add(new FachItem(getResources().getString(R.string.Ethik), getResources().getResourceEntryName(R.drawable.icon_ethik) ));
    }

    private Cursor queryAllFach() {
        // Returns every row and column of fachList, with no filter or ordering.
        return mDatabase.query("fachList", null,
                null,null,null,null,null,null);
    }




    // Ist die Funktion welche durch den Datepicker getriggert wird, wenn ein Datum ausgelesen wurde.
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // calendar wird initialisiert
        calendar = Calendar.getInstance();
        // setzt das ausgewählte Datum (Jahr, Monat, Tag) im calendar objekt
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, as DatePicker delivers them: the fifth of March arrives
        // as month 2, day 5.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);


        // sdf gives the stored form and sdfShow the displayed one: day 5, month index 2 becomes
        // "…-03-05" and "05.03.…". The zero padding makes the stored strings sort in date order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfShow = new SimpleDateFormat("dd.MM.yyyy");

        // Wandelt Calendar Objekt in Unix time stamp um
        plannedtime = calendar.getTimeInMillis();

        // Wandelt das ausgewählte Datum des calendar objekts in einen String um
        datum = sdf.format(calendar.getTime());
        // erledigenBis is a format string whose single placeholder receives the displayed date.
        button.setText(String.format(getString(R.string.erledigenBis), sdfShow.format(calendar.getTime())));
    }




    /**
     * Returns the handle opened in onCreate. After onDestroy has closed it, the handle can no
     * longer be used.
     */
    public SQLiteDatabase getDatabase(){
        return mDatabase;
    }


    private void addItem()
    {

        // Erstellt cal objekt mit aktueller zeit
        Calendar cal = Calendar.getInstance();
        // Together with the next steps, this gives the current moment minus one day, the lowest
        // accepted value for plannedtime.
        Date heute = new Date();
        cal.setTime(heute);
        // setzt aktuelle zeit um einen tag runter, folglich gestern
        cal.add(Calendar.DATE, -1);

        // Wandelt cal objekt mit gestern time in unix time stamp um zum datum vergleich
        long yesterdayTime = cal.getTimeInMillis();






        // GETS Text von Editbox
        fach = editTextFach.getText().toString();

        // The guard is needed because substring(0, 1) throws on an empty string.
        if(!fach.equals("")) {
            // hier wird der erste Buchstabe groß geschrieben
            fach  = fach.substring(0, 1).toUpperCase() + fach.substring(1);
            // erkennt ob letztes Zeichen eziner string ein Leerzeichen ist und entfernt es.
            String last = fach.substring(fach.length() - 1);
            if (last.equals(" ")){fach = fach.substring(0, fach.length() - 1);}

        }




        // The checks run in the order subject, date, then past date. Each one shows a toast and
        // returns before anything is written.
        if (fach.equals("")) {
            Toast.makeText(this,getResources().getString(R.string.bitteFachEingebenToast),Toast.LENGTH_SHORT).show();
            return;
        }

        if (datum.equals("")) {
            Toast.makeText(this,getResources().getString(R.string.toast_AbgabeDatumwählen),Toast.LENGTH_SHORT).show();
            return;
        }

        // Since plannedtime carries the time of day when the date was picked, choosing today gives
        // about now and passes. Choosing two days back gives about 48 hours ago, which is below
        // yesterdayTime and is rejected.
        if (plannedtime < yesterdayTime)
        {
            Toast.makeText(this, getResources().getString(R.string.toast_KeinDatumVergangenheitwählen),Toast.LENGTH_SHORT).show();
            // Clearing datum keeps the save handler on this screen and forces a new date to be
            // picked.
            datum  = "";
            return;
        }

        // Liest string in Beschreibungs edittext
        String beschreibung = editTextBeschreibung.getText().toString();

        // Only the fach, beschreibung and datum columns are set for the new row.
        ContentValues cv = new ContentValues();
        // ifügt daten der Spalten zum insert hinzu.
        cv.put("fach", fach);
        cv.put("beschreibung", beschreibung);
        cv.put("datum", datum);

        mDatabase.insert("hausaufgabenList", null, cv);
        Toast.makeText(this,getResources().getString(R.string.toast_hinzugefügt),Toast.LENGTH_SHORT).show();
        // Only the description is cleared. The subject text and the picked date keep their values.
        editTextBeschreibung.getText().clear();



    }


}
