package melrarix.de.hausaufgaben;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Adapter für den RecyclerView
 */
public class ha_Adapter extends RecyclerView.Adapter<ha_Adapter.HausaufgabenViewHolder> {

    String tag = "";
    int tage = 0;
    SQLiteDatabase mDatabase;
    private Context mContext;
    private Cursor mCoursor;
    private Cursor mCoursorFach;
    private OnItemClickListener mListener;
    private ArrayList<ha_item> mha_List;
    Date HAdate;
    Date currentDate;
    String HAdateString;
    String currentDateString;

    /**
     * Setzt Context und Cursor
     * @param context Context der Aktivität
     * @param cursor Cursor mit Daten der Hausaufgabenliste
     * @param cursorFach Cursor mit Daten der Fachliste
     */
    public ha_Adapter(Context context, Cursor cursor, Cursor cursorFach) {
        mContext = context;
        mCoursor = cursor;
        mCoursorFach = cursorFach;
    }

    /**
     * Interface für Implementierung von Klick in der Aktivität/Fragment an das Recyclerview, dann wird der Click ausgelöst
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemViewClick(int position);
    }

    /**
     * Setzt einen Listener für das RecyclerView
     * @param listener Listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Retourniert die ID der Hausaufgabe an der Position
     * @param position Position im aktuellen Cursor
     * @return ID der Hausaufgabe
     */
    public Long getHausaufgabenID(int position){
        mCoursor.moveToPosition(position);
        return mCoursor.getLong(mCoursor.getColumnIndex("_id"));
    }

