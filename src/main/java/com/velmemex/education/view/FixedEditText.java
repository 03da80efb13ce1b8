/*
 * A framed edit text with a counter label that shows the current text length against a maximum
 * read from XML, formatted as length/max. The two attribute constructors differ. The two-argument
 * one applies a text size attribute and refreshes the counter in afterTextChanged. The
 * three-argument one reads the size without applying it and refreshes the counter in
 * onTextChanged.
 */
package com.velmemex.education.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talsalin.education.R;

public class FixedEditText extends FrameLayout {

    /**
     * Filled in with the current length and then the maximum. For example, 12 characters with the
     * default maximum give 12/30.
     */
    private static final String INDICATOR_FORMAT = "%s/%s";

    /**
     * This class only displays this value in the counter; it does not attach an input filter.
     */
    private int mMaxLength = 30;
    private int mTextLength = 0;
    private EditText mEditText;
    private TextView mTvIndicator;

    public FixedEditText(Context context) {
        // Passes null attributes, so the two-argument constructor's defaults apply: a maximum of
        // 30, no hint and the layout's own text size.
        this(context, null);
    }

    public FixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedEditText);
        mMaxLength = a.getInt(2, 30);
        String hint = a.getString(1);
        // A value of -1 marks a missing size, and only a positive size is applied. It is applied
        // in raw pixels because getDimensionPixelSize has already converted it.
        int textSize = a.getDimensionPixelSize(5, -1);
        a.getColor(4, -1);
        a.recycle();

        inflate(context, R.layout.view_fixed_edit_text, this);
        mTvIndicator = (TextView) findViewById(R.id.tv_indicator);
        mEditText = (EditText) findViewById(R.id.et_content);
        if (textSize > 0) {
            mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        mEditText.setHint(hint);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the characters of the whole text after each change. Nothing here sets the
                // label before the first edit.
                mTvIndicator.setText(String.format(INDICATOR_FORMAT, editable.toString().length(), mMaxLength));
            }
        });
    }

    public FixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedEditText);
        mMaxLength = a.getInt(2, 30);
        String hint = a.getString(1);
        a.getDimensionPixelSize(5, -1);
        a.getColor(4, -1);
        a.recycle();

        inflate(context, R.layout.view_fixed_edit_text, this);
        mTvIndicator = (TextView) findViewById(R.id.tv_indicator);
        mEditText = (EditText) findViewById(R.id.et_content);
        mEditText.setHint(hint);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the length of the text after the change, so it gives the same count as the
                // afterTextChanged version in the other constructor.
                mTvIndicator.setText(String.format(INDICATOR_FORMAT, s.length(), mMaxLength));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Goes through the inner edit text, so its text watcher also refreshes the counter.
     */
    public void setText(String text) {
        mEditText.setText(text);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Replaces any focus listener already set on the inner edit text rather than adding another
     * one.
     */
    public void addOnFocusChangeListener(View.OnFocusChangeListener listener) {
        mEditText.setOnFocusChangeListener(listener);
    }
}
