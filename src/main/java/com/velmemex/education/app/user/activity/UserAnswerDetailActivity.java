/*
 * Shows one question followed by its answers in a read-only list, taken entirely from the AskVo
 * passed in the "obj" extra; nothing is requested from the network. onCreate checks the extra
 * before calling super and finishes the activity when it is absent. It then records the answer
 * count under "QA_" plus the question id, the value the question list compares against to decide
 * whether to show its marker. The adapter styles each row by the item's type and loads avatars
 * with Glide.
 */
package com.velmemex.education.app.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talsalin.education.R;
import com.velmemex.education.app.user.activity.vo.AskVo;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.date.DateUtil;
import com.velmemex.education.utils.glide.GlideCircleTransform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.SkinConfig;

public class UserAnswerDetailActivity extends BackBaseNativeActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listV;

    CommonAdapter adapter;

    /**
     * The question received in the intent; it stays null when the extra is missing or is not an
     * AskVo, which stops onCreate right after super.
     */
    private AskVo<AskVo> obj;

    /**
     * Rows in display order: index 0 is the question, then each answer in the order getAnswers
     * returns them.
     */
    List<AskVo<AskVo>> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {

        // the question goes first, followed by its answers
        Intent intent = getIntent();
        // The extra is read before super.onCreate. Each of the three failure paths calls finish,
        // and the null check after super keeps the rest of setup from running.
        if (null != intent) {
            if (intent.getExtras() != null) {
                Serializable object = intent.getExtras().getSerializable("obj");
                if (object != null && object instanceof AskVo) {
                    obj = (AskVo) object;
                    datas.add(obj);
                    if (obj.getAnswers() != null) {
                        for (AskVo a : obj.getAnswers()) {
                            datas.add(a);
                        }
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }

        super.onCreate(bundle);
        if (obj == null) {
            return;
        }
        // remember how many answers were seen for this question
        PreferenceManager.getInstance().setString("QA_" + obj.id, "" + (obj.answers == null ? "0" : "" + obj.answers.size()));

        setContentView(R.layout.activity_list);
        refreshLayout = (SwipeRefreshLayout) getView(R.id.srl_refresh);
        listV = (RecyclerView) getView(R.id.list);
        listV.setHasFixedSize(true);

        final LinearLayoutManager manager = new LinearLayoutManager(this);
        listV.setLayoutManager(manager);

        // Each row binds one AskVo; its background and which avatar view is shown depend on
        // getType().
        adapter = new CommonAdapter<AskVo<AskVo>>(this, R.layout.item_aq_detail_layout1, datas) {
            @Override
            protected void convert(ViewHolder viewHolder, AskVo<AskVo> item, int position) {


                View cv_item = viewHolder.getConvertView().findViewById(R.id.cv_item);
                TextView tv_username = viewHolder.getConvertView().findViewById(R.id.tv_username);
                TextView tv_type = viewHolder.getConvertView().findViewById(R.id.tv_type);
                TextView tv_desc = viewHolder.getConvertView().findViewById(R.id.tv_desc);
                TextView tv_count = viewHolder.getConvertView().findViewById(R.id.tv_count);
                ImageView iv_image = viewHolder.getConvertView().findViewById(R.id.iv_image);
                ImageView iv_image_me = viewHolder.getConvertView().findViewById(R.id.iv_image_me);

                // create_at holds seconds as text; appending "000" turns it into milliseconds for
                // DateUtil, so "1700000000" becomes "1700000000000".
                tv_count.setText(DateUtil.longDateStrToMDHM(item.getCreate_at() + "000"));
                tv_username.setText(item.getUserName());
                // proText is shown when it is non-empty; otherwise the raw content is shown.
                tv_desc.setText(TextUtils.isEmpty(item.proText) ? item.getContent() : item.proText);



                if (position != 0) {
                    cv_item.setBackgroundResource(R.drawable.bg_corners_e6);
                } else {
                    cv_item.setBackgroundResource(R.drawable.selector_corners_white);
                }

                // Type 1 rows show the iv_image avatar on the e6 background; every other type
                // shows iv_image_me on the white selector.
                if (item.getType() != 1) {
                    iv_image_me.setVisibility(View.VISIBLE);
                    iv_image.setVisibility(View.GONE);
                    cv_item.setBackgroundResource(R.drawable.selector_corners_white);
                    // The avatar is loaded only when a URL is present, with ic_head as
                    // placeholder, display_error on failure, all disk cache levels and a circular
                    // crop.
                    if (!TextUtils.isEmpty(item.getAvatar())) {
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.mipmap.ic_head).centerCrop().error(R.drawable.display_error).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(getApplicationContext()));;
                        Glide.with(getApplicationContext()).load(item.getAvatar()).apply(options).into(iv_image_me);
                    }
                } else {
                    iv_image_me.setVisibility(View.GONE);
                    iv_image.setVisibility(View.VISIBLE);
                    cv_item.setBackgroundResource(R.drawable.bg_corners_e6);
                    if (!TextUtils.isEmpty(item.getAvatar())) {
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.mipmap.ic_head).centerCrop().error(R.drawable.display_error).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(getApplicationContext()));;
                        Glide.with(getApplicationContext()).load(item.getAvatar()).apply(options).into(iv_image);
                    }
                }

            }
        };


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list has no remote source, so pulling to refresh only stops the indicator.
                refreshLayout.setRefreshing(false);
            }
        });
        listV.setAdapter(adapter);
        setHeaderTitle("我的问答");
        SkinConfig.isDefaultSkin(this);
    }
}
