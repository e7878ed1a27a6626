/*
 * A text view that sets its typeface to the ebrima.ttf font from assets. The font is applied only
 * when layout attributes are present, so a view constructed in code with just a Context keeps the
 * default typeface.
 */
package comida.clock.wallpaper.night.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import comida.clock.wallpaper.night.R;

public class TextFont extends AppCompatTextView {

    public TextFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    public TextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public TextFont(Context context) {
        super(context);
        applyAttributes(null);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MyMainTextView);
            // Loads the font file again for each view rather than through FontLoader.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "ebrima.ttf"));
            a.recycle();
        }
    }
}
