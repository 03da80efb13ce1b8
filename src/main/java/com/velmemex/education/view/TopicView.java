/*
 * Renders one topic row from either of two models by passing both to a private bind, which sets
 * the avatar, name, title and rich-text body and installs the tap handler. The Topic overload
 * passes no name, so the name view is cleared. The GzTops overload supplies the author's real
 * name. Each bind replaces the click listener, so a reused row opens the topic it last showed.
 */
package com.velmemex.education.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.TopicDetailActivity;
import com.velmemex.education.app.luntan.model.GzTops;
import com.velmemex.education.model.Topic;

/**
 * One forum topic in a list: author's avatar (and name when known), title and the start of its text;
 * a tap opens the topic.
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
        // The null name clears any name left from an earlier GzTops bind when this view is reused
        // for another row.
        bind(topic.getAvatar(), null, topic.getTopicName(), topic.getContent(), topic.getTopicId(), topic.getUserId());
    }

    public void bindTopic(GzTops<?> topic) {
        bind(topic.getAvatar(), topic.getRealName(), topic.getTopicName(), topic.getContent(), topic.getTopicId(), topic.getUserId());
    }

    /** A tap opens the topic's detail with the extras every topic row passes. */
    private void bind(String avatar, String name, String title, String content, String topicId, String userId) {
        // The ids are captured in the lambda at bind time, so later binds never change what an
        // earlier listener opens; each bind installs a fresh listener.
        setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), TopicDetailActivity.class)
                .putExtra("topicId", topicId).putExtra("userId", userId)));
        // Glide.with(this) ties the load to this view; circleCropTransform crops the avatar to a
        // circle before it is shown.
        Glide.with(this).load(avatar).apply(RequestOptions.circleCropTransform()).into(mAvatar);
        mName.setText(name);
        mTitle.setText(title);
        mContent.setRichText(content);
    }
}
