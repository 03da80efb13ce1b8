/*
 * Shows a course's lesson directory and hands a tapped lesson's video to the host activity. Once
 * its view is built, it registers with SortItemClassDetailActivity2 as the directory listener. The
 * activity pushes lessons through updata, which replaces the list. Each row click posts a message
 * carrying the lesson's video URL to the activity's handler, so the host must be
 * SortItemClassDetailActivity2.
 */
package com.velmemex.education.app.sort;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.sort.model.VideoItem;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录
 */
public class DirFragment extends BaseFragment implements SortItemClassDetailActivity2.OnDirUpdataListener {
    private Context context;
    private TextView tv_dir_title;
    private RecyclerView rv_dir_list;
    private CommonAdapter adapter;
    /**
     * The adapter is given this list by reference, and updata refills it in place.
     */
    private List<VideoItem> datas = new ArrayList<>();
    private Handler handler;

    public DirFragment() {

    }

    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new DirFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_detail_dir, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        ((SortItemClassDetailActivity2) context).setOnDirUpdataListener(this);
        tv_dir_title = view.findViewById(R.id.tv_dir_title);
        rv_dir_list = view.findViewById(R.id.rv_dir_list);
        tv_dir_title.setText("课程名称");
        rv_dir_list.setHasFixedSize(true);
        rv_dir_list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<VideoItem>(context, R.layout.item_dir_detail_layout, datas) {
            @Override
            protected void convert(ViewHolder holder, final VideoItem video, int position) {
                TextView tv_video_name = (TextView) holder.getConvertView().findViewById(R.id.tv_video_name);
                TextView tv_time_len = (TextView) holder.getConvertView().findViewById(R.id.tv_time_len);
                tv_video_name.setText(video.getLessonName());
                tv_time_len.setText(video.getLessonTime());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds a message with code 100 and the lesson's video URL as obj, then
                        // sends it to the handler that the host activity returns.
                        Message message = new Message();
                        message.obj = video.getVideoUrl();
                        message.what = 100;
                        ((SortItemClassDetailActivity2) context).getHandler().sendMessage(message);
                    }
                });
            }
        };
        rv_dir_list.setAdapter(adapter);
    }

    @Override
    public void updata(List<VideoItem> items) {
        if (items != null) {
            datas.clear();
            datas.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }
}
