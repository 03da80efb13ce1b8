/*
 * Lists the forum boards fetched from the server and returns the tapped one to the caller.
 * getdatas empties the list, requests getPlateList and fills the list from data.data.platelist;
 * pull-to-refresh runs the same path. On each successful non-empty load the first board's id is
 * saved under KEY_PLATEID in preferences. A tap sets result code 100 with the board's id and name
 * and goes back.
 */
package com.velmemex.education.app.luntan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.model.PlateInfo;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.XLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlateListActivity extends BackBaseNativeActivity{

    private TextView header_title;
    private SwipeRefreshLayout srl_plate_refresh;
    private RecyclerView list_plate;
    private CommonAdapter adapter;
    private int requestCode;

    private List<PlateInfo> datas ;

    {
        datas = new ArrayList<>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plate_list);
        initView();
        list_plate.setHasFixedSize(true);
        list_plate.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<PlateInfo>(this,R.layout.item_plate_name,datas) {
            @Override
            protected void convert(ViewHolder holder, PlateInfo plateInfo, int position) {
                TextView tv_plateName = holder.getConvertView().<TextView>findViewById(R.id.tv_plateName);
                // datas.get(position) is the same item passed in as plateInfo.
                tv_plateName.setText(datas.get(position).getPlateName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("plateId",plateInfo.getPlateId());
                        intent.putExtra("plateName",plateInfo.getPlateName());
                        // Result code is 100 rather than RESULT_OK, so a caller has to test for
                        // 100 to read plateId and plateName.
                        setResult(100,intent);
                        back(view);
                    }
                });
            }
        };
        list_plate.setAdapter(adapter);
        getdatas();
    }

    private void getdatas() {
        // Clearing before the request means the list stays empty while loading and also when the
        // request fails.
        datas.clear();
        adapter.notifyDataSetChanged();
        API.request("getPlateList", null, new MCallback<String>() {
            @Override
            public void callback(String data) {
                // Stops the spinner whether or not data came back.
                srl_plate_refresh.setRefreshing(false);
                if(data!=null){
                    try {
                        XLog.e("getPlateList===",data);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<PlateInfo>>() {}.getType();
                        // Boards are read from data.data.platelist; a missing level throws
                        // JSONException, which is only logged and adds nothing.
                        List<PlateInfo> plateinfolist = gson.fromJson(new JSONObject(data).getJSONObject("data").getJSONObject("data").getJSONArray("platelist").toString(), type);
                        // 默认选择第一个plate
                        if (!plateinfolist.isEmpty()) {
                            String plate_id = plateinfolist.get(0).getPlateId();
                            PreferenceManager.getInstance().setString("KEY_PLATEID",plate_id);
                        }
                        datas.addAll(plateinfolist);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

    private void initView() {
        header_title = (TextView) getView(R.id.header_title);
        header_title.setText("板块列表");
        srl_plate_refresh = (SwipeRefreshLayout) getView(R.id.srl_plate_refresh);
        // A swipe reloads the whole list through getdatas.
        srl_plate_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getdatas();
            }
        });
        list_plate = (RecyclerView) getView(R.id.list_plate);
    }

}
