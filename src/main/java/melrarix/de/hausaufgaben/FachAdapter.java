/*
 * Spinner adapter that shows each FachItem as a row with an icon and a name. The icon is stored as
 * a drawable name and turned into a resource id each time a row is bound, in both the closed
 * spinner and the drop-down list.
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

public class FachAdapter extends ArrayAdapter<FachItem> {
    public FachAdapter(Context context, ArrayList<FachItem> fachList) {
        // Resource 0 is passed because initView inflates fach_spinner_row itself.
        super(context, 0, fachList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return initView(position, convertView, parent);
    }

    private View initView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fach_spinner_row, parent, false);
        }
        ImageView imageViewFach = convertView.findViewById(R.id.image_view_fach);
        TextView textViewName = convertView.findViewById(R.id.text_view_fach);
        FachItem currentItem = getItem(position);
        if(currentItem != null) {
            // getIdentifier looks the name up among this package's drawables and returns 0 when no
            // drawable has that name.
            imageViewFach.setImageResource(getContext().getResources().getIdentifier(currentItem.getFachImage(),"drawable",getContext().getPackageName()));
            textViewName.setText(currentItem.getFachName());
        }
        return convertView;
    }
}
