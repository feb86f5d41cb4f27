/*
 * Date field that opens a date picker when tapped, seeded with today's date. When a date is
 * picked, it stores the full date in the default shared preferences and shows only its day-of-year
 * number in the field. The calendar is created on each click and then read and updated by the
 * listener, so a click must come before any onDateSet. Focus is turned off, so the keyboard never
 * opens and taps are the only way to enter a value.
 */
package net.calneno.modified_pis.customView;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.calneno.modified_pis.R;

public class DateEditText extends AppCompatEditText implements View.OnClickListener {

    Calendar myCalendar = null;
    View dialogView;

    public DateEditText(Context context) {
        super(context);
        init();
    }

    public DateEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * All three constructors share this setup; with focus disabled, a tap delivers onClick instead
     * of placing a text cursor.
     */
    private void init() {
        setBackgroundResource(R.drawable.edittext);
        setTextColor(Color.BLACK);
        setFocusable(false);
        setOnClickListener(this);
        dialogView = View.inflate(getContext(), R.layout.date_picker, null);
    }

    @Override
    public void onClick(View v) {
        try {
            // A new instance on every click makes the dialog open on the current date, not on the
            // last date picked.
            myCalendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                    dateSetListener, myCalendar.get(Calendar.YEAR),
                    myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on myCalendar having been assigned by onClick before the dialog that calls back here
     * was shown.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Reads the picker view's getters instead of the callback arguments; its month is
            // zero-based like Calendar.MONTH, so no offset is needed.
            myCalendar.set(Calendar.YEAR, view.getYear());
            myCalendar.set(Calendar.MONTH, view.getMonth());
            myCalendar.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());
            String dateFormat = "dd-MM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, new Locale(
                    "en", "EN"));
            String date = sdf.format(myCalendar.getTime());
            SharedPreferences sd = PreferenceManager.getDefaultSharedPreferences(getContext());
            // The write is synchronous, so the "selected_date" key holds the dd-MM-yyyy string
            // when this returns; each pick overwrites it. Day-of-year values run from 1 to 365, or
            // 366 in a leap year.
            sd.edit().putString("selected_date", date).commit();
            // The field shows the day of the year, the full date goes to preferences
            int dayOfYear = myCalendar.get(Calendar.DAY_OF_YEAR);
            setText(String.valueOf(dayOfYear));
        }
    };

}
