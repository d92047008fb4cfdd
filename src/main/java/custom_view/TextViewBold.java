/*
 * The one-argument constructor delegates to the two-argument one. The bold face is set after XML
 * attributes are applied, so it overrides any typeface from a layout.
 */
package custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView in the machine's bold sans-serif face. */
public class TextViewBold extends TextView {

    public TextViewBold(Context context) {
        this(context, null);
    }

    public TextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
    }
}
