/*
 * Binds one contact row of the message list. Each item is cast to MContact, and its name,
 * description and unread badge are written into the row. The avatar is loaded through Glide as a
 * circle, or the default head is used when there is none. A tap on the row opens the chat through
 * LoginUtil.openIM with the row's id and key.
 */
package com.velmemex.education.app.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talsalin.education.R;
import com.velmemex.education.aliim.LoginUtil;
import com.velmemex.education.app.message.vo.MContact;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.utils.glide.GlideCircleTransform;

import java.util.List;

/**
 * The type parameter is unchecked: convert casts every item to MContact, so the list passed in
 * must hold only MContact objects.
 */
public class MessageAdapter<T> extends CommonAdapter<T> {

    public MessageAdapter(Context context, int layoutId, List<T> datas) {
        super(context,layoutId,datas);
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        // A non-MContact item throws ClassCastException here at bind time, not when the adapter is
        // built.
        final MContact contact = (MContact) t;
        ImageView imageView = (ImageView) holder.getConvertView().findViewById(R.id.iv_image);

        // The title id comes from the IM kit's resource class, not the app's R, so the row layout
        // must contain a view with that id.
        TextView tv_title = (TextView) holder.getConvertView().findViewById(io.rong.imkit.R.id.tv_title);
        TextView tv_date = (TextView) holder.getConvertView().findViewById(R.id.tv_date);
        TextView tv_desc = (TextView) holder.getConvertView().findViewById(R.id.tv_desc);
        TextView tv_tip = (TextView) holder.getConvertView().findViewById(R.id.tv_tip);

        tv_title.setText(contact.name);
        // Rows are recycled, so the date is cleared on each bind; otherwise a reused holder would
        // keep the previous row's text.
        tv_date.setText("");
        tv_desc.setText(contact.getDesc());
        // For example, unRead 3 shows "3". Zero or a negative count hides the badge with GONE, so
        // it takes no space in the row.
        if (contact.unRead > 0) {
            tv_tip.setText(contact.unRead + "");
            tv_tip.setVisibility(View.VISIBLE);
        } else {
            tv_tip.setVisibility(View.GONE);
        }


        // A null or empty icon skips the network load and shows the local default head without the
        // circle transform.
        if (!TextUtils.isEmpty(contact.getIcon())) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.ic_head)
                    .centerCrop()
                    .error(R.drawable.display_error)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(mContext.getApplicationContext()));
            // The application context ties the request to the app's lifetime rather than the host
            // screen.
            Glide.with(mContext.getApplicationContext()).load(contact.getIcon()).apply(options).into(imageView);
        } else {
            Glide.with(mContext.getApplicationContext()).load(R.mipmap.ic_head).into(imageView);
        }

        // The listener is replaced on every bind, so a tap always uses the contact captured for
        // this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginUtil.openIM(mContext, contact.kefuId, contact.key);
            }
        });

    }
}
