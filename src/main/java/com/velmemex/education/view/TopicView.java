package com.velmemex.education.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.model.GzTops;
import com.velmemex.education.model.Topic;

/**
 * One forum topic in a list: author's avatar (and name when known), title and the start of its text.
 */
public class TopicView extends LinearLayout {
    private final ImageView mAvatar;
    private final TextView mName;
    private final TextView mTitle;
    private final RichTextView mContent;

    public TopicView(Context context) {
        this(context, null);
    }

    public TopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.view_topic, this);
        mAvatar = findViewById(R.id.topic_view_avatar);
        mName = findViewById(R.id.topic_view_name);
        mTitle = findViewById(R.id.topic_view_title);
        mContent = findViewById(R.id.topic_view_content);
    }

    public void bindTopic(Topic topic) {
        bind(topic.getAvatar(), null, topic.getTopicName(), topic.getContent());
    }

    public void bindTopic(GzTops<?> topic) {
        bind(topic.getAvatar(), topic.getRealName(), topic.getTopicName(), topic.getContent());
    }

    private void bind(String avatar, String name, String title, String content) {
        Glide.with(this).load(avatar).apply(RequestOptions.circleCropTransform()).into(mAvatar);
        mName.setText(name);
        mTitle.setText(title);
        mContent.setRichText(content);
    }
}
