/*
 * Dialog fragment that opens a date picker set to today and reports the choice to its host
 * activity.
 */
package melrarix.de.hausaufgaben;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        //Default Datum welches angezeigt werden soll "User frinedly"
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        // The host activity must implement DatePickerDialog.OnDateSetListener, or this cast throws
        // ClassCastException. The month is zero-based, as both Calendar and DatePickerDialog use
        // it.
        return new DatePickerDialog(getActivity(),(DatePickerDialog.OnDateSetListener) getActivity(),year,month,day);
    }
}
