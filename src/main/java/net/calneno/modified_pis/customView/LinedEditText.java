/*
 * Multi-line text field that draws grey horizontal rules under its text lines, like ruled paper.
 * The rules fill the whole view height even when there is little text. The rect and paint are made
 * once in the constructor and reused on every draw.
 */
package net.calneno.modified_pis.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LinedEditText extends AppCompatEditText {
    private Rect mRect;
    private Paint mPaint;

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRect = new Rect();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(Color.parseColor("#C0C0C0"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For example, height 200 and line height 50 give 4 rules; if the text already wraps to 6
        // lines, 6 rules are drawn.
        int height = getHeight();
        int line_height = getLineHeight();

        // lineCount -> Used to determine number of lines in edittext with lines
        int count = height / line_height;

        // no. of lines > height of edittext
        if (getLineCount() > count)
            count = getLineCount();

        Rect r = mRect;
        Paint paint = mPaint;
        // getLineBounds returns the first line's baseline; each later rule moves down by one line
        // height.
        int baseline = getLineBounds(0, r);

        for (int i = 0; i < count; i++) {

            // Drawn one pixel below each text baseline.
            canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
            baseline += getLineHeight();
        }

        // Called after the rules, so the text paints on top of them.
        super.onDraw(canvas);
    }
}
