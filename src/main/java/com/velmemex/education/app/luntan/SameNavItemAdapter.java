/*
 * Fills a RecyclerView whose first two positions are pinned-topic slots and whose later positions
 * are ordinary topic rows. getItemViewType chooses the row type by position, getItemCount adds the
 * two fixed slots to the size of listCommon, and the bind methods map positions back to listStick
 * (positions 0 and 1) or to listCommon (position minus 2). Common rows get profile, share, follow,
 * like, image-grid and detail handlers. The follow and like handlers call the server and then
 * update both the GzTops item and the visible TextView, so a later rebind shows the new state. The
 * update methods replace list contents and redraw the whole list.
 */
package com.velmemex.education.app.luntan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.model.GzTops;
import com.velmemex.education.app.luntan.model.Pic;
import com.velmemex.education.app.luntan.model.PlateInfo;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.ImageLoader;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.NoDoubleClickListener;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.RegexUtil;
import com.velmemex.education.utils.ShareUtils;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.NoScrollGridView;
import com.velmemex.education.view.RichTextView;
import com.velmemex.education.view.RoundBackgroundColorSpan;
import com.velmemex.education.view.dialog.ConfirmUI;
import com.velmemex.education.vo.response.ResponseT;
import com.velmemex.education.vo.response.ResponseVo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 论坛板块列表用的adapter
 * 前两项为置顶帖子，其余为普通帖子
 */
