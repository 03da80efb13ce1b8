/*
 * Adapter that draws a profile header at position 0 and one topic row for each list entry below
 * it, so every topic index is the position minus one. The activity pushes data in through
 * upTopUserInfo and upItemTopic, and each call redraws the whole list. setUserName supplies the
 * header name and should be called before the header binds. The loading flag is only stored here,
 * for the activity's scroll listener to read. Topic rows show the creation date, the decoded text
 * with HTML removed, and an image grid that opens a full-size viewer; tapping a row opens the
 * topic detail screen.
 */
package com.velmemex.education.app.luntan;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.model.CenterUserInfo;
import com.velmemex.education.app.luntan.model.Pic;
import com.velmemex.education.app.luntan.model.Topic;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.EncodeUtil;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.RegexUtil;
import com.velmemex.education.utils.StringUtils;
import com.velmemex.education.view.NoScrollGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SelfCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TOP_CNETER = 0;
    private static final int ITEM_CENTER_TOPIC = 1;
    private LayoutInflater layoutInflater;
    private Context context;
    private String username;
    /**
     * Starts as an empty CenterUserInfo so bindSelfCenterTop has a non-null object before the
     * first response arrives.
     */
    private CenterUserInfo info;
    private List<Topic<Pic>> datas;
    /**
     * Written by the activity and read by its InfiniteScrollListener; the adapter itself never
     * changes it.
     */
    private boolean loading = false;

    public SelfCenterAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.datas = new ArrayList<Topic<Pic>>();
        this.info = new CenterUserInfo();
    }

    public void setIsLoading(boolean loading){
        this.loading=loading;
    }

    public boolean getLoading(){
        return this.loading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so only the two constants arrive here.
        if (viewType == ITEM_TOP_CNETER) {
            return new CenterTopHodler(layoutInflater.inflate(R.layout.center_top, parent, false));
        }

        if (viewType == ITEM_CENTER_TOPIC) {
            return new CenterTopicItemHolder(layoutInflater.inflate(R.layout.item_self_center_topic_layout, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The binder is chosen by position, which agrees with getItemViewType because position 0
        // is the only header.
        if (position == ITEM_TOP_CNETER) {
            bindSelfCenterTop((CenterTopHodler) holder, position);
        }

        if (position > ITEM_TOP_CNETER) {
            bindSelfConterItemTopic((CenterTopicItemHolder) holder, position);
        }
    }

    public void setUserName(String s) {
        this.username = s;
    }

    private void bindSelfCenterTop(CenterTopHodler holder, int position) {
        holder.tv_realname.setText(username);
        // User type codes 1 to 4 map to labels; any other value leaves whatever text the view
        // already holds.
        if (info.getUser_type() == 1) {
            holder.tv_usertype.setText("学员");
        } else if (info.getUser_type() == 2) {
            holder.tv_usertype.setText("教师");
        } else if (info.getUser_type() == 3) {
            holder.tv_usertype.setText("助教");
        } else if (info.getUser_type() == 4) {
            holder.tv_usertype.setText("班主任");
        }
        holder.tv_qianming.setText(StringUtils.valid(info.getAutograph(), ""));
        // A null count would give "null次", but the empty check further down then replaces the text
        // with "0".
        Spannable spannable = new SpannableString(info.getTopic_num() + "次");
        // The span covers the whole count and is set only when the count is non-empty. For "12" +
        // "次" it sets "12" to 28 px.
        if (!TextUtils.isEmpty(info.getTopic_num())) {
            spannable.setSpan(new AbsoluteSizeSpan(28), 0, info.getTopic_num().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        holder.tv_topicnum.setText(spannable);

        Spannable spannable1 = new SpannableString(info.getFans_num() + "位");
        if (!TextUtils.isEmpty(info.getFans_num())) {
            spannable1.setSpan(new AbsoluteSizeSpan(28), 0, info.getFans_num().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        holder.tv_focusnum.setText(spannable1);

        // Runs after the spannable has been set, so an empty or null count shows a bare "0" with
        // no unit suffix.
        if (TextUtils.isEmpty(info.getTopic_num())) {
            holder.tv_topicnum.setText("0");
        }

        if (TextUtils.isEmpty(info.getFans_num())) {
            holder.tv_focusnum.setText("0");
        }
        // With no avatar URL no load is started, and the view keeps whatever image it already
        // shows.
        if(!TextUtils.isEmpty(info.getAvatar())){
            // Shows the placeholder while loading and the error drawable on failure, crops the
            // image to a circle, and caches both the original and the transformed image on disk.
            RequestOptions mRequestOptions = RequestOptions.circleCropTransform();
            mRequestOptions = mRequestOptions.placeholder(R.mipmap.default_avatar)
                    .centerCrop()
                    .circleCrop()
                    .error(R.drawable.display_error)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context.getApplicationContext())
                    .load(info.getAvatar())
                    .apply(mRequestOptions)
                    .into(holder.iv_avatar);
        }
    }

    /**
     * A null value is ignored and the previous header stays; otherwise the whole list redraws,
     * topic rows included.
     */
    public void upTopUserInfo(CenterUserInfo info) {
        if (info == null) return;
        this.info = info;
        notifyDataSetChanged();
    }

    /**
     * Copies the contents of the given list, so later changes to the caller's list appear only
     * after the next call.
     */
    public void upItemTopic(List<Topic<Pic>> data) {
        if (data == null) return;
        this.datas.clear();
        this.datas.addAll(data);
        notifyDataSetChanged();
    }

    //加载我的话题的item
    private void bindSelfConterItemTopic(CenterTopicItemHolder holder, int position) {
        Topic<Pic> item = getItem(position);
        if(item!=null){
            //对时间戳进行处理
            Date date = new Date();
            // create_at is parsed as seconds and scaled to milliseconds, so "10" becomes 10000 ms;
            // a null or non-numeric value throws out of the bind.
            date.setTime(Long.parseLong(item.getCreate_at())*1000);
            // The date is formatted in the device's default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String format = simpleDateFormat.format(date);
            holder.tv_create_time.setText(format);

            // The content is URL-decoded first, and HTML is then stripped from the decoded text.
            String s = EncodeUtil.tryUrlDecode(item.getContent());
            String s1 = RegexUtil.filtterHtml(s);
            holder.tv_topicname.setText(s1);

            //处理图片
            int parentWidth = Integer.valueOf(PreferenceManager.getInstance().getString("SCREEN_WIDTH"));
            // SCREEN_WIDTH is read from preferences as a decimal string, and a missing or
            // non-numeric value throws; 40 is taken off it before the cell size is derived.
            int glideImageWidth = parentWidth - 30 - 10;
            // A null picture list hides the grid; an empty list shows the grid with no cells.
            if (item.getPics() != null) {
                holder.gv_img_array.setVisibility(View.VISIBLE);
                List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

                // Each picture URL becomes a one-entry map under "ItemImage", the key that
                // SimpleAdapter binds to R.id.iv_img.
                for (int i = 0; i < item.getPics().size(); i++) {
                    String pic = item.getPics().get(i).getPic();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ItemImage", pic);
                    list.add(map);
                }

                // The remaining width minus 45dp and 10dp, split three ways; with a width of 1080,
                // and dp2px giving 135 and 30, this is (1040 - 165) / 3 = 291 px.
                final int itemW = (glideImageWidth - PixelUtil.dp2px(45) - PixelUtil.dp2px(10)) / 3;// 获取每个item的宽度
                SimpleAdapter saImageItems = new SimpleAdapter(context, list, R.layout.item_gridview_img_layout,
                        new String[]{"ItemImage"}, new int[]{R.id.iv_img});

                saImageItems.setViewBinder(new SimpleAdapter.ViewBinder() {
                    // Handles only image views given a String URL; returning false for anything
                    // else leaves SimpleAdapter's default binding in place.
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        if ((view instanceof ImageView) && (data instanceof String)) {
                            // Forces each cell to an itemW-by-itemW square before Glide loads into
                            // it, center-cropped with 8 px rounded corners.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemW,
                                    itemW);
                            ImageView iv = (ImageView) view;
                            iv.setLayoutParams(params);
                            RequestOptions mRequestOptions = new RequestOptions();
                            mRequestOptions.transforms(new CenterCrop(), new RoundedCorners(8));
                            Glide.with(context)
                                    .load(data)
                                    .apply(mRequestOptions)
                                    .into(iv);
                            return true;
                        }
                        return false;
                    }
                });

                holder.gv_img_array.setAdapter(saImageItems);
                holder.gv_img_array.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int clickedPosition, long id) {
                        // Rebuilds the URL list from the grid data on every tap and sends it with
                        // the tapped index, so the viewer can open at that image.
                        Intent intent = new Intent(context, ImageLagerActivity.class);
                        ArrayList<String> imgUrlList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            String imgUrl = (String) list.get(i).get("ItemImage");
                            imgUrlList.add(imgUrl);
                        }
                        intent.putStringArrayListExtra("imgUrlList", imgUrlList);
                        intent.putExtra("position", clickedPosition);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.gv_img_array.setVisibility(View.GONE);
            }
            // Every row opens the detail screen for its topic, passing the id from API.getUserId()
            // rather than this profile's userId.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TopicDetailActivity.class);
                    intent.putExtra("userId", API.getUserId());
                    intent.putExtra("topicId", item.getData_id());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Shifts the position by one because position 0 is the header; position 1 maps to
     * datas.get(0).
     */
    private Topic<Pic> getItem(int position) {
        return datas.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // Always one more than the topic count, so the header appears even when there are no
        // topics.
        return datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return ITEM_TOP_CNETER;
        return ITEM_CENTER_TOPIC;
    }

    /**
     * Looks up the header views once, when the holder is created, so rebinding does not search the
     * layout again.
     */
    class CenterTopHodler extends RecyclerView.ViewHolder {

        TextView tv_realname;
        TextView tv_usertype;
        TextView tv_qianming;
        ImageView iv_avatar;
        TextView tv_topicnum;
        TextView tv_focusnum;

        public CenterTopHodler(View itemView) {
            super(itemView);
            tv_realname = (TextView) itemView.findViewById(R.id.tv_realname);
            tv_usertype = (TextView) itemView.findViewById(R.id.tv_usertype);
            tv_qianming = (TextView) itemView.findViewById(R.id.tv_qianming);
            iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            tv_topicnum = (TextView) itemView.findViewById(R.id.tv_topicnum);
            tv_focusnum = (TextView) itemView.findViewById(R.id.tv_focusnum);
        }
    }


    /**
     * Looks up the date, text and picture grid views of a topic row once, when the holder is
     * created.
     */
    class CenterTopicItemHolder extends RecyclerView.ViewHolder {

        TextView tv_create_time;
        TextView tv_topicname;
        NoScrollGridView gv_img_array;

        public CenterTopicItemHolder(View itemView) {
            super(itemView);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
            tv_topicname = (TextView) itemView.findViewById(R.id.tv_topicname);
            gv_img_array = (NoScrollGridView) itemView.findViewById(R.id.gv_img_array);
        }
    }
}
