/*
 * Applies the Rubik-Regular.ttf typeface from FontUtil on every construction path.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.selnorex.iting.utils.FontUtil;

/**
 * 使用应用字体（assets 中的 Rubik）的 TextView
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        // Passing the platform's textViewStyle keeps default TextView styling while sending both
        // shorter constructors to the one that sets the typeface.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontUtil.INSTANCE.getTypeface(context, "Rubik-Regular.ttf"));
    }
}
