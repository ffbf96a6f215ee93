/*
 * Adds nothing to AppCompatEditText and offers only the two-argument constructor used when a
 * layout is inflated.
 */
package cn.dallabex.nixan.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The search field. */
public class MyEditText extends AppCompatEditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
