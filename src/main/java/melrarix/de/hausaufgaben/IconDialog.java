/*
 * Lets the user pick one of twenty subject icons for a single subject and stores the choice in the
 * fachList table. The subject name and database come in through the two-argument constructor;
 * after recreation, onCreateDialog reads the name back from the saved state under "fach" and opens
 * its own writable database. Every icon tap goes to onClick, which turns the view id into a
 * drawable entry name and calls fillIconDB. fillIconDB inserts or updates the row. The dialog then
 * closes and MainActivity is started again.
 */
package melrarix.de.hausaufgaben;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

public class IconDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * Subject name used as the fachname key for every write this dialog makes; it must be set
     * before any icon is tapped.
     */
    String myFach;
    /**
     * Database that fillIconDB writes to; this class opens it only on recreation and never closes
     * it.
     */
    SQLiteDatabase mDatabase;

    /**
     * Used for the first display; the caller keeps ownership of the database it passes in.
     */
    public IconDialog(String fach, SQLiteDatabase mDb){
        this.myFach = fach;
        mDatabase = mDb;
    }

    /**
     * Android uses this one when it recreates the dialog, for example after a rotation;
     * onCreateDialog then takes the subject from the saved state and opens the database itself.
     */
    public IconDialog() {
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The bundle is non-null only when the fragment was recreated through the no-arg
        // constructor, so both fields are still null and must be rebuilt here before any tap
        // reaches fillIconDB.
        if (savedInstanceState != null) {
            myFach = savedInstanceState.getString("fach");
            mDatabase = new HausaufgabenDBHelper(getActivity()).getWritableDatabase();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null root because AlertDialog places the view in its own container via
        // setView.
        View view = inflater.inflate(R.layout.dialog_layout, null);
        // Each of the twenty icons sends its taps to this fragment's onClick; an icon added to
        // dialog_layout also needs a listener here and a case in onClick, or tapping it writes
        // nothing.
        ImageView icon_bio = view.findViewById(R.id.icon_Bio);
        icon_bio.setOnClickListener(this);
        ImageView icon_chemie = view.findViewById(R.id.icon_Chemie);
        icon_chemie.setOnClickListener(this);
        ImageView icon_deutsch = view.findViewById(R.id.icon_Deutsch);
        icon_deutsch.setOnClickListener(this);
        ImageView icon_edv = view.findViewById(R.id.icon_EDV);
        icon_edv.setOnClickListener(this);
        ImageView icon_englisch = view.findViewById(R.id.icon_Englisch);
        icon_englisch.setOnClickListener(this);
        ImageView icon_erdkunde = view.findViewById(R.id.icon_Erdkunde);
        icon_erdkunde.setOnClickListener(this);
        ImageView icon_ethik = view.findViewById(R.id.icon_Ethik);
        icon_ethik.setOnClickListener(this);
        ImageView icon_franzoesisch = view.findViewById(R.id.icon_Französisch);
        icon_franzoesisch.setOnClickListener(this);
        ImageView icon_geschichte = view.findViewById(R.id.icon_Geschichte);
        icon_geschichte.setOnClickListener(this);
        ImageView icon_kunst = view.findViewById(R.id.icon_Kunst);
        icon_kunst.setOnClickListener(this);
        ImageView icon_latein = view.findViewById(R.id.icon_Latein);
        icon_latein.setOnClickListener(this);
        ImageView icon_mathe = view.findViewById(R.id.icon_Mathe);
        icon_mathe.setOnClickListener(this);
        ImageView icon_musik = view.findViewById(R.id.icon_Musik);
        icon_musik.setOnClickListener(this);
        ImageView icon_physik = view.findViewById(R.id.icon_Physik);
        icon_physik.setOnClickListener(this);
        ImageView icon_politik = view.findViewById(R.id.icon_Politik);
        icon_politik.setOnClickListener(this);
        ImageView icon_religion = view.findViewById(R.id.icon_Religion);
        icon_religion.setOnClickListener(this);
        ImageView icon_sachkunde = view.findViewById(R.id.icon_Sachkunde);
        icon_sachkunde.setOnClickListener(this);
        ImageView icon_spanisch = view.findViewById(R.id.icon_Spanisch);
        icon_spanisch.setOnClickListener(this);
        ImageView icon_sport = view.findViewById(R.id.icon_Sport);
        icon_sport.setOnClickListener(this);
        ImageView icon_werken = view.findViewById(R.id.icon_Werken);
        icon_werken.setOnClickListener(this);

        // The cancel listener is empty because AlertDialog dismisses itself after any button
        // click, so cancelling leaves the database untouched.
        builder.setView(view)
                .setTitle("Icon wählen")
                .setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        return builder.create();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "fach", the same key onCreateDialog reads when the fragment is rebuilt.
        outState.putString("fach", myFach);
    }

    @Override
    public void onClick(View v) {

        // Maps the tapped view to its drawable and stores that drawable's entry name, e.g.
        // R.drawable.icon_mathe becomes "icon_mathe", which is the form MainActivity.initList also
        // stores.
        switch (v.getId()){
            case R.id.icon_Bio:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_biologie));
                break;
            case R.id.icon_Chemie:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_chemie));
                break;
            case R.id.icon_Deutsch:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_deutsch));
                break;
            case R.id.icon_EDV:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_edv));
                break;
            case R.id.icon_Englisch:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_englisch));
                break;
            case R.id.icon_Erdkunde:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_erdkunde));
                break;
            case R.id.icon_Ethik:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_ethik));
                break;
            case R.id.icon_Französisch:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_franzoesisch));
                break;
            case R.id.icon_Geschichte:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_geschichte));
                break;
            case R.id.icon_Kunst:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_kunst));
                break;
            case R.id.icon_Latein:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_latein));
                break;
            case R.id.icon_Mathe:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_mathe));
                break;
            case R.id.icon_Musik:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_musik));
                break;
            case R.id.icon_Physik:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_physik));
                break;
            case R.id.icon_Politik:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_politik));
                break;
            case R.id.icon_Religion:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_religion));
                break;
            case R.id.icon_Sachkunde:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_sachkunde));
                break;
            case R.id.icon_Spanisch:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_spanisch));
                break;
            case R.id.icon_Sport:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_sport));
                break;
            case R.id.icon_Werken:
                fillIconDB(myFach, getResources().getResourceEntryName(R.drawable.icon_werken));
                break;
        }
        // Runs for every tap, including an id with no case, in which case nothing was written
        // before the dialog closes.
        dismiss();
        // fillIconDB has already finished synchronously, so the started MainActivity sees the new
        // icon in the table.
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * Works as an upsert keyed by subject name: the SELECT only tests whether any row has that
     * name, then either one new row is inserted or the image of the existing rows is replaced.
     */
    public void fillIconDB(String fachname, String fachImage){
            //Überprüfen ob Fach schon eingetragen wurde
            //Falls ja --> Bild des Faches ändern
            //Falls nein --> Fach neu hinzufügen mit Bild


            Cursor cursor = mDatabase.rawQuery(
                    "SELECT * FROM fachList WHERE fachname =?",
                    new String[] {fachname}
            );
            // moveToFirst is true when at least one row matches; the cursor is closed right away
            // because only this flag is needed.
            boolean exists = cursor.moveToFirst();
            cursor.close();
            if(!exists){
                // No row yet for this subject: a new row is created holding both the name and the
                // image.
                ContentValues cv = new ContentValues();
                cv.put("fachname", fachname);
                cv.put("fachimage", fachImage);
                mDatabase.insert("fachList", null, cv);
            }else if(exists){
                // Changes fachimage on every row with this name, so duplicates, if present, all
                // get the new icon.
                mDatabase.execSQL("UPDATE fachList SET fachimage = ? WHERE fachname = ?",
                        new Object[] {fachImage, fachname});
            }

    }
}
