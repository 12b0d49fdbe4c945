package melrarix.de.hausaufgaben;

/**
 * Ein Datenmodell einer Hausaufgabe
 */
public class ha_item {

    private int mImageResource;
    private String mFach;
    private String mBeschreibung;
    /**
     * Days are held as display strings, for example "Tage" and "3", matching the adapter's text.
     */
    private String mTage;
    private String mTagecounter;

    /**
     * Weist die übergebenen Information der Hausaufgaben zu
     * @param mImageResource Icon Image ID
     * @param mFach Fach
     * @param mBeschreibung Beschreibung
     * @param mTage Tage
     * @param mTagecounter Tagezähler
     */
    public ha_item(int mImageResource, String mFach, String mBeschreibung, String mTage, String mTagecounter) {
        // Fields are assigned once and only read through getters, so an item does not change after
        // construction.
        this.mImageResource = mImageResource;
        this.mFach = mFach;
        this.mBeschreibung = mBeschreibung;
        this.mTage = mTage;
        this.mTagecounter = mTagecounter;
    }

    /**
     * Retourniert die Icon Image ID
     * @return Icon Image ID
     */
    public int getmImageResource() {
        return mImageResource;
    }

    /**
     * Retourniert das Fach
     * @return Fach
     */
    public String getmFach() {
        return mFach;
    }

    /**
     * Retourniert die Beschreibung
     * @return Beschreibung
     */
    public String getmBeschreibung() {
        return mBeschreibung;
    }

    /**
     * Retourniert die Tage
     * @return Tage
     */
    public String getmTage() {
        return mTage;
    }

    /**
     * Retourniert den Tagezähler
     * @return Tagezähler
     */
    public String getmTagecounter() {
        return mTagecounter;
    }
}
