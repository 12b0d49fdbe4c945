/*
 * Spinner adapter that shows each ColorItem as a row with its drawable and name, using the same
 * row for the closed spinner and for its drop-down list.
 */
package melrarix.de.hausaufgaben;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ColorAdapter extends ArrayAdapter<ColorItem> {
    public ColorAdapter(Context context, ArrayList<ColorItem> colorList) {
        // Resource 0 is passed because initView inflates its own row layout instead of using
        // ArrayAdapter's default view.
        super(context, 0, colorList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    /**
     * Reuses convertView when one is given and inflates color_spinner_row only otherwise. A null
     * item leaves the row as it was inflated or recycled.
     */
    private View initView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.color_spinner_row, parent, false);
        }
        ImageView imageViewColor = convertView.findViewById(R.id.image_view_color);
        TextView textViewName = convertView.findViewById(R.id.text_view_color);
        ColorItem currentItem = getItem(position);
        if (currentItem != null) {

            imageViewColor.setImageResource(currentItem.getColorImage());
            textViewName.setText(currentItem.getColorName());
        }
        return convertView;
    }
}