public class SameNavItemAdapter<Y, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = getClass().getSimpleName();
    private Context host = null;
    /**
     * View type ids that getItemViewType returns and that onCreateViewHolder and onBindViewHolder
     * switch on.
     */
    private static final int TYPE_STICK = 0x01;
    private static final int TYPE_COMMON = 0x0A;

    /**
     * Elements of both lists are cast to GzTops when a row is bound.
     */
    private List<Y> listStick;
    private List<T> listCommon;
    private PlateInfo plateInfo;

    private final LayoutInflater layoutInflater;

    /**
     * Only stored here and read back by getLoading; SameFragment clears it on every reply.
     */
    public void setIsLoading(boolean isLoading) {
        loading = isLoading;
    }

    public boolean getLoading() {
        return loading;
    }

    private boolean loading = false;

    public SameNavItemAdapter(Context host) {
        this.host = host;
        layoutInflater = LayoutInflater.from(this.host);
        this.listStick = new ArrayList<Y>();
        this.listCommon = new ArrayList<T>();
        // Starts as an empty PlateInfo so it is not null before updataPlateInfo is first called.
        plateInfo = new PlateInfo();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the two constants returns null; getItemViewType only produces
        // those two.
        switch (viewType) {
            case TYPE_STICK:
                return new StickHolder(layoutInflater
                        .inflate(R.layout.item_stick_post, parent, false));
            case TYPE_COMMON:
                return new CommonHolder(layoutInflater
                        .inflate(R.layout.item_common, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Switching on the holder's own view type keeps each cast in step with the holder class
        // onCreateViewHolder created.
        final int type = holder.getItemViewType();
        switch (type) {
            case TYPE_STICK:
                bindStickItem((StickHolder) holder, position);
                break;
            case TYPE_COMMON:
                bindCommonItem((CommonHolder) holder, position);
                break;
        }
    }
    private GzTops gzTops1;
    //普通帖子item内容在此处初始化
    private void bindCommonItem(final CommonHolder holder, final int position) {
        // Position 2 maps to listCommon index 0. A null result returns early and leaves the row's
        // views unchanged.
        final GzTops item = (GzTops) getThreeItem(position);
        if (item == null) return;

        //加载用户头像
        if (!TextUtils.isEmpty(item.getAvatar())) {
            ImageLoader.with(host)
                    .load(item.getAvatar())
                    .into(holder.iv_avatar);
        }

        // Opens the poster's page, passing their userId and realName.
        holder.iv_avatar.setOnClickListener(v -> {
            Intent intent = new Intent(host, SelfCenterActivity.class);
            intent.putExtra("userId", item.getUserId());
            intent.putExtra("userName", item.getRealName());
            host.startActivity(intent);
        });

        //认证
        if (item.getIs_real() == 1) {
            holder.itemView.findViewById(R.id.iv_v).setVisibility(View.VISIBLE);
        } else {
            holder.itemView.findViewById(R.id.iv_v).setVisibility(View.GONE);
        }

        //转发
        holder.tv_zhuanfa.setOnClickListener(v -> {
            String content;
            // The share text is the title when there is one, otherwise the topic body. The same
            // string is passed as both text arguments to getShareCallBack.
            if (item.getTopicName() != null && !item.getTopicName().isEmpty()) {
                content = item.getTopicName();
            } else {
                content = item.getTopicContent();
            }

            //调用分享
            ShareUtils.ShareCallBack shareCallBack = ShareUtils.getShareCallBack(host,content, content);
            // The share link is built from the topic id with String.format, and the poster's
            // avatar is used as the share image.
            shareCallBack.contentUrl = String.format("http://forum.example/post-%s.html", item.getTopicId());
            shareCallBack.imageUrl = item.getAvatar();
            //显示分享框
            ConfirmUI.showShareSelect(host, shareCallBack);
        });

        //点赞数量
        holder.tv_dianzan.setText(item.getPraiseNum());

        //判断是否已经点赞
        if (item.getIsZan().equals("1")) {
            Drawable drawable = host.getResources().getDrawable(R.mipmap.dianzaned);
            holder.tv_dianzan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.tv_dianzan.setCompoundDrawablePadding(5);
        } else {
            Drawable drawable = host.getResources().getDrawable(R.mipmap.dianzan);
            holder.tv_dianzan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            holder.tv_dianzan.setCompoundDrawablePadding(5);
        }
        holder.tv_create_time.setText(item.getCreateTime());
        holder.tv_liuyan.setText(item.getCommentNum());

        //主标题
        if (!TextUtils.isEmpty(item.getTopicName())) {
            holder.tv_title_content.setVisibility(View.VISIBLE);
            holder.tv_title_content.setRichText(item.getTopicName());
            System.out.println("SameNavItemAdapter.bindCommonItem");
        } else {
            holder.tv_title_content.setVisibility(View.GONE);
        }

        //用户名
        holder.tv_real_name.setText(item.getRealName());

        // For the user's own posts the follow button is INVISIBLE, which keeps its space in the
        // layout.
        if (item.getUserId().equals(API.getUserId()))
            holder.tv_second_right_gz.setVisibility(View.INVISIBLE);
        else
            holder.tv_second_right_gz.setVisibility(View.VISIBLE);

        //判断是否已经关注
        if (item.getIsFocus().equals("1")) {
            holder.tv_second_right_gz.setText("已关注");
            holder.tv_second_right_gz.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.tv_second_right_gz.setText("+ 关注");
            holder.tv_second_right_gz.setTextColor(Color.parseColor("#FF7212"));
        }
        holder.tv_second_right_gz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unfollowing asks for confirmation first, shown on the hosting activity.
                if (item.getIsFocus().equals("1")) {
                    XLog.e("item.getIsFocus()-------", item.getIsFocus());
                    ConfirmUI.showConfirm(host, "",
                            "确定不关注此人了吗？", new MCallback<Boolean>() {
                                @Override
                                public void callback(Boolean s) {
                                    if (s) {
                                        requestGzOrCancel(Cache.user.getUserId(), item.getUserId(),
                                                "0", item, holder.tv_second_right_gz);
                                    }
                                }
                            });
                } else {
                    // The toast and the button text change only if the request returns code 200.
                    requestGzOrCancel(Cache.user.getUserId(), item.getUserId(),
                            "1", item, holder.tv_second_right_gz);
                }
            }
        });

        holder.tv_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value of "0" sends type "1" (like); any other value sends "0" (unlike).
                // requesDianZan then flips the item's state and changes the count by one.
                if (item.getIsZan().equals("0")) {
                    XLog.e("item.getIsZan()-------", item.getIsZan());
                    requesDianZan(Cache.user.getUserId(), item.getTopicId(),
                            "1", item, holder.tv_dianzan);
                } else {
                    XLog.e("item.getIsZan()========", item.getIsZan());
                    requesDianZan(Cache.user.getUserId(), item.getTopicId(),
                            "0", item, holder.tv_dianzan);
                }
            }
        });

        //帖子含有图片初始化值
        if (item.getPics() != null && item.getPics().size() > 0) {
            //gridview初始化值
            final List<HashMap<String, String>> strList = new ArrayList<>();
            holder.gv_img_array.setVisibility(View.VISIBLE);
            for (int i = 0; i < item.getPics().size(); i++) {
                String img_url = ((Pic) (item.getPics().get(i))).getPic();
                HashMap<String, String> map = new HashMap<>();
                map.put("ItemImage", img_url);
                strList.add(map);
            }
            //创建图片适配器
            SimpleAdapter adapter = new SimpleAdapter(host,
                    strList, R.layout.item_gridview_img_layout,
                    new String[]{"ItemImage"}, new int[]{R.id.iv_img});

            // Loads URL strings into ImageViews with Glide. Returning false leaves any other view
            // and data pair to SimpleAdapter's default binding.
            adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data,
                                            String textRepresentation) {
                    if ((view instanceof ImageView) && (data instanceof String)) {

                        ImageView iv = (ImageView) view;
                        String imgUrl = (String) data;

                        // Each thumbnail is requested at 200x200, center-cropped with rounded
                        // corners of radius 8, and the transformed result is cached on disk.
                        RequestOptions options = new RequestOptions()
                                .override(200, 200)
                                .placeholder(R.drawable.default_bg) // 占位图，网络图片加载完成前先显示本地图片
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .transforms(new CenterCrop(), new RoundedCorners(8));

                        Glide.with(host)
                                .load(imgUrl)
                                .apply(options)
                                .into(iv);
                        return true;
                    }
                    return false;
                }
            });
            holder.gv_img_array.setAdapter(adapter);
            holder.gv_img_array.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes every image URL and the tapped index, so the image screen gets the
                    // whole set and the chosen position.
                    Intent intent = new Intent(host, ImageLagerActivity.class);
                    ArrayList<String> arrayList = new ArrayList<>();
                    for (int i = 0; i < strList.size(); i++) {
                        String imgUrl = strList.get(i).get("ItemImage");
                        arrayList.add(imgUrl);
                    }
                    intent.putStringArrayListExtra("imgUrlList", arrayList);
                    intent.putExtra("position", position);
                    host.startActivity(intent);
                }
            });

        } else {
            holder.gv_img_array.setVisibility(View.GONE);
        }

        // Opens the topic detail and also stores userId and topicId through PreferenceManager.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(host, TopicDetailActivity.class);
                intent.putExtra("userId", item.getUserId());
                intent.putExtra("topicId", item.getTopicId());
                //保存到缓存中
                PreferenceManager.getInstance().setString("userId", item.getUserId());
                PreferenceManager.getInstance().setString("topicId", item.getTopicId());
                host.startActivity(intent);
            }
        });

    }

    /**
     * Subtracts the two pinned slots, so position 5 reads index 3. Returns null once the position
     * passes the end of listCommon. It is only called for positions 2 and up, so the index is
     * never negative.
     */
    private T getThreeItem(int position) {
        if (position - 2 < listCommon.size()) {
            return listCommon.get(position - 2);
        } else {
            return null;
        }
    }

    //置顶item内容在此处初始化
    private void bindStickItem(StickHolder holder, final int position) {

        // A slot with no pinned topic is hidden, so a board with one pinned topic shows only slot
        // 0.
        if (position >= listStick.size()) {
            holder.item.setVisibility(View.GONE);
            return;
        } else {
            holder.item.setVisibility(View.VISIBLE);
        }

        GzTops item = (GzTops) listStick.get(position);

        // Puts one marker character and a space before the title after passing the title through
        // RegexUtil.filtterHtml. The rounded colorAccent span covers only character 0 to 1, which
        // is the marker.
        SpannableString spannableString = new SpannableString("顶 " + RegexUtil
                .filtterHtml(item.getTopicName()));
        RoundBackgroundColorSpan span = new RoundBackgroundColorSpan(host.getResources()
                .getColor(R.color.colorAccent), 8);
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv.setText(spannableString);

        holder.item.setOnClickListener(v -> {
            Intent intent = new Intent(host, TopicDetailActivity.class);
            intent.putExtra("userId", item.getUserId());
            intent.putExtra("topicId", item.getTopicId());
            //保存到缓存中
            PreferenceManager.getInstance().setString("userId", item.getUserId());
            PreferenceManager.getInstance().setString("topicId", item.getTopicId());
            host.startActivity(intent);
        });
    }

    /**
     * With no topics the count is still 2, and bindStickItem hides whichever slots have no data.
     */
    @Override
    public int getItemCount() {
        // +2是前两项置顶帖子
        return listCommon.size() + 2;
    }

    /**
     * Null is ignored. Otherwise the contents are copied into the adapter's own list, so later
     * changes to the caller's list do not reach the adapter until the next update.
     */
    public void updataStick(List<Y> data) {
        if (data == null) {
            return;
        }
        listStick.clear();
        listStick.addAll(data);
        notifyDataSetChanged();
    }

    public void updataCommon(List<T> data) {
        if (data == null) {
            return;
        }
        listCommon.clear();
        listCommon.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Null is ignored. The info is stored and every row is redrawn.
     */
    public void updataPlateInfo(PlateInfo data) {
        if (data == null) {
            return;
        }
        plateInfo = data;
        notifyDataSetChanged();
    }

    /**
     * Sends type "1" to follow or "0" to unfollow. On a "200" reply, following shows a toast and
     * marks the item followed, while unfollowing updates the item and the button without a toast.
     * Any other code, a null reply or a parse error leaves the item and button as they were, and
     * exceptions are logged.
     */
    private void requestGzOrCancel(String userId, String coverUserId, String type,
                                   final GzTops item, final TextView tvGz) {

        Map<String, String> body = new HashMap<>();
        body.put("userId", userId);
        body.put("coverUserId", coverUserId);
        body.put("type", type);
        API.request("getFocusUser", body, new MCallback<String>() {
            @Override
            public void callback(String s) {

                try {
                    if (s != null) {

                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.getString("code").equals("200")) {
                            if (type.equals("1")) {
                                MToast.t("关注成功");
                                item.setIsFocus("1");
                                tvGz.setText("已关注");
                                tvGz.setTextColor(Color.parseColor("#999999"));
                            } else {
                                tvGz.setText("+关注");
                                item.setIsFocus("0");
                                tvGz.setTextColor(Color.parseColor("#FF7212"));
                            }
                        }
                    }
                } catch (Exception e) {
                    XLog.e(e);
                }
            }
        });
    }

    /**
     * For any reply that parses, the toast shows vo.data.msg, then the count changes by one: "12"
     * becomes "11" on unlike or "13" on like, and the icon is swapped to match. A praiseNum that
     * is not numeric throws NumberFormatException, which is caught and logged with nothing
     * changed.
     */
    private void requesDianZan(String userId, String topicId, final String type,
                               final GzTops item, final TextView tvZan) {

        Map<String, String> body = new HashMap<>();
        body.put("userId", userId);
        body.put("topicId", topicId);
        body.put("type", type);
        API.request("getPraiseTopic", body, new MCallback<String>() {
            @Override
            public void callback(String s) {

                if (s != null) {

                    try {
                        Gson gson = new Gson();
                        Type type1 = new TypeToken<ResponseT<ResponseVo>>() {
                        }.getType();

                        ResponseT<ResponseVo> vo = gson.fromJson(s, type1);
                        MToast.t(vo.data.msg);

                        if (type == "0") {
                            int praiseNum = Integer.valueOf(item.getPraiseNum()) - 1;
                            XLog.e("praiseNum====", "" + praiseNum);
                            item.setIsZan("0");
                            item.setPraiseNum(String.valueOf(praiseNum));
                            tvZan.setText(item.getPraiseNum());

                            Drawable drawable = host.getResources().getDrawable(R.mipmap.dianzan);
                            tvZan.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                                    null, null);
                            tvZan.setCompoundDrawablePadding(5);
                        } else {
                            int praiseNum = Integer.valueOf(item.getPraiseNum()) + 1;
                            item.setIsZan("1");
                            item.setPraiseNum(String.valueOf(praiseNum));
                            tvZan.setText(item.getPraiseNum());

                            Drawable drawable = host.getResources().getDrawable(R.mipmap.dianzaned);
                            tvZan.setCompoundDrawablesWithIntrinsicBounds(drawable, null,
                                    null, null);
                            tvZan.setCompoundDrawablePadding(5);
                        }
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are the pinned slots; every later position is a common row.
        return position <= 1 ? TYPE_STICK : TYPE_COMMON;
    }

    /**
     * item is the whole row view, hidden when its slot has no pinned topic.
     */
    class StickHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView tv;

        StickHolder(View view) {
            super(view);
            this.item = view;
            tv = view.findViewById(R.id.stick_title);
        }
    }

    /**
     * Looks up item_common's views once per holder for bindCommonItem to use. The iv_v badge is
     * still found at bind time.
     */
    class CommonHolder extends RecyclerView.ViewHolder {
        ImageView iv_avatar;
        TextView tv_real_name;
        TextView tv_create_time;
        TextView tv_zhuanfa;
        TextView tv_second_right_gz;
        TextView tv_dianzan;
        TextView tv_liuyan;
        RichTextView tv_title_content;
        NoScrollGridView gv_img_array;

        CommonHolder(View itemView) {
            super(itemView);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            tv_real_name = itemView.findViewById(R.id.tv_real_name);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            tv_title_content = itemView.findViewById(R.id.tv_title_content);
            tv_second_right_gz = itemView.findViewById(R.id.tv_second_right_gz);
            tv_zhuanfa = itemView.findViewById(R.id.tv_zhuanfa);
            tv_liuyan = itemView.findViewById(R.id.tv_liuyan);
            tv_dianzan = itemView.findViewById(R.id.tv_dianzan);
            gv_img_array = itemView.findViewById(R.id.gv_img_array);
        }
    }

}
