/*
 * Settings screen where the user picks an app color theme from a spinner of ColorItem entries.
 * initColorList builds the entries from localized strings and drawables, and ColorAdapter renders
 * them. The selection listener maps the chosen name to a style resource id and stores it as
 * "Style" in "StylePref", the preference this activity and Benachrichtigung read in onCreate
 * before setContentView. After saving, the activity finishes and starts itself again with its own
 * intent so the new theme takes effect. A writable database handle is opened in onCreate and
 * closed in onDestroy.
 */
package melrarix.de.hausaufgaben;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class Einstellunges extends AppCompatActivity {

    /**
     * Opened in onCreate and closed in onDestroy, so it is valid only between those two calls.
     */
    SQLiteDatabase mDatabase;
    ArrayList<ColorItem> mColorList;
    ColorAdapter mColorAdapter;
    TextView promoLink;
    /**
     * Name of the last selected color, set by the spinner listener.
     */
    String color = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("StylePref", MODE_PRIVATE);
        int style = prefs.getInt("Style", 0);

        // Style 0 means nothing is saved; setTheme has to come before setContentView to affect the
        // inflated layout.
        if (style != 0) {
            setTheme(style);
        }
        setContentView(R.layout.activity_einstellunges);
        setTitle(getResources().getString(R.string.layoutAnpassenTitle));

        // The list must exist before the adapter is built from it.
        initColorList();
        Spinner spinnerColor = findViewById(R.id.spinner_color);

        mColorAdapter = new ColorAdapter(this, mColorList);
        spinnerColor.setAdapter(mColorAdapter);
        // Attaching the listener also reports the spinner's initial selection, position 0. That
        // entry is the choose-color placeholder, and as long as its text matches no case, opening
        // the screen does not restart it.
        spinnerColor.setOnItemSelectedListener(spinnerListener);
        HausaufgabenDBHelper dbHelper = new HausaufgabenDBHelper(this);
        mDatabase = dbHelper.getWritableDatabase();

        // LinkMovementMethod makes links inside the text clickable; nothing is done when the view
        // reference is null.
        if (promoLink != null) {
            promoLink.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDatabase.close();
    }

    /**
     * Matches on display text, not on position, so each color lists both its German and English
     * spelling as case labels. A name that matches no case, such as the placeholder, stores
     * nothing.
     */
    private AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {


        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            SharedPreferences prefs = Einstellunges.this.getSharedPreferences("StylePref", MODE_PRIVATE);
            SharedPreferences.Editor editor;

            editor = prefs.edit();
            // The items are the ColorItem objects from mColorList, so the cast holds.
            ColorItem clickedItem = (ColorItem) adapterView.getItemAtPosition(position);
            color = clickedItem.getColorName();
            switch (color) {
                // Each case writes the theme's style id and applies it. apply updates the
                // in-memory preferences at once, so the restarted activity reads the new value
                // even while the disk write is still pending.
                case "Rot":
                case "Red":
                    editor.putInt("Style", R.style.RedTheme);
                    editor.apply();
                    // Calling finish and then startActivity with the same intent creates this
                    // screen again, so onCreate runs and setTheme picks up the stored style.
                    Intent intent = getIntent();
                    finish();
                    startActivity(intent);
                    break;
                // Names spelled the same in both languages, like this one, need only one case
                // label.
                case "Pink": {
                    editor.putInt("Style", R.style.PinkTheme);
                    editor.apply();
                    Intent intent2 = getIntent();
                    finish();
                    startActivity(intent2);
                }
                break;
                case "Lila":
                case "Purple": {
                    editor.putInt("Style", R.style.PurpleTheme);
                    editor.apply();
                    Intent intent3 = getIntent();
                    finish();
                    startActivity(intent3);
                }
                break;
                case "Dark Purple":
                case "Dunkellila": {
                    editor.putInt("Style", R.style.DeepPurpleTheme);
                    editor.apply();
                    Intent intent4 = getIntent();
                    finish();
                    startActivity(intent4);
                }
                break;
                case "Indigo": {
                    editor.putInt("Style", R.style.IndigoTheme);
                    editor.apply();
                    Intent intent5 = getIntent();
                    finish();
                    startActivity(intent5);
                }
                break;
                case "Hellblau":
                case "Light Blue": {
                    editor.putInt("Style", R.style.LightBlueTheme);
                    editor.apply();

                    Intent intent7 = getIntent();
                    finish();
                    startActivity(intent7);
                }
                break;
                case "Blue":
                case "Blau": {
                    editor.putInt("Style", R.style.BlueTheme);
                    editor.apply();

                    Intent intent6 = getIntent();
                    finish();
                    startActivity(intent6);
                }
                break;

                // Single label: the German and English names are identical.
                case "Cyan": {
                    editor.putInt("Style", R.style.CyanTheme);
                    editor.apply();

                    Intent intent8 = getIntent();
                    finish();
                    startActivity(intent8);
                }
                break;

                case "Teal": {
                    editor.putInt("Style", R.style.TealTheme);
                    editor.apply();

                    Intent intent9 = getIntent();
                    finish();
                    startActivity(intent9);
                }
                break;
                case "Grün":
                case "Green": {
                    editor.putInt("Style", R.style.GreenTheme);
                    editor.apply();

                    Intent intent10 = getIntent();
                    finish();
                    startActivity(intent10);
                }
                break;

                case "Light Green":
                case "Hellgrün": {
                    editor.putInt("Style", R.style.LightGreenTheme);
                    editor.apply();

                    Intent intent11 = getIntent();
                    finish();
                    startActivity(intent11);
                }
                break;

                case "Lime": {
                    editor.putInt("Style", R.style.LimeTheme);
                    editor.apply();

                    Intent intent12 = getIntent();
                    finish();
                    startActivity(intent12);
                }
                break;

                case "Yellow":
                case "Gelb": {
                    editor.putInt("Style", R.style.YellowTheme);
                    editor.apply();

                    Intent intent13 = getIntent();
                    finish();
                    startActivity(intent13);
                }
                break;

                case "Amber": {
                    editor.putInt("Style", R.style.AmberTheme);
                    editor.apply();

                    Intent intent14 = getIntent();
                    finish();
                    startActivity(intent14);
                }
                break;

                case "Orange": {
                    editor.putInt("Style", R.style.OrangeTheme);
                    editor.apply();

                    Intent intent15 = getIntent();
                    finish();
                    startActivity(intent15);
                }
                break;

                // Either spelling stores DunkelorangeTheme.
                case "Dark Orange":
                case "Dunkelorange": {
                    editor.putInt("Style", R.style.DunkelorangeTheme);
                    editor.apply();

                    Intent intent16 = getIntent();
                    finish();
                    startActivity(intent16);
                }
                break;

                case "Braun":
                case "Brown": {
                    editor.putInt("Style", R.style.BrownTheme);
                    editor.apply();

                    Intent intent17 = getIntent();
                    finish();
                    startActivity(intent17);
                }
                break;

                case "Gray":
                case "Grau": {
                    editor.putInt("Style", R.style.GrayTheme);
                    editor.apply();

                    Intent intent18 = getIntent();
                    finish();
                    startActivity(intent18);
                }
                break;
                // Last case. A selected name outside every case leaves the stored style unchanged
                // and the screen open.
                case "Blaugrau":
                case "Blue Gray": {
                    editor.putInt("Style", R.style.BlueGrayTheme);
                    editor.apply();

                    Intent intent19 = getIntent();
                    finish();
                    startActivity(intent19);
                }
                break;


            }
        }

        // Without a selection there is nothing to store.
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Builds the spinner entries in display order. Entry 0 is the placeholder with drawable
     * noimage_24dp, and the rest pair a localized color name with its swatch. Each name here must
     * match a case label in spinnerListener for that language, or picking it does nothing.
     */
    public void initColorList() {
        mColorList = new ArrayList<>();
        mColorList.add(new ColorItem(getResources().getString(R.string.FarbeWählen), R.drawable.noimage_24dp));
        mColorList.add(new ColorItem(getResources().getString(R.string.Rot), R.drawable.red50_layout_24dp));
        mColorList.add(new ColorItem(getResources().getString(R.string.Pink), R.drawable.pink50_layout_24dp));
        mColorList.add(new ColorItem(getResources().getString(R.string.Lila), R.drawable.purple50_laout_24dp));
        mColorList.add(new ColorItem(getResources().getString(R.string.Dunkellila), R.drawable.deeppurple50_laout_24dp));
        mColorList.add(new ColorItem(getResources().getString(R.string.Indigo), R.drawable.indigo_theme));
        mColorList.add(new ColorItem(getResources().getString(R.string.Blau), R.drawable.blue50_layout_24dp));
        mColorList.add(new ColorItem(getResources().getString(R.string.Hellblau), R.drawable.lightblue_layout_24dp));
        mColorList.add(new ColorItem(getResources().getString(R.string.Cyan), R.drawable.cyan_layout_24dp));
        mColorList.add(new ColorItem(getResources().getString(R.string.Teal), R.drawable.teal_theme));
        mColorList.add(new ColorItem(getResources().getString(R.string.Grün), R.drawable.green_layout_24dp));
        mColorList.add(new ColorItem(getResources().getString(R.string.Hellgrün), R.drawable.lightgreen_layout_24dp));
        mColorList.add(new ColorItem(getResources().getString(R.string.Lime), R.drawable.lime_theme));
        mColorList.add(new ColorItem(getResources().getString(R.string.Gelb), R.drawable.yellow_layout_24dp));
        mColorList.add(new ColorItem(getResources().getString(R.string.Amber), R.drawable.amber_theme));
        mColorList.add(new ColorItem(getResources().getString(R.string.Orange), R.drawable.orange_layout_24dp));
        mColorList.add(new ColorItem(getResources().getString(R.string.Dunkelorange), R.drawable.dunkelorange_theme));
        mColorList.add(new ColorItem(getResources().getString(R.string.Braun), R.drawable.brown_layout_24dp));
        mColorList.add(new ColorItem(getResources().getString(R.string.Grau), R.drawable.gray_layout_24dp));
        // Last entry. A new color needs both an entry here and a matching case with a style in the
        // listener.
        mColorList.add(new ColorItem(getResources().getString(R.string.Blaugrau), R.drawable.blaugrau_theme));

    }

}
