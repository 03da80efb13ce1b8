/*
 * Shows the user's question banks in a pull-to-refresh list. onViewCreated builds the adapter over
 * the shared datas list, wires the refresh gesture, puts the user id into the request object vo
 * and loads once. getdata sends vo to MyQuestionBank, parses data.education into TiKu items,
 * replaces or extends datas depending on isRefresh, then notifies the adapter. Tapping a row opens
 * MyTikuActivity for that bank.
 */
package com.velmemex.education.app.mystudy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.mystudy.model.TiKu;
import com.velmemex.education.app.mystudy.vo.TikuVo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的题库界面
 */
public class MyTiKUFragment extends BaseFragment {

    private Context context;
    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;

    private LinearLayoutManager layoutManager;
    /**
     * The same list instance the adapter reads; it is only changed in place, never reassigned, so
     * notifyDataSetChanged sees every change.
     */
    private List<TiKu> datas = new ArrayList<>();
    private CommonAdapter<TiKu> adapter;
    /**
     * Picks between replacing datas with the response (true) and appending the response to it
     * (false).
     */
    private boolean isRefresh = true;
    /**
     * Request body for MyQuestionBank, carrying the user id and the page number.
     */
    private TikuVo vo = new TikuVo();

    public static BaseFragment newInstance(String param1, String param2) {
        MyTiKUFragment fragment = new MyTiKUFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mytiku_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srl_refresh = view.findViewById(R.id.srl_refresh);
        rv_list = view.findViewById(R.id.rv_list);
        layoutManager = new LinearLayoutManager(context);
        // Tells the RecyclerView that changes to its items never change its own size.
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(layoutManager);

        adapter = new CommonAdapter<TiKu>(context, R.layout.item_tiku, datas) {
            @Override
            protected void convert(ViewHolder holder, TiKu item, int position) {
                ImageView iv_course_img = holder.getConvertView().findViewById(R.id.iv_course_img);
                TextView tv_course_name = holder.getConvertView().findViewById(R.id.tv_course_name);
                TextView tv_tiku_course_num = holder.getConvertView().findViewById(R.id.tv_tiku_course_num);
                TextView tv_tiku_timu_num = holder.getConvertView().findViewById(R.id.tv_tiku_timu_num);;
                tv_course_name.setText(item.getName());//班型名称
                // Example: a course_content of 3 shows "课程数3".
                tv_tiku_course_num.setText("课程数"+item.getCourse_content());
                tv_tiku_timu_num.setText("章节数"+item.getQuestions_content());
                // With an image URL, the picture is center-cropped and its corners rounded by 12
                // px. Without one, any pending Glide request on the recycled view is cleared
                // first, so an image still loading for an earlier row cannot land on this one.
                if (!TextUtils.isEmpty(item.getThumb_image())) {
                    RequestOptions requestOptions = new RequestOptions()
                            .transforms(new CenterCrop(), new RoundedCorners(12))
                            .placeholder(R.mipmap.ic_default)
                            .error(R.drawable.display_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(context.getApplicationContext())
                            .load(item.getThumb_image())
                            .apply(requestOptions)
                            .into(iv_course_img);
                } else {
                    Glide.with(context.getApplicationContext()).clear(iv_course_img);
                    iv_course_img.setImageResource(R.mipmap.ic_default);
                }
                // The listener is set again on each bind, so the captured item always matches the
                // row now shown.
                holder.itemView.setOnClickListener(new View.OnClickListener() {//跳转题库界面(章节列表)(我的题库)
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, MyTikuActivity.class);
                        // MyTikuActivity reads the bank name, data id and major id from these
                        // extras.
                        intent.putExtra("banxingName", item.getName());
                        intent.putExtra("cateid", item.getData_id());
                        intent.putExtra("majorid", item.getMajorid());
                        startActivity(intent);
                    }
                });
            }
        };
        rv_list.setAdapter(adapter);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Pulling to refresh starts again from page 1 and sets isRefresh so the response
                // replaces the list.
                vo.setPage(1);
                isRefresh = true;
                srl_refresh.setRefreshing(true);
                getdata();
            }
        });
        // The user id must be set before the first request.
        vo.setUserId(API.getUserId());
        getdata();
    }

    private void getdata() {
        API.request("MyQuestionBank", vo, new MCallback<String>() {
            @Override
            public void callback(String data) {
                // The spinner is stopped first, so a null or unparseable response still ends the
                // refresh.
                srl_refresh.setRefreshing(false);
                if (data != null) {
                    try {
                        JSONObject json = new JSONObject(data);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<TiKu>>() {
                        }.getType();
                        // The response must hold data.education as an array; any other shape
                        // throws, is logged below, and leaves the list as it was.
                        List<TiKu> models = gson.fromJson(json.getJSONObject("data").getJSONArray("education").toString(), type);
                        // Example: with 3 rows shown and 2 returned, a refresh shows 2 rows and an
                        // append shows 5.
                        if (isRefresh) {
                            datas.clear();
                            datas.addAll(models);
                        } else {
                            datas.addAll(models);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }


}
