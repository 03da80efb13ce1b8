/*
 * Wraps AppCompatSeekBar by installing its own OnSeekBarChangeListener. That listener forwards
 * each event to the optional OnProgressChangeListener and records whether a drag is under way.
 * While a drag is under way, onDraw paints the transformed progress as text centred over the
 * thumb; the end of the drag clears the flag and redraws to remove the label. Callers must use
 * setOnProgressChangeListener, because calling setOnSeekBarChangeListener again would replace the
 * forwarding listener.
 */
package com.velmemex.education.view.discreteseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar (0..100) that, while dragged, shows the value through its NumericTransformer above
 * the thumb.
 */
public class DiscreteSeekBar extends AppCompatSeekBar {

    /**
     * Turns raw progress into the label text; useStringTransform chooses which of the other two
     * methods onDraw calls.
     */
    public static abstract class NumericTransformer {
        public abstract int transform(int value);

        public abstract String transformToString(int value);

        public abstract boolean useStringTransform();
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private NumericTransformer mTransformer;
    private OnProgressChangeListener mListener;
    /**
     * This flag is true between the start and the stop of a touch drag, and the label is drawn
     * only then.
     */
    private boolean mTracking;
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabelPaint.setColor(Color.DKGRAY);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        // The size is 12 in scaled pixels, so the label follows the user's font size setting.
        mLabelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    mListener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTracking = true;
                if (mListener != null) {
                    mListener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTracking = false;
                // The redraw removes the label left over from the last drag frame.
                invalidate();
                if (mListener != null) {
                    mListener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        mTransformer = transformer;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    /**
     * The second colour goes to the label text drawn above the thumb.
     */
    public void setThumbColor(int thumbColor, int indicatorColor) {
        setThumbTintList(ColorStateList.valueOf(thumbColor));
        mLabelPaint.setColor(indicatorColor);
    }

    public void setScrubberColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No label is drawn without a transformer or a thumb drawable.
        if (mTracking && mTransformer != null && getThumb() != null) {
            int value = getProgress();
            String label = mTransformer.useStringTransform()
                    ? mTransformer.transformToString(value) : String.valueOf(mTransformer.transform(value));
            // The label x is the padding left plus the centre of the thumb's bounds. A baseline at
            // -ascent puts the top of the text at the view's top edge.
            canvas.drawText(label, getPaddingLeft() + getThumb().getBounds().centerX(), -mLabelPaint.ascent(), mLabelPaint);
        }
    }
}
