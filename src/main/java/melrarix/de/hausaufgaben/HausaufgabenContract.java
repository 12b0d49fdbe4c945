/*
 * Holds the table and column names shared by the database helper, both fragments and the edit
 * screen; the private constructor prevents instances.
 */
package melrarix.de.hausaufgaben;

import android.provider.BaseColumns;

public class HausaufgabenContract {

    private HausaufgabenContract() {

    }

    /**
     * _ID comes from BaseColumns and is the primary key of both tables.
     */
    public static final class HausaufgabenEntry implements BaseColumns {

        public static final String TABLE_NAME = "hausaufgabenList";
        public static final String TABLE_FACH = "fachList";
        public static final String COLUMN_FACH = "fach";
        public static final String COLUMN_FACH_NAME = "fachname";
        public static final String COLUMN_FACH_IMAGE = "fachimage";
        public static final String COLUMN_BESCHREIBUNG = "beschreibung";
        public static final String COLUMN_BEARBEITET = "bearbeitet";
        public static final String COLUMN_DATUM = "datum";
        public static final String COLUMN_TIMESTAMP = "timestamp";
    }
}
