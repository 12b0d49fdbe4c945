/*
 * Edits one homework row, chosen by the "id" extra of the launching intent. onCreate loads that
 * row's fach, beschreibung and datum into the form. A date pick goes through onDateSet, and the
 * save button runs speichern, which writes the form back and starts MainActivity. onDateSet and
 * speichern share state through plannedtime and datum: plannedtime stays 0 until a date is picked,
 * which tells speichern to keep the stored datum. The writable database is opened in onCreate and
 * closed in onDestroy.
 */
package melrarix.de.hausaufgaben;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HausaufgabeBearbeiten extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {


    private AdView adView;



    Calendar calendarNow = Calendar.getInstance();

    SQLiteDatabase mDatabase;

    TextView textView_Fach;
    TextView textView_Beschreibung;
    Button button_datum;
    Button button_speichern;



    /**
     * Milliseconds of the picked date. 0 means no date was picked on this screen yet.
     */
    long plannedtime = 0;


    String fach = "";
    String beschreibung = "";
    /**
     * Date text in yyyy-MM-dd form as written to the database. It is set by onDateSet, or reloaded
     * from the row in speichern.
     */
    String datum = "";

    Calendar calendar;




    /**
     * Assigned only after the save listener is registered; the listener reads it on click, by
     * which time onCreate has set it.
     */
    Long HausaufgabenID;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A nonzero Style preference is used as a theme resource id. It is applied before
        // setContentView so that the inflated views pick it up.
        SharedPreferences mPrefs = getSharedPreferences("StylePref", MODE_PRIVATE);
        int pref = mPrefs.getInt("Style", 0);

        if (pref != 0){
            setTheme(pref);
        }


        setContentView(R.layout.activity_hausaufgabe_bearbeiten);

        setTitle(getResources().getString(R.string.hausufgabeBearbeitenTitle));


        // Initialises the ads SDK with an empty completion callback; the banner request below is
        // issued right away without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        adView = findViewById(R.id.adViewHABearbeiten);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        textView_Fach = findViewById(R.id.bearbeitenFach);
        textView_Beschreibung = findViewById(R.id.bearbeitenBeschreibung);
        button_datum = findViewById(R.id.bearbeitenDatum);
        button_speichern = findViewById(R.id.bearbeitenSpeichern);



        button_datum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity implements OnDateSetListener, and onDateSet below takes the chosen
                // date.
                DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.show(getSupportFragmentManager(), "date picker");
            }
        });

        button_speichern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speichern(HausaufgabenID);
            }
        });

        Intent intent = getIntent();
        // getExtras gives null when the intent carries no extras, and getLong gives 0 for a
        // missing key, so launchers must always put the "id" long.
        Bundle bundle = intent.getExtras();
        HausaufgabenID = bundle.getLong("id");


        HausaufgabenDBHelper dbHelper = new HausaufgabenDBHelper(this);
        mDatabase = dbHelper.getWritableDatabase();
        
        // Each field comes from its own query on the same _id, and the row must exist for those
        // reads to succeed.
        fach = getFachfromID(HausaufgabenID);
        beschreibung = getBeschreibungfromID(HausaufgabenID);

        textView_Fach.setText(fach);
        textView_Beschreibung.setText(beschreibung);
        // The stored datum text is shown unchanged on the date button; onDateSet later replaces it
        // with the dd.MM.yyyy form.
        button_datum.setText(getDatumfromID(HausaufgabenID));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDatabase.close();
    }

    private String getFachfromID(long id) {
        String query = "SELECT fach FROM hausaufgabenList where _id = " + id  ;

        Cursor cursor = mDatabase.rawQuery(query, null);

        cursor.moveToFirst();

        String fach = cursor.getString(0);
        cursor.close();

        return fach;
    }

    /**
     * Same pattern as getFachfromID, for the beschreibung column.
     */
    private String getBeschreibungfromID(long id) {
        String query = "SELECT beschreibung FROM hausaufgabenList where _id = " + id  ;

        Cursor cursor = mDatabase.rawQuery(query, null);

        cursor.moveToFirst();

        String beschreibung = cursor.getString(0);
        cursor.close();

        return beschreibung;
    }

    /**
     * Same pattern, for the datum column; speichern also calls it to keep the stored date when
     * none was picked.
     */
    private String getDatumfromID(long id) {
        String query = "SELECT datum FROM hausaufgabenList where _id = " + id  ;

        Cursor cursor = mDatabase.rawQuery(query, null);

        cursor.moveToFirst();

        String datum = cursor.getString(0);
        cursor.close();

        return datum;
    }


    /**
     * Normalises and checks the subject, resolves the date, updates the row by id and then starts
     * MainActivity.
     */
    private void speichern(long id){

        Date myCurrentDate = new Date();
        Calendar myCurrentCalender = Calendar.getInstance();

        myCurrentCalender.setTime(myCurrentDate);


        // The cutoff is now minus one day. Example: a pick at 10:00 for yesterday stores yesterday
        // 10:00 in plannedtime; saving at 10:01 sets the cutoff to yesterday 10:01, so the date is
        // rejected, while a pick for today passes.
        myCurrentCalender.add(Calendar.DATE, -1);




        long yesterdayTime = myCurrentCalender.getTimeInMillis();


       String fach = textView_Fach.getText().toString();
       String beschreibung = textView_Beschreibung.getText().toString();

        // Capitalises the first letter and drops one trailing space, so "mathe " becomes "Mathe".
        // A lone space becomes empty and is then rejected by the check below.
        if (!fach.equals("")) {
            fach = fach.substring(0,1).toUpperCase() + fach.substring(1);

            String lastchar = fach.substring(fach.length() -1);
            if (lastchar.equals(" ")) {
                fach = fach.substring(0, fach.length() -1);
            }
        }
        // An empty subject shows a toast and returns before any database write, leaving the row
        // unchanged.
        if (fach.equals("")){
            Toast.makeText(this, "Bitt Fach eingeben!", Toast.LENGTH_SHORT).show();
            return;
        }


            // With no pick, the stored datum is reloaded so the update keeps it. A pick at or
            // after the cutoff keeps the datum set by onDateSet. An earlier pick clears datum,
            // shows a toast and aborts.
            if (plannedtime == 0) {
                datum = getDatumfromID(id);

            } else if (!(plannedtime < yesterdayTime)){
                    

                } else {
                    Toast.makeText(this, getResources().getString(R.string.toast_KeinDatumVergangenheitwählen), Toast.LENGTH_SHORT).show();
                    datum = "";
                    return;
            }
        


        // Only fach, beschreibung and datum go into the update, so bearbeitet and timestamp keep
        // their stored values.
        ContentValues cv = new ContentValues();

        cv.put(HausaufgabenContract.HausaufgabenEntry.COLUMN_FACH, fach);
        cv.put(HausaufgabenContract.HausaufgabenEntry.COLUMN_BESCHREIBUNG, beschreibung);
        cv.put(HausaufgabenContract.HausaufgabenEntry.COLUMN_DATUM, datum);



            
        
        // The update matches on _id alone, so exactly the row that was loaded in onCreate is
        // changed.
        mDatabase.update(HausaufgabenContract.HausaufgabenEntry.TABLE_NAME, cv, HausaufgabenContract.HausaufgabenEntry._ID + "=" + id, null);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);

    }



    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // Starts from the current instant and replaces only year, month and day, so the time of
        // day at picking stays; speichern compares against this value. Month is zero-based in both
        // DatePicker and Calendar.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // yyyy-MM-dd is the stored form that HotFragment compares datum against; dd.MM.yyyy is
        // used only for the button label.
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat dbf = new SimpleDateFormat(myFormat);

        String myFormat2 = "dd.MM.yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat2);

        plannedtime = calendar.getTimeInMillis();
        datum = dbf.format(calendar.getTime());

        String pdatum = sdf.format(calendar.getTime());
        button_datum.setText(pdatum);



    }


}
