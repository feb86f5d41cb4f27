package net.calneno.modified_pis;

import android.util.SparseArray;

/**
 * Callback of network/weatherDataJsonLoader: receives the parsed weather values.
 */
public interface OnTaskComplete {
    void updateList(SparseArray<String> result);
}
