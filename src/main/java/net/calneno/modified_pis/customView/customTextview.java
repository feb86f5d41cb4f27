/*
 * Text view that sets black, 16-unit, light sans-serif text in every constructor. It runs after
 * the superclass has applied the XML attributes, so it replaces any colour, size or typeface given
 * there.
 */
package net.calneno.modified_pis.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class customTextview extends AppCompatTextView {
    public customTextview(Context context) {
        super(context);
        setType(context);
    }

    public customTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }

    public customTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }

    /**
     * The one-argument setTextSize uses scaled pixels, so the text still follows the user's
     * font-size setting.
     */
    public void setType(Context context) {
        setTextColor(Color.BLACK);
        this.setTextSize(16);
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }
}
