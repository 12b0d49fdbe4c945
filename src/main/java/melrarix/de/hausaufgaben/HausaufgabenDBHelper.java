/*
 * Creates and versions the SQLite database that holds the homework table and the subject table,
 * using names from HausaufgabenContract. SQLiteOpenHelper calls onCreate on first open and
 * onUpgrade when the stored version is lower than DATABASE_VERSION.
 */
package melrarix.de.hausaufgaben;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class HausaufgabenDBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "hausaufgabenlist.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade, which drops both tables and every
     * stored row.
     */
    public static final int DATABASE_VERSION = 13;


    public HausaufgabenDBHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // bearbeitet is TEXT defaulting to 0, so new rows count as open. timestamp is filled by
        // SQLite with CURRENT_TIMESTAMP, which both fragments sort by in descending order. fach
        // and datum must not be null.
        final String SQL_CREATE_TABLE = "CREATE TABLE " +
                HausaufgabenContract.HausaufgabenEntry.TABLE_NAME + " (" +
                HausaufgabenContract.HausaufgabenEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                HausaufgabenContract.HausaufgabenEntry.COLUMN_FACH + " TEXT NOT NULL, " +
                HausaufgabenContract.HausaufgabenEntry.COLUMN_BESCHREIBUNG + " TEXT, " +
                HausaufgabenContract.HausaufgabenEntry.COLUMN_BEARBEITET + " TEXT DEFAULT 0, " +
                HausaufgabenContract.HausaufgabenEntry.COLUMN_DATUM + " TEXT NOT NULL, " +
                HausaufgabenContract.HausaufgabenEntry.COLUMN_TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP" +
                ");";

        // Subject table: every row needs both a name and an image value.
        final String SQL_CREATE_TABLE_FACH = "CREATE TABLE " +
                HausaufgabenContract.HausaufgabenEntry.TABLE_FACH + " (" +
                HausaufgabenContract.HausaufgabenEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                HausaufgabenContract.HausaufgabenEntry.COLUMN_FACH_NAME + " TEXT NOT NULL, " +
                HausaufgabenContract.HausaufgabenEntry.COLUMN_FACH_IMAGE + " TEXT NOT NULL" +
                ");";

        sqLiteDatabase.execSQL(SQL_CREATE_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_FACH);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Discards all data whatever oldVersion and newVersion are, then recreates the empty
        // schema through onCreate.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + HausaufgabenContract.HausaufgabenEntry.TABLE_NAME);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + HausaufgabenContract.HausaufgabenEntry.TABLE_FACH);
        onCreate(sqLiteDatabase);
    }
}