    /**
     * Erstellt einen neuen ViewHolder
     * @param viewGroup ViewGroup
     * @param viewType View-Typ
     * @return ViewHolder
     */
    @NonNull
    @Override
    public HausaufgabenViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ha_item, viewGroup, false);
        HausaufgabenViewHolder evh = new HausaufgabenViewHolder(v, mListener);
        return evh;

    }

    /**
     * Aktualisiert das Viewholder mit dem Item am aktuellen Index
     * @param holder ViewHolder von Item am Index i
     * @param position Position im View Holder
     */
    @Override
    public void onBindViewHolder(@NonNull HausaufgabenViewHolder holder, int position) {
        // A position beyond the cursor's rows leaves the holder showing its previous content.
        if (!mCoursor.moveToPosition(position)) {
            return;
        }

        //Datenbank lesen & schreiben
        // getIconFromDB below relies on mDatabase being opened here, once per adapter.
        if (mDatabase == null) {
            HausaufgabenDBHelper dbHelper = new HausaufgabenDBHelper(mContext);
            mDatabase = dbHelper.getWritableDatabase();
        }

        //Holt die Werte des Cursors
        String fach = mCoursor.getString(mCoursor.getColumnIndex("fach"));
        String beschreibung = mCoursor.getString(mCoursor.getColumnIndex(("beschreibung")));
        String datum = mCoursor.getString((mCoursor.getColumnIndex("datum")));
        long id = mCoursor.getLong((mCoursor.getColumnIndex("_id")));

        //Rechnet die Tage bis zur Abgabe aus
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Parsing yields midnight of the due date, while currentDate includes the time of day.
            // At 15:00, due tomorrow is 9 h, giving 0 days and showing 1; due in two days is 33 h,
            // giving 1 day and showing 2.
            HAdate = dateFormat.parse(datum); //Datum der Hausaufgabe
            currentDate = new Date(); //Jetzt
            HAdateString = dateFormat.format(HAdate);
            currentDateString = dateFormat.format(currentDate);


            //Wieviele Tage bis zur Abgabe verbleiben
            //Berechnet die Tage zwischen Jetzt und Hausaufgaben Datum
            tage = (int) getDateDiff(currentDate, HAdate, TimeUnit.DAYS);

        } catch (ParseException e) {
            // On a parse failure, tage, HAdate and both date strings keep the values of the
            // previous bind; before the first bind they are null.
            e.printStackTrace();
        }

        //Icon
        //Holt die Image ID vom Icon
        String imageFileName = getIconFromDB(fach);
        // getIdentifier returns 0 when no drawable has that name.
        int resourceId = mContext.getResources().getIdentifier(imageFileName, "drawable",
                mContext.getPackageName());

        holder.mImageView.setImageResource(resourceId);

        //Dynamische Einheit für Abgabe (Tag...)
        if (tage == 0) {
            if (Locale.getDefault().getLanguage().equals(new Locale("de").getLanguage())) {
                tag = "Tag";
            } else if (Locale.getDefault().getLanguage().equals(new Locale("en").getLanguage())) {
                tag = "Day";
            }
        } else {
            if (Locale.getDefault().getLanguage().equals(new Locale("de").getLanguage())) {
                tag = "Tage";
            } else if (Locale.getDefault().getLanguage().equals(new Locale("en").getLanguage())) {
                tag = "Days";
            }
        }

        // A due date of today also truncates to 0 days; -1 makes the counter show 0.
        if(HAdateString.equals(currentDateString)){
            tage = -1;
            if (Locale.getDefault().getLanguage().equals(new Locale("de").getLanguage())) {
                tag = "Tage";
            } else if (Locale.getDefault().getLanguage().equals(new Locale("en").getLanguage())) {
                tag = "Days";
            }
        }

        // MainActivity.finished is one static flag, so every row switches between the red delete
        // style and the day counter together.
        if (MainActivity.finished) { //Wenn die Hausaufgabe erledigt wurde
            holder.mTextViewTage.setVisibility(View.INVISIBLE);
            holder.mTextViewTagecounter.setVisibility(View.INVISIBLE);
            holder.viewBackground.setBackgroundColor(Color.parseColor("#fa315b"));
            if(Locale.getDefault().getLanguage().equals(new Locale("de").getLanguage())){
                holder.loeschenText.setText("L\u00d6SCHEN");
            }else{
                holder.loeschenText.setText("DELETE");
            }
        } else if (!MainActivity.finished) { //Wenn die Hausaufagbe nicht erlegt wurde, setzt die Anzeigetexte
            // A recycled holder may still carry the finished style.
            holder.mTextViewTage.setVisibility(View.VISIBLE);
            holder.mTextViewTagecounter.setVisibility(View.VISIBLE);
            holder.viewBackground.setBackgroundColor(Color.parseColor("#43A047"));
            holder.mTextViewTage.setText(tag);
            // The counter shows tage + 1 because getDateDiff truncates partial days toward zero.
            holder.mTextViewTagecounter.setText(Integer.toString(tage + 1));
        }


        //Setzt die Inhalte der Views, die die Daten in der Hausaufgabe anzeigen
        holder.mTextViewFach.setText(fach);
        holder.mTextViewBeschreibung.setText(beschreibung);


        // The row id is stored as the view tag so swipe and click handlers can read it back.
        holder.itemView.setTag(id);
    }

    /**
     * Hält die Views eines Items
     */
    public static class HausaufgabenViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mTextViewFach;
        public TextView mTextViewBeschreibung;
        public TextView mTextViewTage;
        public TextView mTextViewTagecounter;
        public RelativeLayout viewBackground;
        public ConstraintLayout viewForeground;
        public TextView loeschenText;
        public ImageView deleteIcon;

        /**
         * Sucht die Views des Items und setzt die Klick-Listener
         * @param itemView View des Items
         * @param listener Listener für Klicks auf das Item
         */
        public HausaufgabenViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.imageView);
            mTextViewFach = itemView.findViewById(R.id.textView_Fach);
            mTextViewBeschreibung = itemView.findViewById(R.id.textView_Beschreibung);
            mTextViewTage = itemView.findViewById(R.id.textView_Tage);
            mTextViewTagecounter = itemView.findViewById(R.id.textView_Tagecounter);
            viewBackground = itemView.findViewById(R.id.view_background);
            viewForeground = itemView.findViewById(R.id.view_forground);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
            loeschenText = itemView.findViewById(R.id.loeschenText);


            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is captured when the holder is created, so holders created
                    // before setOnItemClickListener keep null and ignore clicks.
                    if (listener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION occurs while the item is being removed or a layout is still
                        // pending.
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemViewClick(position);
                        }
                    }
                }
            });

        }
    }

    /**
     * Fragt die Datenbank nach dem Bildnamen eines Fachs ab
     * @param fachname Fachname, dessen Icon gesucht wird
     * @return Name des Icons
     */
    public String getIconFromDB(String fachname) {

        String sqlString = "SELECT fachimage FROM fachList WHERE fachname = ?";

        String[] mySelectionArgs = new String[]{fachname};
        Cursor cc = mDatabase.rawQuery(sqlString, mySelectionArgs);

        // An unknown subject falls back to the icon_englisch drawable name.
        if (cc == null || cc.getCount() < 1) {
            if (cc != null) {
                cc.close();
            }
            return mContext.getResources().getResourceEntryName(R.drawable.icon_englisch);
        }

        // If several rows match, the first one is used.
        cc.moveToFirst();
        String theValue = cc.getString(0);
        cc.close();

        return theValue;
    }

    /**
     * Liest die ID eines Bildes (als String) aus
     * @param context Context des Images
     * @param imageName Name der ID, die eingelesen werden soll
     * @return Image ID
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    /**
     * Berechnet die Differenz von 2 Date Objekten und gibt dies als long zurück
     * @param datenow Aktuelles Datum
     * @param dateHA Hausaufgabe Datum
     * @param timeUnit TimeUnit (Tage)
     * @return Differenz in der angegebenen Einheit
     */
    public static long getDateDiff(Date datenow, Date dateHA, TimeUnit timeUnit) {
        long diffInMillies = dateHA.getTime() - datenow.getTime();
        // TimeUnit.convert truncates toward zero; for example, 47 h gives 1 day and -5 h gives 0.
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS);
    }

    /**
     * Gibt die Anzahl der enthaltenen Elemente zurück
     * @return Anzahl
     */
    @Override
    public int getItemCount() {
        // This requires a non-null cursor.
        return mCoursor.getCount();
    }

    /**
     * Ersetzt den Cursor durch einen neuen und aktualisiert die Views
     * @param newCoursor Neuer Datencursor
     */
    public void swapCursor(Cursor newCoursor) {
        if (mCoursor != null) {
            // The old cursor is closed here, so callers must not use it afterwards.
            mCoursor.close();
        }

        mCoursor = newCoursor;

        if (newCoursor != null) {
            // With null, the views are not refreshed.
            notifyDataSetChanged();
        }
    }
}
