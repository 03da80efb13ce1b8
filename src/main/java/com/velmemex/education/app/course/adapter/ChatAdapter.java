/*
 * Shows chat messages in a RecyclerView, one row per ChatMsg with the sender's name and the
 * message body rendered from HTML. The list given to the constructor is held by reference, so a
 * caller can add messages through getmMsgList and then notify the adapter to redraw.
 */
package com.velmemex.education.app.course.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.talsalin.education.R;
import com.velmemex.education.utils.MUtils;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    /**
     * Never copied: item count and binding always read the caller's list as it is now.
     */
    private List<ChatMsg> mMsgList;

    public ChatAdapter(List<ChatMsg> mMsgList) {
        this.mMsgList = mMsgList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_message_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ChatMsg msg = mMsgList.get(position);

        // Tags are first stripped with MUtils.delHTMLTag and the rest goes through Html.fromHtml;
        // from API 24 the two-argument form with the legacy mode is used, since the one-argument
        // form is deprecated there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.tv_msg.setText(Html.fromHtml(MUtils.delHTMLTag(msg.getContent()),
                    Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.tv_msg.setText(Html.fromHtml(MUtils.delHTMLTag(msg.getContent())));
        }
        holder.tv_name.setText(msg.getSender());
    }

    @Override
    public int getItemCount() {
        return mMsgList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_msg;
        TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    /**
     * Returns the very list the adapter renders, so edits made through it show after a notify
     * call.
     */
    public List<ChatMsg> getmMsgList() {
        return mMsgList;
    }
}
