/*
 * Both constructors end in the two-argument one. It sets the face after the superclass has read
 * the XML attributes, so this face replaces any typeface given in a layout.
 */
package custom_view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

/** An EditText in the machine's regular sans-serif face. */
public class EditTextRegular extends EditText {

    public EditTextRegular(Context context) {
        this(context, null);
    }

    public EditTextRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
    }
}
