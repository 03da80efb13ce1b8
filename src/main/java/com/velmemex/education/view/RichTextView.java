package com.velmemex.education.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

/**
 * A TextView that shows HTML text (the server's question and comment texts), optionally after a
 * styled prefix.
 */
public class RichTextView extends AppCompatTextView {
    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String html) {
        setText(fromHtml(html));
    }

    public void setRichText(CharSequence prefix, String html) {
        setText(new SpannableStringBuilder(prefix).append(fromHtml(html)));
    }

    private static CharSequence fromHtml(String html) {
        return html == null ? "" : Html.fromHtml(html);
    }
}
