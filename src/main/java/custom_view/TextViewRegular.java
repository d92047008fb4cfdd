/*
 * Code-built and inflated views both pass through the two-argument constructor. The face is set
 * after the superclass applies attributes, so it overrides any layout typeface.
 */
package custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView in the machine's regular sans-serif face. */
public class TextViewRegular extends TextView {

    public TextViewRegular(Context context) {
        this(context, null);
    }

    public TextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
