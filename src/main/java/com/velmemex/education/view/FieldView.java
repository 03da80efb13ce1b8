/*
 * A labelled form field that inflates one layout and reveals one value widget chosen by a field
 * type read from XML attributes. Text, password and number types get an edit text, list and date
 * get a text view, and image gets an image row. setValue stores the value and copies it into both
 * the text view and the edit text; for images it also loads the value into the image view through
 * Glide. getValue falls back from the stored value to the edit text, then the text view, then the
 * default value, and finally an empty string. A ValuePicker can supply a value from the field
 * name, title and default.
 */
package com.velmemex.education.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talsalin.education.R;
import com.velmemex.education.utils.StringUtils;
import com.velmemex.education.utils.glide.GlideCircleTransform;

public class FieldView extends FrameLayout {

    /**
     * Starts as TEXT; the attribute constructor overwrites it by ordinal.
     */
    private FieldType mFieldType = FieldType.TEXT;
    private String mFieldName;
    private String mFieldTitle;
    private String mDefaultValue;
    private String mHint;
    private boolean mNullable = true;
    private int mMaxLength;
    private TextView mTvFieldName, mTvFieldValue;
    private EditText mEtFieldValue;
    private LinearLayout mLlImage;
    private ImageView mIvFieldValue;

    private ValuePicker mValuePicker;
    /**
     * Null until setValue or showDialog sets it. While it is null, getValue reads the widgets
     * instead.
     */
    private String mValue;

    /**
     * Reads no attributes and inflates no layout, so the widget getters return null for a view
     * built this way.
     */
    public FieldView(@NonNull Context context) {
        super(context);
    }

