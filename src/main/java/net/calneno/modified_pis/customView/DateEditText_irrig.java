/*
 * Tap-to-pick date field that shows the full dd-MM-yyyy string and writes the same string to the
 * shared "selected_date" preference key. It uses the same key as the day-of-year field, so a pick
 * in either field replaces the other's stored value. Errors show only as a trailing icon. onClick
 * creates the calendar that the listener later updates, so a click must come before any date
 * selection.
 */
package net.calneno.modified_pis.customView;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.widget.AppCompatEditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.calneno.modified_pis.R;

public class DateEditText_irrig extends AppCompatEditText implements View.OnClickListener {

    Calendar myCalendar = null;
    View dialogView;

    public DateEditText_irrig(Context context) {
        super(context);
        init();
    }

    public DateEditText_irrig(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DateEditText_irrig(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.edittext);
        setTextColor(Color.BLACK);
        setFocusable(false);
        setOnClickListener(this);
        dialogView = View.inflate(getContext(), R.layout.date_picker, null);
    }

    /**
     * The message argument is dropped. A null icon clears the end drawable, and
     * setCompoundDrawables uses the drawable's existing bounds, so an icon whose bounds were never
     * set draws with zero size.
     */
    @Override
    public void setError(CharSequence error, Drawable icon) {
        // Only shows the icon, no error popup
        setCompoundDrawables(null, null, icon, null);
    }

    @Override
    public void onClick(View v) {
        try {
            // A fresh instance each time, so the picker opens on today's date and does not
            // remember the previous choice.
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

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Uses the picker view's getters rather than the parameters; both months are
            // zero-based, which matches Calendar.MONTH.
            myCalendar.set(Calendar.YEAR, view.getYear());
            myCalendar.set(Calendar.MONTH, view.getMonth());
            myCalendar.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());
            String dateFormat = "dd-MM-yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, new Locale(
                    "en", "EN"));
            String date = sdf.format(myCalendar.getTime());
            // dd and MM pad to two digits, so the fifth day of the third month shows as "05-03-"
            // followed by the four-digit year.
            setText(date);
            SharedPreferences sd = PreferenceManager.getDefaultSharedPreferences(getContext());
            sd.edit().putString("selected_date", date).commit();
        }
    };

}
