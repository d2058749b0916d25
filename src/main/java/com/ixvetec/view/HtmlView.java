package com.ixvetec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that shows rendered HTML or BBCode; filled through
 * {@link com.ixvetec.util.bbcode.HtmlHelper}.
 */
public class HtmlView extends TextView {

    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
