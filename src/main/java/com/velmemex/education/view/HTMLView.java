/*
 * A text view that parses every text it receives as HTML, handles links by default and adds custom
 * handling for img and strike tags. Image sources are looked up as files in external storage,
 * named by MUtils.getMD5 of the source. A missing file yields no drawable, and the source is only
 * logged. The tag handler puts a clickable span over an image's placeholder character. It turns
 * strike tags into strikethrough spans by marking the opening position and widening the span when
 * the tag closes. The class can also write a bitmap out as a PNG file.
 */
package com.velmemex.education.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.CloseUtils;
import com.velmemex.education.utils.MUtils;
import com.velmemex.education.utils.XLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.XMLReader;

public class HTMLView extends AppCompatTextView{
    private Context mContext;
    /**
     * Holds the raw text as passed in, before HTML parsing; a null text is stored as an empty
     * string.
     */
    private CharSequence mText;
    public HTMLView(Context context) {
        super(context);
        init(context);
    }

    public HTMLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HTMLView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (text == null) {
            mText = "";
        } else {
            mText = text;
        }
        // Passes on the parsed Spanned rather than the raw string; toString drops any spans the
        // caller's text carried.
        super.setText(Html.fromHtml(mText.toString(), new MyImageGetter(), new MyTagHandler()), type);
    }

    @Override
    protected MovementMethod getDefaultMovementMethod() {
        // LinkMovementMethod makes ClickableSpans, including the image click spans added below,
        // respond to taps.
        return LinkMovementMethod.getInstance();
    }

    @Override
    protected boolean getDefaultEditable() {
        // Returning true makes the view keep an editable buffer by default.
        return true;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    class MyImageGetter implements Html.ImageGetter{
        private Drawable drawable = null;
        @Override
        public Drawable getDrawable(String source) {
            // The file name comes from the source string, so the same source always maps to the
            // same local file.
            String filename = MUtils.getMD5(source);
            File file = new File(Environment.getExternalStorageDirectory(), filename);
            Drawable drawable;
            if (file.exists()) {
                XLog.e("--------存在-----");
                drawable = Drawable.createFromPath(file.getAbsolutePath());
                if (drawable != null) {
                    // The bounds are twice the intrinsic size, so the image is drawn at double
                    // scale. For example, a 100 by 60 image occupies 200 by 120.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2, drawable.getIntrinsicHeight() * 2);
                }
            } else {
                XLog.e("--------不存在-----");
                XLog.e("source is " + source);
                try {
                    // Only logs the URL. Any throwable is caught so that HTML parsing continues,
                    // and this call still returns null.
                    getNetworkImg(source);
                } catch (Throwable t) {
                    t.printStackTrace();
                    XLog.e(t);
                }
                // When the getter returns null, Html falls back to its own placeholder image.
                drawable = null;
            }
            return drawable;
        }
    }

    private void getNetworkImg(String urlStr) {
        XLog.d("url :" + urlStr);
    }

    public void saveMyBitmap(String filename, Bitmap bitmap) {
        File file = new File("/sdcard/" + filename);

        // A failure in createNewFile is ignored. FileOutputStream below then tries to create the
        // file itself.
        try {
            file.createNewFile();
        } catch (IOException e) {
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the stream is released even when the write throws.
            CloseUtils.closeIO(fos);
        }
    }

    class MyTagHandler implements Html.TagHandler {
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            XLog.d("TAG-->", tag);
            XLog.d("output-->", output.toString());
            // Takes the ImageSpan covering the last character and lays a clickable span over the
            // same range, carrying that span's source.
            if (tag.toLowerCase().equals("img")) {
                XLog.d("opening-->", opening + "");
                int len = output.length();
                ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
                XLog.d("images-->", images.length + "");
                String imgURL = images[0].getSource();
                XLog.d("imgURL-->", imgURL + "");
                output.setSpan(new ImageClickSpan(mContext, imgURL), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (tag.equalsIgnoreCase("strike")) {
                int len = output.length();
                XLog.e("opening-->", opening + "");
                if (opening) {
                    // mark where the strike starts; the span is widened on the closing tag
                    output.setSpan(new StrikethroughSpan(), len, len, Spannable.SPAN_MARK_MARK);
                } else {
                    // On a closing tag, scans from the newest span backwards so the innermost open
                    // marker is paired first. Markers are told apart by their MARK_MARK flag,
                    // because completed spans are EXCLUSIVE_EXCLUSIVE.
                    StrikethroughSpan[] sss = output.getSpans(0, len, StrikethroughSpan.class);
                    if (sss.length > 0) {
                        for (int i = sss.length - 1; i >= 0; i--) {
                            if (output.getSpanFlags(sss[i]) == Spannable.SPAN_MARK_MARK) {
                                int where = output.getSpanStart(sss[i]);
                                output.removeSpan(sss[i]);
                                // A strike that opens and closes at the same offset gets no span.
                                // A marker at 5 with len 5 is just removed, while a marker at 5
                                // with len 12 becomes a strike from 5 to 12.
                                if (where != len) {
                                    output.setSpan(new StrikethroughSpan(), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                break;
                            }
                        }
                    }
                }
            } else {
                XLog.d("TAG-->", tag + "--不做处理");
            }
        }
    }

    /**
     * Carries the image source, so that a tap on the image can be handled with its URL.
     */
    class ImageClickSpan extends ClickableSpan {
        private Context context;
        private String url;
        public ImageClickSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            XLog.d("TAG-->", "ImageClickSpan");
            showPicDiaXLog(url);
        }
    }


    private void showPicDiaXLog(final String source) {
    }
}
