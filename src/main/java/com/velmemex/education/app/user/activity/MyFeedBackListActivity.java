/*
 * Shows feedback records that arrive in the start intent as a parcelable list under the key
 * "feed", one vertical RecyclerView row per record. Each row shows the date, the question text and
 * the answer or empty text, and shows the images grid only when the record has images.
 */
package com.velmemex.education.app.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.base.BaseActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.model.MyFeedBack;
import com.velmemex.education.utils.StringUtils;

import java.util.ArrayList;

public class MyFeedBackListActivity extends BaseActivity {

    ArrayList<MyFeedBack> myFeedBacks;

    /**
     * The extra key "feed" must match the one read in onCreate; the list items travel as
     * Parcelable MyFeedBack.
     */
    public static void start(Context context, ArrayList<MyFeedBack> myFeedBacks) {
        Intent intent = new Intent(context, MyFeedBackListActivity.class);
        intent.putParcelableArrayListExtra("feed", myFeedBacks);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);
        myFeedBacks = getIntent().getParcelableArrayListExtra("feed");
        RecyclerView recyclerView = findViewById(R.id.rv_list);

        // CommonAdapter calls convert for each row it binds, over the list taken from the intent.
        CommonAdapter adapter = new CommonAdapter<MyFeedBack>(this, R.layout.item_my_feedback_list, myFeedBacks) {
            @Override
            protected void convert(ViewHolder holder, MyFeedBack myFeedBack, int position) {
                TextView t = holder.getView(R.id.tv_date);
                t.setText(myFeedBack.create_at);

                t = holder.getView(R.id.tv_question);
                t.setText(myFeedBack.content);

                // Visibility is set in both branches because a recycled row would otherwise keep
                // the previous record's state.
                if (myFeedBack.content_img == null || myFeedBack.content_img.size() == 0) {
                    holder.getView(R.id.gl_images).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.gl_images).setVisibility(View.VISIBLE);
                }

                // The answer is reset to empty text when not valid for the same reason, so a
                // recycled row never shows another record's reply.
                if (StringUtils.isValid(myFeedBack.answer)) {
                    t = holder.getView(R.id.tv_answer);
                    t.setText(myFeedBack.answer);
                } else {
                    t = holder.getView(R.id.tv_answer);
                    t.setText("");
                }
            }
        };

        LinearLayoutManager linerlayoutManager = new LinearLayoutManager(this);
        linerlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linerlayoutManager);
        recyclerView.setAdapter(adapter);
    }
}
