/*
 * Lists question-and-answer messages in a RecyclerView: each row shows the asker's name and HTML
 * question, plus a block with the answerer's name and HTML answer when an answer exists. The list
 * is held by reference, so changes the caller makes appear once the adapter is notified.
 */
package com.velmemex.education.app.course.adapter;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gensee.entity.QAMsg;
import com.talsalin.education.R;

import java.util.List;

public class QaAdapter extends RecyclerView.Adapter<QaAdapter.ViewHolder> {

    private List<QAMsg> mMsgList;

    public QaAdapter(List<QAMsg> mMsgList) {
        this.mMsgList = mMsgList;
    }

    @Override
    public QaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_qa_layout, parent, false);
        QaAdapter.ViewHolder viewHolder = new QaAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(QaAdapter.ViewHolder holder, int position) {

        QAMsg msg = mMsgList.get(position);

        // From API 24 the two-argument Html.fromHtml with the legacy mode is used; older versions
        // only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.tv_msg.setText(Html.fromHtml(msg.getQuestion(),
                    Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.tv_msg.setText(Html.fromHtml(msg.getQuestion()));
        }
        holder.tv_name.setText(msg.getQuestOwnerName());

        // Visibility is set in both branches because rows are recycled: a holder that showed an
        // answer may be rebound to a question with none, and one hidden earlier must be shown
        // again.
        if (TextUtils.isEmpty(msg.getAnswer())) {
            holder.ll_answer.setVisibility(View.GONE);
        } else {
            holder.ll_answer.setVisibility(View.VISIBLE);
            holder.tv_name2.setText(msg.getAnswerOwner());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tv_msg2.setText(Html.fromHtml(msg.getAnswer(),
                        Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tv_msg2.setText(Html.fromHtml(msg.getAnswer()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMsgList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_msg;
        TextView tv_name;
        TextView tv_msg2;
        TextView tv_name2;

        /**
         * Wraps the answerer's name and text so the whole answer block can be hidden at once.
         */
        View ll_answer;

        public ViewHolder(View view) {
            super(view);
            tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_msg2 = (TextView) view.findViewById(R.id.tv_msg2);
            tv_name2 = (TextView) view.findViewById(R.id.tv_name2);
            ll_answer = view.findViewById(R.id.ll_answer);
        }
    }
}
