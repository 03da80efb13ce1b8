/*
 * Question board screen: shows the current user's avatar and nickname, two tabs that open the
 * user's own questions or answers, an ask button, and a list of all questions fetched from the
 * server. onCreateView inflates the layout and sets mContext. onViewCreated then looks up the
 * views before setValues uses them. setValues builds the request object, the tabs and the list
 * adapter, and only then starts the request, so the response callback always finds qaDatas and
 * qaAdapter ready. The response replaces the contents of the one list the adapter holds, and a
 * refresh redraws the rows.
 */
package com.velmemex.education.app.luntan.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.ImageLagerActivity;
import com.velmemex.education.app.luntan.MyQuestion;
import com.velmemex.education.app.luntan.QuestionActivity;
import com.velmemex.education.app.luntan.QuestionDetailActivity;
import com.velmemex.education.app.luntan.SendAct;
import com.velmemex.education.app.luntan.model.QABean;
import com.velmemex.education.app.luntan.vo.ProblemVo;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.NoScrollGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答疑台fragment
 */

public class QAFragment extends Fragment implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * The hosting activity, taken in onCreateView; Glide, the inflaters and the intents all use
     * it.
     */
    private Context mContext ;
    private View contentView;
    private ImageView userIv;
    private TextView userNameTv;
    private Button askBtn;
    private RecyclerView allQasCyler;
    /**
     * Request body for the question list: page 0 with page size 300, for the current user id; no
     * later page is ever asked for here.
     */
    private ProblemVo problemVo;
    private CommonAdapter<QABean> qaAdapter;
    /**
     * The same list object is handed to qaAdapter and later refilled in place, so it must never be
     * reassigned.
     */
    private List<QABean> qaDatas;

    private TabLayout mTabs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_qa, container, false);
        mContext = getActivity();
        return contentView;
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVies();
        setValues();
    }

    /**
     * Can be called from outside before the view exists, hence the null check on the list.
     */
    public void goTop() {
        if (allQasCyler != null) {
            allQasCyler.smoothScrollToPosition(0);
        }
    }

    private void initVies() {
        userIv = (ImageView) contentView.findViewById(R.id.iv_avatar);
        userNameTv = (TextView) contentView.findViewById(R.id.user_tv);
        askBtn = (Button) contentView.findViewById(R.id.ask_btn);
        mTabs = (TabLayout) contentView.findViewById(R.id.qa_tab_layout);
        allQasCyler = (RecyclerView) contentView.findViewById(R.id.rv_all_qa);

        askBtn.setOnClickListener(this);
    }

    private void setValues() {
        // Avatar is cropped to a circle and decoded at 160x160 pixels.
        RequestOptions requestOptions = RequestOptions.circleCropTransform().override(160, 160);

        Glide.with(mContext)
                .load(Cache.user.getAvatar())
                .apply(requestOptions)
                .into(userIv);
        userNameTv.setText(Cache.user.getNickName());
        problemVo = new ProblemVo();
        problemVo.setPage(0);
        problemVo.setPageSize(300);
        problemVo.setUserId(API.getUserId());
        initTabs();
        qaDatas = new ArrayList<>();

        // Each row shows the question text, an answer count and up to three thumbnails.
        qaAdapter = new CommonAdapter<QABean>(mContext, R.layout.item_qa, qaDatas) {
            @Override
            protected void convert(ViewHolder holder, final QABean qaBean, int position) {
                final TextView qaContentTv = holder.getView(R.id.qa_content);
                NoScrollGridView qaImgs = holder.getView(R.id.qa_grid);
                TextView qaCount = holder.getView(R.id.qa_count);
                qaContentTv.setText(qaBean.getContent());
                qaCount.setText("当前有" + qaBean.getComments() + "条回答");
                // Tapping anywhere else on the row opens QuestionActivity; the content text has
                // its own listener (set below), which takes taps on the text itself.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent quesIntent = new Intent(mContext, QuestionActivity.class);
                        quesIntent.putExtra("problem_id", qaBean.getId());
                        startActivity(quesIntent);
                    }
                });
                final List<String> images =qaBean.getProblem_img();
                // With no images, or a null list, the grid is hidden so recycled rows drop
                // thumbnails from an earlier question.
                if (images != null && images.size() > 0) {
                    List<HashMap<String, Object>> listItems = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        // Only the first three paths go into the grid; for example, five images
                        // give three thumbnails.
                        if (i >= 3) {
                            break;
                        }
                        String path = images.get(i);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("ItemImage", path);
                        listItems.add(map);
                    }
                    qaImgs.setVisibility(View.VISIBLE);
                    // The "ItemImage" key in each map is bound to the iv_img view of every grid
                    // cell.
                    SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, listItems, R.layout.item_qa_img_layout, new String[]{"ItemImage"}, new int[]{R.id.iv_img});
                    simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object data, String textRepresentation) {
                            // Returning true tells SimpleAdapter the cell is bound; for any other
                            // view or data type, false lets its own default binding run.
                            if ((view instanceof ImageView) && (data instanceof String)) {
                                ImageView iv = (ImageView) view;
                                RequestOptions myOptions = new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .transforms(new CenterCrop(), new RoundedCorners(7));
                                Glide.with(mContext)
                                        .load(data)
                                        .apply(myOptions)
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(iv);
                                return true;
                            }
                            return false;
                        }
                    });
                    qaImgs.setAdapter(simpleAdapter);
                    // The viewer gets every image path, not only the three shown, and the tapped
                    // cell's index; since the cells are the first paths in order, tapping the
                    // third of five opens the viewer at index 2 of all five.
                    qaImgs.setOnItemClickListener((parent, view, position1, id) -> ImageLagerActivity.start(getContext(),new ArrayList<String>(){{addAll(images);}},position1));
                } else {
                    qaImgs.setVisibility(View.GONE);
                }
                // Taps on the question text open QuestionDetailActivity instead of the row's
                // QuestionActivity.
                holder.getView(R.id.qa_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent quesIntent = new Intent(mContext, QuestionDetailActivity.class);
                        quesIntent.putExtra("problem_id", qaBean.getId());
                        startActivity(quesIntent);
                    }
                });

            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        allQasCyler.setLayoutManager(linearLayoutManager);
        allQasCyler.setAdapter(qaAdapter);

        requestQaData();
    }

    /**
     * Builds two custom tab views from the same layout. Their click handlers launch MyQuestion
     * with swapped "1"/"0" argument pairs and a title, and keep the clicked tab selected. The tabs
     * act as launchers; no content in this screen changes.
     */
    private void initTabs() {
        // Inflated with no parent, so the tab view takes no layout params from a container before
        // TabLayout adds it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.tab_view, null, false);
        ImageView tabIv = (ImageView) view.findViewById(R.id.tab_iv);
        TextView tabTv = (TextView) view.findViewById(R.id.tab_tv);
        tabIv.setImageResource(R.mipmap.tab_question);
        tabTv.setText("我的提问");
        view.setOnClickListener(v-> {
                MyQuestion.start(getContext(),"1","0","我的提问");
                mTabs.getTabAt(0).select();});

        mTabs.addTab(mTabs.newTab().setCustomView(view));
        view = LayoutInflater.from(mContext).inflate(R.layout.tab_view, null, false);
        tabIv = (ImageView) view.findViewById(R.id.tab_iv);
        tabTv = (TextView) view.findViewById(R.id.tab_tv);
        tabIv.setImageResource(R.mipmap.tab_my_answer);
        tabTv.setText("我的回答");
        view.setOnClickListener(v-> {
            mTabs.getTabAt(1).select();
            MyQuestion.start(getContext(),"0","1","我的回答");
            });

        mTabs.addTab(mTabs.newTab().setCustomView(view));
    }

    // 请求答疑台问题列表
    private void requestQaData() {
        API.request("problemAll", problemVo, response -> {
                // A null response empties the list and redraws it, so old questions are not left
                // on screen.
                if (response == null) {
                    qaDatas.clear();
                    qaAdapter.notifyDataSetChanged();
                    return;
                }
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONArray throws JSONException when "data" is missing or not an array;
                    // the catch below then only logs, and the list keeps its earlier contents.
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    List<QABean> datas = new ArrayList<QABean>();
                    // A TypeToken carries the generic type List<QABean>, which Gson cannot get
                    // from a plain class literal.
                    Type listType = new TypeToken<List<QABean>>() {}.getType();
                    datas = gson.fromJson(jsonArray.toString(), listType);

                    // Clearing and refilling in place, rather than assigning a new list, keeps the
                    // adapter pointing at the data it shows.
                    qaDatas.clear();
                    qaDatas.addAll(datas);
                    qaAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    XLog.e(e);
                }
        });
    }

    @Override
    public void onClick(View view) {
        // Only askBtn is registered with this listener; it opens SendAct with sendType 0.
        switch (view.getId()) {
            case R.id.ask_btn:
                Intent askIntent = new Intent(mContext, SendAct.class);
                askIntent.putExtra("sendType", 0);
                startActivity(askIntent);
                break;
        }
    }

}
