/*
 * Lets the user tick people from their follow list and returns the ticked ones to the calling
 * screen. onCreate prepares a single request with page size 100 and reads request_code, then
 * getData fills datas and, in "authority" mode, preselects every entry. The row adapter keeps each
 * checkbox and selectedList in step, and the header button sends selectedList back as the
 * "picked_fans" result extra before finishing.
 */
package com.velmemex.education.app.luntan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.user.activity.model.AttentionObject;
import com.velmemex.education.app.user.activity.vo.AttentionVo;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FansPickerActivity extends BackBaseNativeActivity {
    private final String TAG = this.getClass().getSimpleName();
    private TextView headerRightTv;
    private Button commitBtn;
    private ImageButton rightBtn;
    private RecyclerView rvFans;
    private CommonAdapter<AttentionObject> fansAdapter;
    private LinearLayoutManager layoutManager;
    private List<AttentionObject> datas = new ArrayList<>();
    private AttentionVo vo;
    private String requestType;

    /**
     * The ticked entries that are returned to the caller; contains and remove match entries
     * through AttentionObject's equals.
     */
    private List<AttentionObject> selectedList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_picker);
        vo = new AttentionVo();
        vo.setPage(1);
        // Only this one request is made, for page 1 with page size 100; no later pages are
        // fetched.
        vo.setPageSize(100);
        vo.setUserId(API.getUserId());

        Intent its = getIntent();
        requestType = its.getStringExtra("request_code");
//        TODO 还需要根据不同的需求，来设置那些勾选了，那些没勾选
        Log.d(TAG, "onCreate: requestType : " + requestType);

        initViews();
        getData();
    }

    private void initViews() {
        commitBtn = (Button) getView(R.id.right_btn);
        headerRightTv = (TextView) getView(R.id.tv_right_title);
        rightBtn = (ImageButton) getView(R.id.rightBtn);
        rvFans = (RecyclerView) getView(R.id.rv_fans);

        layoutManager = new LinearLayoutManager(FansPickerActivity.this, LinearLayoutManager.VERTICAL, false);

        fansAdapter = new CommonAdapter<AttentionObject>(FansPickerActivity.this, R.layout.item_fans, datas) {
            @Override
            protected void convert(ViewHolder holder, final AttentionObject attentionObject, int position) {
                Log.d(TAG, "convert: my fans is :" + attentionObject);
                ImageView fansAvatar;
                fansAvatar = (ImageView) holder.getView(R.id.fans_avatar);
                TextView fansName;
                fansName = (TextView) holder.getView(R.id.fans_name);
                final CheckBox fansPickerCb;
                fansPickerCb = (CheckBox) holder.getView(R.id.fans_picker);
                RequestOptions options = RequestOptions.circleCropTransform().override(150, 150);
                Glide.with(FansPickerActivity.this)
                        .load(attentionObject.getAvatar())
                        .apply(options)
                        .into(fansAvatar);
                fansName.setText(attentionObject.getNickname());

                //判断checkbox是否勾选
                fansPickerCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b == true) {
                            //添加
                            if (!selectedList.contains(attentionObject)) {
                                selectedList.add(attentionObject);
                            }
                        } else {
                            //移除
                            selectedList.remove(attentionObject);
                        }

                    }
                });

                // Each row shows whether it is in selectedList. In "authority" mode every row
                // starts ticked because getData adds all results to selectedList.
                if (selectedList.contains(attentionObject)) {
                    Log.d(TAG, "convert: selected");
                    fansPickerCb.setChecked(true);
                } else {
                    Log.d(TAG, "convert: unselected");
                    fansPickerCb.setChecked(false);
                }
            }
        };

        rvFans.setLayoutManager(layoutManager);
        rvFans.setAdapter(fansAdapter);

        //点击完成提交保存数据
        commitBtn.setVisibility(View.VISIBLE);
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent data = new Intent();
                //传递 被选中item
                data.putExtra("picked_fans", (Serializable) selectedList);
                setResult(RESULT_OK,data);
                finish();
            }
        });
    }

    /**
     * Fetches the follow list, parses data into AttentionObject entries and replaces datas with
     * them. A null response leaves the list empty, and parse errors are only logged.
     */
    private void getData() {
        API.request("getmyfocusLists", vo, new MCallback<String>() {
            @Override
            public void callback(String obj) {
                if (obj != null) {
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(obj);
                        JSONArray data = jsonObject.getJSONArray("data");
                        Type type = new TypeToken<List<AttentionObject>>() {
                        }.getType();
                        List<AttentionObject> result = gson.fromJson(data.toString(), type);
                        Log.d(TAG, "callback: My Fans List is :" + result.size());
                        datas.clear();
                        datas.addAll(result);
                        if (requestType.equals("authority")) {
                            // selectedList is not cleared before this, which works only because
                            // getData runs once, from onCreate.
                            selectedList.addAll(result);
                        }
                        fansAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }
}
