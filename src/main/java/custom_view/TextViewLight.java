/*
 * Both constructors reach the two-argument one. It sets the light family after the superclass
 * reads the XML attributes, so a typeface given in a layout is replaced.
 */
package custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView in the machine's light sans-serif face. */
public class TextViewLight extends TextView {

    public TextViewLight(Context context) {
        this(context, null);
    }

    public TextViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }
}