    public FieldView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FieldView);
        int fieldType = a.getInt(5, 1);
        mFieldName = a.getString(1);
        mFieldTitle = a.getString(2);
        mDefaultValue = a.getString(0);
        mHint = a.getString(3);
        a.recycle();

        // The integer is used as an enum ordinal, so the XML values must follow the declaration
        // order of FieldType. Any value outside 0 to 6 throws ArrayIndexOutOfBoundsException.
        mFieldType = FieldType.values()[fieldType];
        // Normalises a missing hint to an empty string, so later setHint calls always receive a
        // non-null value.
        if (mHint == null || mHint.isEmpty()) {
            mHint = "";
        }
        initView();
    }

    protected void initView() {
        // Inflates the layout into this view itself, so the children are found with this view's
        // own findViewById.
        inflate(getContext(), R.layout.view_field, this);
        mTvFieldName = (TextView) findViewById(R.id.tv_field_name);
        mTvFieldValue = (TextView) findViewById(R.id.tv_field_value);
        mEtFieldValue = (EditText) findViewById(R.id.et_field_value);
        mIvFieldValue = (ImageView) findViewById(R.id.iv_field_value);
        mLlImage = (LinearLayout) findViewById(R.id.ll_image);
        mTvFieldName.setText(mFieldTitle);

        // Each case makes one widget visible; the others are left as the layout defines them.
        switch (mFieldType) {
            case TEXT:
                showAsEditText(InputType.TYPE_CLASS_TEXT);
                break;
            case PASSWORD:
                // The password variation only takes effect when it is combined with
                // TYPE_CLASS_TEXT, which is why the two flags are ORed.
                showAsEditText(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case INTEGER:
                showAsEditText(InputType.TYPE_CLASS_NUMBER);
                break;
            case DECIMAL:
                showAsEditText(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case LIST:
            case DATE:
                mTvFieldValue.setVisibility(View.VISIBLE);
                // The default value is shown as a hint, not as text. getValue therefore reaches it
                // only through the mDefaultValue fallback.
                mTvFieldValue.setHint(StringUtils.isValid(mDefaultValue) ? mDefaultValue : mHint);
                break;
            case IMAGE:
                mLlImage.setVisibility(View.VISIBLE);
                mIvFieldValue.setImageResource(R.mipmap.default_avatar);
                break;
            default:
                break;
        }
    }

    private void showAsEditText(int inputType) {
        mEtFieldValue.setVisibility(View.VISIBLE);
        mEtFieldValue.setInputType(inputType);
        // A valid default fills in the text itself; the hint is shown only when there is no valid
        // default.
        if (StringUtils.isValid(mDefaultValue)) {
            mEtFieldValue.setText(mDefaultValue);
        } else {
            mEtFieldValue.setHint(mHint);
        }
    }

    private void showDialog(View view) {
        // With no picker the value becomes empty, which still clears both text widgets.
        if (mValuePicker != null) {
            mValue = mValuePicker.pick(mFieldName, mFieldTitle, mDefaultValue);
        } else {
            mValue = "";
        }
        // Writes the same value into both widgets, because only one of them is visible for a given
        // type.
        mTvFieldValue.setText(mValue);
        mEtFieldValue.setText(mValue);
    }

    public FieldType getFieldType() {
        return mFieldType;
    }

    /**
     * Only updates the field. The widget that initView made visible stays the same.
     */
    public void setFieldType(FieldType fieldType) {
        this.mFieldType = fieldType;
    }

    public String getFieldName() {
        return mFieldName;
    }

    public void setFieldName(String fieldName) {
        this.mFieldName = fieldName;
    }

    public String getFieldTitle() {
        return mFieldTitle;
    }

    public void setFieldTitle(String fieldTitle) {
        this.mFieldTitle = fieldTitle;
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }

    public void setDefaultValue(String mDefaultValue) {
        this.mDefaultValue = mDefaultValue;
    }

    public String getHint() {
        return mHint;
    }

    public void setHint(String mHint) {
        this.mHint = mHint;
    }

    public boolean isNullable() {
        return mNullable;
    }

    public void setNullable(boolean nullable) {
        this.mNullable = nullable;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public void setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
    }

    public TextView getTvFieldName() {
        return mTvFieldName;
    }

    public void setTvFieldName(TextView mTvFieldName) {
        this.mTvFieldName = mTvFieldName;
    }

    public TextView getTvFieldValue() {
        return mTvFieldValue;
    }

    public void setTvFieldValue(TextView mTvFieldValue) {
        this.mTvFieldValue = mTvFieldValue;
    }

    public EditText getEtFieldValue() {
        return mEtFieldValue;
    }

    public void setEtFieldValue(EditText mEtFieldValue) {
        this.mEtFieldValue = mEtFieldValue;
    }

    public ValuePicker getValuePicker() {
        return mValuePicker;
    }

    public void setValuePicker(ValuePicker valuePicker) {
        mValuePicker = valuePicker;
    }

    /**
     * For IMAGE only the stored value counts, because the image row holds no text to fall back to.
     */
    public String getValue() {
        if (mFieldType == FieldType.IMAGE) {
            return mValue == null ? "" : mValue;
        } else {
            // Example: a TEXT field that never had setValue called, with an empty edit text and an
            // empty text view, returns the default value if it is valid, and an empty string
            // otherwise.
            String ret = mValue == null ? mEtFieldValue.getText().toString() : mValue;
            if (!StringUtils.isValid(ret)) {
                ret = mTvFieldValue.getText().toString();
            }
            if (!StringUtils.isValid(ret)) {
                ret = mDefaultValue;
            }
            if (!StringUtils.isValid(ret)) {
                ret = "";
            }
            return ret;
        }
    }

    /**
     * The value is stored first, so getValue returns it no matter what the widgets show.
     */
    public void setValue(String value) {
        this.mValue = value;
        if (mFieldType == FieldType.IMAGE) {
            // The value is used as the Glide load source, with the default avatar shown while
            // loading and an error drawable shown on failure. DiskCacheStrategy.ALL caches both
            // the source data and the transformed result.
            RequestOptions options = RequestOptions.circleCropTransform()
                    .placeholder(R.mipmap.default_avatar)
                    .centerCrop()
                    .error(R.drawable.display_error)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(getContext()));
            Glide.with(this)
                    .load(value)
                    .apply(options)
                    .into(mIvFieldValue);
        }
        // Written into the text widgets even for image fields, although only the image row is
        // visible.
        getTvFieldValue().setText(value);
        getEtFieldValue().setText(value);
    }

    /**
     * Returns the chosen value synchronously, and showDialog stores the result directly as the
     * field's value.
     */
    public interface ValuePicker {
        String pick(String fieldName, String fieldTitle, String defaultValue);
    }

    /**
     * The order of the constants matters, because the constructor maps the XML integer n to
     * values()[n].
     */
    public enum FieldType {
        TEXT,
        INTEGER,
        DECIMAL,
        IMAGE,
        PASSWORD,
        DATE,
        LIST
    }
}
