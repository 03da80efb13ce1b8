/*
 * Binds each section-list item, cast to WrongVo, to a row showing a chapter name and a
 * current/total count pair. Tapping the row opens CheckQuestionActivity for that chapter. Null
 * items and items without a chapter id are hidden rather than bound. The click handler passes the
 * item's fields on as Intent extras and shows a toast instead when the chapter has nothing to
 * open.
 */
package com.velmemex.education.app.questions.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.questions.CheckQuestionActivity;
import com.velmemex.education.app.questions.modle.WrongVo;
import com.velmemex.education.common.adapter.base.SectionAdapter;
import com.velmemex.education.common.adapter.base.SectionSupport;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.utils.MToast;

import java.util.List;

public class TabWrongAdapter<T> extends SectionAdapter<T> {

    public TabWrongAdapter(Context context, int layoutId, List<T> datas, SectionSupport
            bankSection) {
        super(context, layoutId, datas, bankSection);
    }

    @Override
    protected void convert(ViewHolder holder, final T t, int position) {
        // A null item is hidden and gets no text or click handler.
        if (t == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        TextView leftTv = (TextView) holder.getView(R.id.text_view);
        TextView currentText = (TextView) holder.getView(R.id.tv_current);
        TextView totalText = (TextView) holder.getView(R.id.tv_total);
        // The cast throws ClassCastException if the list holds anything other than WrongVo,
        // whatever T is declared as.
        final WrongVo wrong = (WrongVo) t;
        // TextUtils.isEmpty is true for both null and "", so either one hides the row.
        if (TextUtils.isEmpty(wrong.chapterId)) {
            holder.itemView.setVisibility(View.GONE);
            return;
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // With tcount 3 and pcount 10, the two views read "3" and "/10".
            totalText.setText("/" + wrong.pcount);
            currentText.setText("" + wrong.tcount);
            leftTv.setText(wrong.getChapterName());
        }

        // The listener captures this item's WrongVo, so a tap always uses the values from the
        // binding that set it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chapter when pcount or currentP is above zero; with pcount 0 and
                // currentP 0 only the toast is shown.
                if (wrong.pcount > 0 || wrong.currentP > 0) {
                    Intent intent = new Intent(mContext, CheckQuestionActivity.class);
                    intent.putExtra("courseId", wrong.courseid);
                    intent.putExtra("chapterId", wrong.chapterId);
                    intent.putExtra("name", wrong.chapterName);
                    intent.putExtra("current", wrong.currentP);
                    intent.putExtra("tcount", wrong.tcount);
                    intent.putExtra("pcount", wrong.pcount);
                    // Course and chapter names are joined with no separator between them.
                    intent.putExtra("title", wrong.courseName + wrong.chapterName);
                    // Fixed values for the target screen: question type 2, with answers hidden.
                    intent.putExtra("questionType", 2);
                    intent.putExtra("showAnswer", false);
                    mContext.startActivity(intent);
                } else {
                    MToast.t("本章节没有错题");
                }
            }
        });
    }
}
