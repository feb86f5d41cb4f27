package net.calneno.modified_pis.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import net.calneno.modified_pis.R;

/**
 * Spinner rows for a fixed list of texts, shown in the same row layout as
 * CustomizedCursorAdapter's spinner sections.
 */
public class spinnerAdapter extends ArrayAdapter<String> {

    String[] list;

    public spinnerAdapter(Context context, String[] list) {
        super(context, R.layout.spinner_list_item, R.id.tvSpinnerMethod, list);
        setDropDownViewResource(R.layout.spinner_list_item);
        this.list = list;
    }

    public String[] getList() {
        return list;
    }
}
