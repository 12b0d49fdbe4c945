package melrarix.de.hausaufgaben;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Fragment mit dem Uhrzeit-Dialog für die Zeit der Benachrichtigung
 */
public class TimePickerFragment extends DialogFragment {

    /**
     * Erstellt den Dialog
     * @param savedInstanceState gespeicherter State
     * @return Erstellter Dialog
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int hour = 18;
        int minute = 0;


        // The hosting activity must implement TimePickerDialog.OnTimeSetListener or this cast
        // throws. The dialog starts at 18:00, with 12 or 24 hours following the device setting.
        return new TimePickerDialog(getActivity(), (TimePickerDialog.OnTimeSetListener) getActivity(), hour, minute, DateFormat.is24HourFormat(getActivity()));
    }
}
