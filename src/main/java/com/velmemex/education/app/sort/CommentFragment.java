/*
 * Shows a course's comments in a vertical list that the host detail activity fills. When its view
 * is created, the fragment registers itself with SortItemClassDetailActivity2 as the comment
 * listener and binds a CommonAdapter over the shared datas list. The activity later pushes
 * comments through updata, which adds them to that list and refreshes the adapter. The host must
 * be SortItemClassDetailActivity2, and updata only has an adapter to refresh once onViewCreated
 * has run.
 */
package com.velmemex.education.app.sort;

import android.content.Context;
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
import com.bumptech.glide.request.RequestOptions;
import com.talsalin.education.R;
import com.velmemex.education.app.sort.model.SortItemClassComent;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.utils.EncodeUtil;
import com.velmemex.education.utils.glide.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 */
public class CommentFragment extends BaseFragment implements SortItemClassDetailActivity2.OnCommentUpdataListener {
    private Context context;
    private SwipeRefreshLayout sfl_more_comment;
    private TextView tv_all_comment_num;
    private RecyclerView rv_comment_list;
    private CommonAdapter adapter;
    /**
     * The adapter is given this list by reference, so adding to it and calling
     * notifyDataSetChanged is how new rows appear.
     */
    private List<SortItemClassComent> datas = new ArrayList<>();

    public CommentFragment() {

    }

    /**
     * Packs the two strings into the argument bundle under "param1" and "param2"; this fragment
     * never reads them back.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new CommentFragment();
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
        return inflater.inflate(R.layout.fragment_class_detail_coomment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        ((SortItemClassDetailActivity2) context).setOnCommentUpdataListener(this);
        tv_all_comment_num = view.findViewById(R.id.tv_all_comment_num);
        sfl_more_comment = view.findViewById(R.id.sfl_more_comment);
        rv_comment_list = view.findViewById(R.id.rv_comment_list);
        rv_comment_list.setHasFixedSize(true);
        rv_comment_list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CommonAdapter<SortItemClassComent>(context, R.layout.item_class_detail_comment_layout, datas) {
            @Override
            protected void convert(ViewHolder holder, final SortItemClassComent coment, int position) {
                ImageView imageView = (ImageView) holder.getConvertView().findViewById(R.id.iv_avatar);
                TextView textView = (TextView) holder.getConvertView().findViewById(R.id.tv_real_name);
                TextView tv_pingfen = (TextView) holder.getConvertView().findViewById(R.id.tv_pingfen);
                TextView tv_create_time = (TextView) holder.getConvertView().findViewById(R.id.tv_create_time);
                TextView tv_comment_content = (TextView) holder.getConvertView().findViewById(R.id.tv_comment_content);
                textView.setText(coment.getRealName());
                tv_create_time.setText(coment.getCreateTime());
                tv_pingfen.setText(coment.getPoints());
                // The comment body goes through EncodeUtil.tryUrlDecode before it is shown, so the
                // raw stored text is never displayed directly.
                tv_comment_content.setText(EncodeUtil.tryUrlDecode(coment.getCommentContent()));
                // With a null or empty avatar URL, no Glide request is made, so neither the
                // placeholder nor the error image is involved for that row.
                if (!TextUtils.isEmpty(coment.getAvatar())) {
                    RequestOptions options = new RequestOptions();
                    options
                            .placeholder(R.drawable.d_act) //设置占位图。
                            .centerCrop()
                            .error(R.drawable.display_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideRoundTransform(context.getApplicationContext(), 8));
                    Glide.with(context.getApplicationContext())
                            .load(coment.getAvatar())
                            .apply(options)
                            .into(imageView);
                }
            }
        };
        rv_comment_list.setAdapter(adapter);
    }

    @Override
    public void updata(List<SortItemClassComent> coments) {
        if (coments != null) {
            datas.addAll(coments);
            adapter.notifyDataSetChanged();
        }
    }

}
