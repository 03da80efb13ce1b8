/*
 * Renders a forum feed in a RecyclerView as three kinds of rows. Position 0 is a header, position
 * 1 is a horizontal strip of recommended users taken from listX, and every later position is a
 * topic post taken from listY. Callers fill both lists through updataX and updataY, which replace
 * the contents and redraw every row. Follow and like taps call API.request, and the response
 * callbacks update both the model objects and the views that were tapped. Following or unfollowing
 * from the strip also sends a local broadcast. At bind time the items are cast to RecommendGz and
 * GzTops, so the lists must hold those types.
 */
package com.velmemex.education.app.luntan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.app.MainActivity;
import com.velmemex.education.app.luntan.model.GzTops;
import com.velmemex.education.app.luntan.model.Pic;
import com.velmemex.education.app.luntan.model.RecommendGz;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.ImageLoader;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.ShareUtils;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.NoScrollGridView;
import com.velmemex.education.view.dialog.ConfirmUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * X is the recommended-user type and Y is the topic type. Rows are found by position, not by any
 * id, so the row order is fixed as header, strip, then topics.
 */
public class GZAdapter<X, Y, T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context host = null;
    /**
     * Only stored here by setIsLoading and returned by getLoading; nothing else in this class
     * reads it.
     */
    private boolean loading = false;//是否加载更多
    private final LayoutInflater layoutInflater;
    private List<X> listX;
    private List<Y> listY;
    /**
     * Each view-type constant is also the position of its first row, and onBindViewHolder relies
     * on that by switching on the position.
     */
    private static final int TYPE_ITEM_HEAD = 0;  //要显示的列表头部
    private static final int TYPE_ITEM_FIRST = 1;  //要显示推荐关注的
    private static final int TYPE_ITEM_SCOND = 2;//要显示话题的
    private static final int TYPE_ITEM_MORE = 9; // 要显示的底部加载更多

    /**
     * Both lists start empty, so a new adapter reports two rows: the header and the strip.
     */
    public GZAdapter(Context context) {
        this.host = context;
        layoutInflater = LayoutInflater.from(host);
        listX = new ArrayList<>();
        listY = new ArrayList<>();
    }

    public void setIsLoading(boolean islodaing) {
        this.loading = islodaing;
    }

    public boolean getLoading() {
        return loading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Picks a layout and holder for each row kind; the strip row keeps its horizontal
        // LinearLayout, which is refilled on every bind.
        switch (viewType) {
            case TYPE_ITEM_HEAD:
                return new HeadHolder(layoutInflater.inflate(R.layout.item_head, parent, false));
            case TYPE_ITEM_FIRST:
                View view = layoutInflater.inflate(R.layout.item_index_horizontal_layout, parent, false);
                return new BottomHolder(view);
            case TYPE_ITEM_SCOND:
                return new ScondItemHolder(layoutInflater.inflate(R.layout.item_gz_scond_item_layout, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions 0 and 1 are bound here. Position 2 matches nothing in the switch and is
        // handled by the range check below, like every later topic row.
        switch (position) {
            case TYPE_ITEM_HEAD:
                bindItemHead((HeadHolder) holder, position);
                break;
            case TYPE_ITEM_FIRST:
                bindItemFirst((BottomHolder) holder, position);
                break;
            case TYPE_ITEM_SCOND:
                break;
            default:
                break;
        }
        // For example, with three topics, positions 2, 3 and 4 pass this check and map to listY
        // indexes 0, 1 and 2.
        if (position >= TYPE_ITEM_SCOND && position <= listY.size() + TYPE_ITEM_SCOND) {
            bindSecondItem((ScondItemHolder) holder, position);
        }
    }

    /**
     * 绑定二级话题item
     *
     * @param holder
     * @param position
     */
    private void bindSecondItem(ScondItemHolder holder, int position) {
        // getSecondItem subtracts the two fixed rows, so position 2 reads listY index 0.
        // Out-of-range positions return null and leave the row unbound.
        final Y item = getSecondItem(position);
        int width = 0;
        // SCREEN_WIDTH is stored as a string and must parse as an integer, or Integer.valueOf
        // throws while the row is bound. For example, 1080 gives a width of 1040.
        String s_width = PreferenceManager.getInstance().getString("SCREEN_WIDTH");
        width = Integer.valueOf(s_width) - 30 - 10;
        if (item != null) {
            // Y must actually be GzTops, or this cast throws a ClassCastException.
            GzTops tops = (GzTops) item;
            holder.tv_create_time.setText(tops.getCreateTime());
            holder.tv_real_name.setText(tops.getRealName());
            holder.tv_liuyan.setText(tops.getCommentNum());
            holder.tv_dianzan.setText(tops.getPraiseNum());
            // Shares the topic id together with the title text shown at tap time.
            holder.tv_zhuanfa.setOnClickListener(v -> ShareUtils.shareByDeviceDefault(GZAdapter.this.host, tops.getTopicId(), holder.tv_title_content.getText().toString()));
            // The verification badge shows only when is_real is exactly 1.
            if (tops.getIs_real() == 1) {
                holder.itemView.findViewById(R.id.iv_v).setVisibility(View.VISIBLE);
            } else {
                holder.itemView.findViewById(R.id.iv_v).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(tops.getTopicName())) {
                holder.tv_title_content.setVisibility(View.VISIBLE);
                holder.tv_title_content.setText(tops.getTopicName());
            } else {
                holder.tv_title_content.setVisibility(View.GONE);
            }
            // getIsZan must not be null; "1" picks the filled like icon, and any other value picks
            // the empty icon.
            if (tops.getIsZan().equals("1")) {
                Drawable drawable = host.getResources().getDrawable(R.mipmap.dianzaned);
                holder.tv_dianzan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                holder.tv_dianzan.setCompoundDrawablePadding(5);
            } else {
                Drawable drawable = host.getResources().getDrawable(R.mipmap.dianzan);
                holder.tv_dianzan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                holder.tv_dianzan.setCompoundDrawablePadding(5);
            }

            // INVISIBLE rather than GONE hides the follow button on the user's own posts but keeps
            // its space, so the row layout does not shift.
            if (tops.getUserId().equals(API.getUserId())) {
                holder.tv_second_right_gz.setVisibility(View.INVISIBLE);
            } else {
                holder.tv_second_right_gz.setVisibility(View.VISIBLE);
            }
            if (tops.getIsFocus().equals("1")) {
                holder.tv_second_right_gz.setText("已关注");
                holder.tv_second_right_gz.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.tv_second_right_gz.setText("+ 关注");
                holder.tv_second_right_gz.setTextColor(Color.parseColor("#FF7212"));
            }
            // The listener reads tops.getIsFocus() when tapped, so after requestGzOrCancel updates
            // the item, the next tap chooses the opposite action.
            holder.tv_second_right_gz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击关注，取关弹出
                    if (tops.getIsFocus().equals("1")) {
                        // The confirm dialog needs host to be a MainActivity; the unfollow request
                        // is sent only when the user confirms.
                        ConfirmUI.showConfirm((MainActivity) host, "", "确定不关注此人了吗？", new MCallback<Boolean>() {
                            @Override
                            public void callback(Boolean obj) {
                                if (obj) {
                                    requestGzOrCancel(Cache.user.getUserId(), tops.getUserId(), "0", tops, holder.tv_second_right_gz);
                                }
                            }
                        });
                    } else {
                        requestGzOrCancel(Cache.user.getUserId(), tops.getUserId(), "1", tops, holder.tv_second_right_gz);
                    }
                }
            });
            //点赞
            holder.tv_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An isZan of "0" sends type "1" to like; any other value sends "0" to remove
                    // the like.
                    if (tops.getIsZan().equals("0")) {
                        requesDianZan(Cache.user.getUserId(), tops.getTopicId(), "1", tops, holder.tv_dianzan);
                    } else {
                        requesDianZan(Cache.user.getUserId(), tops.getTopicId(), "0", tops, holder.tv_dianzan);
                    }
                }
            });
            //填充头像
            if (!TextUtils.isEmpty(tops.getAvatar())) {
                ImageLoader.with(host).load(tops.getAvatar()).into(holder.iv_avatar);
            }
            // Opens the author's personal center, passing the author's id and name.
            holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//跳转到个人中心
                    Intent intent = new Intent(host, SelfCenterActivity.class);
                    intent.putExtra("userId", tops.getUserId());
                    intent.putExtra("userName", tops.getRealName());
                    host.startActivity(intent);

                }
            });


            // The picture grid is shown only when the topic has at least one picture; otherwise it
            // is removed from the layout.
            if (tops.getPics() != null && tops.getPics().size() > 0) {
                holder.gv_img_array.setVisibility(View.VISIBLE );
                //填充图片数据源
                int imgwidht = (width - PixelUtil.dp2px(30) - PixelUtil.dp2px(10)) / 3;
                // Each picture becomes a one-entry map under "ItemImage", the key that the
                // SimpleAdapter from/to arrays bind to iv_img.
                List<HashMap<String, String>> picList = new ArrayList<>();
                for (int i = 0; i < tops.getPics().size(); i++) {
                    String imgurl = ((Pic) tops.getPics().get(i)).getPic();
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("ItemImage", imgurl);
                    picList.add(maps);
                }
                SimpleAdapter adapter = new SimpleAdapter(host, picList,
                        R.layout.item_gridview_img_layout, new String[]{"ItemImage"},
                        new int[]{R.id.iv_img});
                // Returning true tells SimpleAdapter that this binder set the view. Returning
                // false lets SimpleAdapter fall back to its default binding.
                adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        if ((view instanceof ImageView) & (data instanceof String)) {
                            ImageView iv = (ImageView) view;
                            // Each thumbnail is requested at 200x200, center-cropped first and
                            // then given 8px rounded corners.
                            RequestOptions apply = new RequestOptions().override(200, 200).transforms(new CenterCrop(), new RoundedCorners(8));
                            // Glide is started from the application context, so these loads are
                            // not tied to the activity's lifecycle.
                            Glide.with((Context) host.getApplicationContext()).load(data).apply(apply).into(iv);
                            return true;
                        } else
                            return false;
                    }
                });
                holder.gv_img_array.setAdapter(adapter);
                holder.gv_img_array.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The viewer gets the whole URL list plus the tapped index, so it can open
                        // on that picture and page through the rest.
                        String imgurl = picList.get(position).get("ItemImage");
                        Intent intent = new Intent(host, ImageLagerActivity.class);
                        ArrayList<String> imgUrlList = new ArrayList<>();
                        for (int i = 0; i < picList.size(); i++) {
                            imgUrlList.add(picList.get(i).get("ItemImage"));
                        }
                        //查看大图
                        intent.putStringArrayListExtra("imgUrlList", imgUrlList);
                        intent.putExtra("position", position);
                        host.startActivity(intent);
                    }
                });
            } else {
               holder.gv_img_array.setVisibility(View.GONE);
            }
            // Tapping the row opens the topic detail only when the topic has an id. The user and
            // topic ids are also saved to preferences before the activity starts.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到话题的详情
                    if (tops.getTopicId() != null) {
                        //跳转到话题详情
                        Intent intent = new Intent(host, TopicDetailActivity.class);
                        intent.putExtra("userId", tops.getUserId());
                        intent.putExtra("topicId", tops.getTopicId());
                        PreferenceManager.getInstance().setString("userId", tops.getUserId());
                        PreferenceManager.getInstance().setString("topicId", tops.getTopicId());
                        host.startActivity(intent);
                    }


                }
            });
        }
    }

    /**
     * Turns an adapter position into a listY index by removing the two fixed rows; any index at or
     * past the list size yields null.
     */
    private Y getSecondItem(int position) {
        int postion = position - TYPE_ITEM_SCOND;
        if (postion < listY.size()) {
            return listY.get(postion);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the header and the recommended strip, and they are shown even
        // when both lists are empty.
        return listY.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and position 1 each have their own type. Every position from 2 up to
        // listY.size() + 2 is a topic row.
        if (position == TYPE_ITEM_HEAD) {
            return TYPE_ITEM_HEAD;
        }
        if (position == TYPE_ITEM_FIRST) {
            return TYPE_ITEM_FIRST;
        }
        if (position >= TYPE_ITEM_SCOND && position <= listY.size() + TYPE_ITEM_SCOND) {
            return TYPE_ITEM_SCOND;
        }
        return TYPE_ITEM_MORE;
    }

    /**
     * 绑定推荐关注的相关的item
     *
     * @param holder
     * @param i
     */
    private void bindItemFirst(BottomHolder holder, int i) {

        // The strip is rebuilt from scratch on every bind. Old children are removed, and then one
        // recommend row is inflated for each user in listX.
        if (listX.size() > 0 && listX != null) {
            List<X> thorizontalItems = new ArrayList<>();
            thorizontalItems.addAll(listX); //RecomemdGz
            holder.ll_content.setVisibility(View.VISIBLE);
            holder.ll_content.removeAllViews();
            holder.hsview.setBackgroundResource(R.mipmap.bg_recomment);
            // The copy is cast to RecommendGz, so X must be that type.
            for (final RecommendGz tgz : (List<RecommendGz>) thorizontalItems) {
                MHolder hd = new MHolder(layoutInflater.inflate(R.layout.item_gz_recommend_layout, holder.ll_content, false), 1);
                hd.itemView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(tgz.getAvatar())) {
                    RequestOptions options = RequestOptions.circleCropTransform();
                    // Avatars are circle-cropped to 150x150, show a default while loading and an
                    // error image on failure, and are fully disk-cached.
                    options = options.placeholder(R.mipmap.default_avatar).error(R.drawable.display_error).override(150, 150).diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(host)
                            .load(tgz.getAvatar())
                            .apply(options)
                            .into(hd.iv_gz_image);
                }
                hd.tv_gz_title.setText(tgz.getRealName());
                String content = "学生印象9.9分";
                SpannableString spanText = new SpannableString(content);
                // The text "学生印象9.9分" has 8 characters. A span from 4 to length - 1 = 7 colors
                // characters 4 to 6, which is "9.9", and leaves the final 分 uncolored.
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7212")), 4, spanText.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                hd.tv_student_pingfen.setText(spanText);
                // The button label reflects the follow state only when the row is built; the tap
                // handler below reads tgz again each time.
                if (tgz.getIsFocus().equals("1")) {
                    hd.tv_gz.setText("已关注");
                } else {
                    hd.tv_gz.setText("+ 关注");
                }
                hd.tv_gz.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tgz.getIsFocus().equals("1")) {
                            ConfirmUI.showConfirm((MainActivity) host, "", "确定不关注此人了吗？", new MCallback<Boolean>() {
                                @Override
                                public void callback(Boolean obj) {
                                    if (obj) {
                                        //发送取消关注的请求
                                        hd.tv_gz.setText("+ 关注");
                                        requestGzOrCancelforTeacher(API.getUserId(), tgz.getUserId(), "0");
                                    }
                                }
                            });
                        } else {

                            // The follow request also updates the label first and leaves it as is,
                            // whatever the server answers.
                            hd.tv_gz.setText("已关注");
                            //发送关注的请求
                            requestGzOrCancelforTeacher(API.getUserId(), tgz.getUserId(), "1");
                        }
                    }
                });

                hd.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tgz.getUserId() != null) {
                            Intent intent = new Intent(host, SelfCenterActivity.class);
                            intent.putExtra("userId", tgz.getUserId());
                            //跳转到个人中心
                            host.startActivity(intent);
                        }
                    }
                });

                // The row is added to ll_content inside the HorizontalScrollView, so many users
                // scroll sideways.
                holder.ll_content.addView(hd.itemView);
            }
            thorizontalItems.clear();
        } else {
            // With no recommended users, the strip content is hidden, and the header shows its
            // empty view instead.
            holder.ll_content.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定头部相关的item
     *
     * @param holder
     * @param i
     */
    private void bindItemHead(HeadHolder holder, int i) {
        // Sets the header title and shows the empty placeholder only when there are no recommended
        // users.
        if (i == TYPE_ITEM_HEAD) {
            holder.tv_head.setText("推荐关注");

            if (listX.size() > 0) {
                holder.ll_empty.setVisibility(View.GONE);
            } else {
                holder.ll_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 通用的列表空白背景设置
     */
    private void setEmptyView(RecyclerView.ViewHolder holder, int type, int position) {
        // Looks up the shared empty-state views inside the given row.
        TextView tv_empty = (TextView) holder.itemView.findViewById(R.id.tv_empty);
        ImageView iv_empty = (ImageView) holder.itemView.findViewById(R.id.iv_empty);
        View ll_empty = holder.itemView.findViewById(R.id.ll_empty);
        // Position 0 grows the row to 234dp and shows the empty text and image for the given type.
        // Any other position shrinks the row to 54dp and hides them.
        if (position == 0){
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = PixelUtil.dp2px(234);
            holder.itemView.setLayoutParams(layoutParams);
            ll_empty.setVisibility(View.VISIBLE);
            // Types 0, 2, 5 and 6 have texts and images; any other type leaves the views as they
            // were.
            switch (type) {
                case 0:
                    tv_empty.setText("暂无推荐关注");
                    iv_empty.setImageDrawable(host.getResources().getDrawable(R.mipmap.title_empty));
                    break;
                case 2:
                    tv_empty.setText("暂无专题精选");
                    iv_empty.setImageDrawable(host.getResources().getDrawable(R.mipmap.course_empty));
                    break;
                case 5:
                    tv_empty.setText("暂无公开课");
                    iv_empty.setImageDrawable(host.getResources().getDrawable(R.mipmap.title_empty));
                    break;
                case 6:
                    tv_empty.setText("暂无活动");
                    iv_empty.setImageDrawable(host.getResources().getDrawable(R.mipmap.title_empty));
                    break;
            }
        }else {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = PixelUtil.dp2px(54);
            holder.itemView.setLayoutParams(layoutParams);
            ll_empty.setVisibility(View.GONE);
        }

    }

    /**
     * A null list is ignored and leaves the current data. Otherwise the contents are replaced and
     * the whole list is redrawn.
     */
    public void updataX(List<X> data) {
        if (data == null) {
            return;
        }
        listX.clear();
        listX.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Same rule for topics: null is ignored, and any other list replaces listY and triggers a full
     * redraw.
     */
    public void updataY(List<Y> data) {
        if (data == null) {
            return;
        }
        listY.clear();
        listY.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 推荐关注的单个用户
     */
    class MHolder extends RecyclerView.ViewHolder {
        ImageView iv_gz_image;
        TextView tv_gz_title;

        TextView tv_teacher_or_orther;
        TextView tv_student_pingfen;
        TextView tv_gz;

        /**
         * Finds the views of one recommended-user row; the position argument is not stored.
         */
        MHolder(View view, int position) {
            super(view);
            tv_teacher_or_orther = (TextView) view.findViewById(R.id.tv_teacher_or_orther);
            tv_gz_title = (TextView) view.findViewById(R.id.tv_gz_title);
            iv_gz_image = (ImageView) view.findViewById(R.id.iv_gz_image);
            tv_gz = (TextView) view.findViewById(R.id.tv_gz);
            tv_student_pingfen = view.findViewById(R.id.tv_student_pingfen);
        }
    }

    /**
     * 推荐关注的横向列表
     */
    class BottomHolder extends RecyclerView.ViewHolder {
        /**
         * ll_content is the container that bindItemFirst fills, and hsview is the scrolling frame
         * behind it that gets the strip background.
         */
        LinearLayout ll_content;
        HorizontalScrollView hsview;

        BottomHolder(View view) {
            super(view);
            ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
            hsview = view.findViewById(R.id.hsview);
        }
    }

    /**
     * 话题item
     */
    class ScondItemHolder extends RecyclerView.ViewHolder {
        /**
         * Caches every view of a topic row once, so rebinding a recycled row only sets values and
         * listeners.
         */
        ImageView iv_avatar;
        TextView tv_real_name;
        TextView tv_create_time;
        TextView tv_second_right_gz;
        TextView tv_title_content;
        TextView tv_liuyan;
        TextView tv_dianzan;
        NoScrollGridView gv_img_array;
        TextView tv_zhuanfa;

        ScondItemHolder(View view) {
            super(view);
            iv_avatar = view.findViewById(R.id.iv_avatar);
            tv_real_name = view.findViewById(R.id.tv_real_name);
            tv_create_time = view.findViewById(R.id.tv_create_time);
            tv_second_right_gz = view.findViewById(R.id.tv_second_right_gz);
            tv_title_content = view.findViewById(R.id.tv_title_content);
            tv_liuyan = view.findViewById(R.id.tv_liuyan);
            tv_dianzan = view.findViewById(R.id.tv_dianzan);
            gv_img_array = view.findViewById(R.id.gv_img_array);
            tv_zhuanfa = view.findViewById(R.id.tv_zhuanfa);
        }
    }

    /**
     * 列表头部
     */
    class HeadHolder extends RecyclerView.ViewHolder {
        /**
         * tv_head holds the section title, and ll_empty is the placeholder shown when there are no
         * recommended users.
         */
        TextView tv_head;
        TextView tv_more;
        LinearLayout ll_empty;

        HeadHolder(View view) {
            super(view);
            tv_head = (TextView) view.findViewById(R.id.tv_head);
            tv_more = (TextView) view.findViewById(R.id.tv_more);
            ll_empty = view.findViewById(R.id.ll_empty);
        }
    }

    /**
     * 请求关注或者取消关注用户的接口
     * type: "1" 关注, "0" 取消关注
     */
    private void requestGzOrCancel(String userId, String coverUserId, String type, final GzTops item, final TextView tv_seconiv_right_gz) {
        // The params are sent to the "getFocusUser" endpoint. The item and button passed in are
        // the ones that were tapped, so the callback updates that exact row.
        Map params = new HashMap();
        params.put("userId", userId);
        params.put("coverUserId", coverUserId);
        params.put("type", type);
        API.request("getFocusUser", params, new MCallback<String>() {
            @Override
            public void callback(String obj) {
                if (obj != null) {
                    XLog.e("gzadapter obj " + obj);
                    try {
                        JSONObject objj = new JSONObject(obj);
                        String code = objj.getString("code");
                        // The model and the button change only when the response code is "200";
                        // any other code leaves both as they were.
                        if (code.equals("200")) {
                            //判断type是否为1
                            if (type.equals("1")) {
                                MToast.t("关注成功");
                                // Saving the new state on the item means a later rebind, or the
                                // next tap, sees the change.
                                item.setIsFocus("1");
                                tv_seconiv_right_gz.setText("已关注");
                                tv_seconiv_right_gz.setTextColor(Color.parseColor("#999999"));
                            } else {
                                tv_seconiv_right_gz.setText("+关注");
                                item.setIsFocus("0");
                                tv_seconiv_right_gz.setTextColor(Color.parseColor("#FF7212"));
                            }
                        }
                    } catch (Exception ex) {
                        XLog.e(ex);
                    }
                } else {
                    // A null response is treated as a server failure and reported with a toast.
                    MToast.t("服务器出错！");
                }
            }
        });
    }

    /**
     * 关注或取消关注推荐用户
     * type: "1" 关注, "0" 取消关注；请求返回后发送GZGZACTION广播
     */
    private void requestGzOrCancelforTeacher(String userId, String coverUserId, String type) {
        // Sends the same "getFocusUser" request as requestGzOrCancel, but it gets no item or view
        // to update here.
        Map params = new HashMap();
        params.put("userId", userId);
        params.put("coverUserId", coverUserId);
        params.put("type", type);
        API.request("getFocusUser", params, new MCallback<String>() {
            @Override
            public void callback(String obj) {
                if (obj != null) {
                    XLog.e("gzadapter obj " + obj);
                    try {
                        JSONObject objj = new JSONObject(obj);
                        // The server's msg is shown whatever the code is, and the broadcast below
                        // is sent after any response that parses.
                        String msg = (String) objj.get("msg");
                        MToast.t(msg);
                        Intent intent = new Intent();
                        intent.setAction("GZGZACTION");
                        // Sent through LocalBroadcastManager, so the "GZGZACTION" broadcast
                        // reaches only receivers registered in this app's process.
                        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
                    } catch (Exception ex) {
                        XLog.e(ex);
                    }
                } else {
                    MToast.t("服务器出错！");
                }
            }
        });
    }

    /**
     * 请求点赞接口
     */
    private void requesDianZan(String userId, String topicId, String type, final GzTops item, final TextView tv_dianzan) {
        // The params are sent to the "getPraiseTopic" endpoint; the item and view are the row that
        // was tapped.
        Map params = new HashMap();
        params.put("userId", userId);
        params.put("topicId", topicId);
        params.put("type", type);
        API.request("getPraiseTopic", params, new MCallback<String>() {
            @Override
            public void callback(String obj) {
                if (obj != null) {
                    try {
                        // Any response that parses updates the like state; no response code is
                        // checked, only msg is shown.
                        JSONObject objj = new JSONObject(obj);
                        String msg = (String) objj.get("msg");
                        MToast.t(msg);
                        //更新点赞状态和数据
                        if (type == "0") {
                            // The praise count is kept as a string, so it is parsed, changed and
                            // stored back. For example, "12" becomes "11" when a like is removed.
                            int count = Integer.valueOf(item.getPraiseNum()).intValue();
                            count--;
                            item.setIsZan("0");
                            item.setPraiseNum(String.valueOf(count));
                            tv_dianzan.setText(item.getPraiseNum());
                            //更改点赞图标
                            Drawable drawable = host.getResources().getDrawable(R.mipmap.dianzan);
                            tv_dianzan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            tv_dianzan.setCompoundDrawablePadding(5);
                        } else {
                            // Adding a like goes the other way: "12" becomes "13", isZan is set to
                            // "1", and the icon switches to the filled one.
                            int count = Integer.valueOf(item.getPraiseNum()).intValue();
                            count++;
                            item.setIsZan("1");
                            item.setPraiseNum(String.valueOf(count));
                            tv_dianzan.setText(item.getPraiseNum());
                            Drawable drawable = host.getResources().getDrawable(R.mipmap.dianzaned);
                            tv_dianzan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            tv_dianzan.setCompoundDrawablePadding(5);
                        }
                    } catch (Exception ex) {
                        XLog.e(ex);
                    }
                }
            }
        });
    }
}
