/*
 * Drives a RecyclerView that shows one forum topic: position 0 is a header with the post's author,
 * text, image grid, follow button and comment/like tabs, and every later position shows one
 * Comment from the list, drawn either as a comment row or as a liker row. The header data comes
 * from updataTopicFristItem, which stores it in a static field, and the rows come from
 * updataTopicCommmetAndDianZan, which replaces the list; both redraw the whole list. Tapping a
 * header tab flips the static isComment/isDianZan flags and asks the hosting TopicDetailActivity
 * to reload, so the host context must be that activity. Like, unlike and follow actions send
 * requests through API.request, and each reply updates the model object and the affected TextView
 * in place.
 */
package com.velmemex.education.app.luntan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.velmemex.education.app.luntan.model.Comment;
import com.velmemex.education.app.luntan.model.GzTops;
import com.velmemex.education.app.luntan.model.Pic;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.EncodeUtil;
import com.velmemex.education.utils.ImageLoader;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.glide.GlideCircleTransform;
import com.velmemex.education.view.NoScrollGridView;
import com.velmemex.education.view.RichTextView;
import com.velmemex.education.view.dialog.ConfirmUI;
import com.velmemex.education.vo.response.ResponseT;
import com.velmemex.education.vo.response.ResponseVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The item count is the list size plus one header slot, so adapter position p shows datas element
 * p - 1.
 */
public class TopicDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String TAG = getClass().getSimpleName();
    /**
     * View type 0 is the header; type 1 covers every other row, whether it is a comment or a
     * liker.
     */
    private static final int FIRST_ITEM = 0;
    private static final int COMMETN_OR_DIANZAN = 1;

    /**
     * Header tab clicks and the unfollow confirmation cast this to TopicDetailActivity, so only
     * that activity can host the adapter.
     */
    private Context host = null;
    private final LayoutInflater layoutInflater;
    /**
     * Holds either comments or likers, depending on which tab was loaded last; element i is drawn
     * at position i + 1.
     */
    private List<Comment> datas;

    //标示选择 评论还是点赞
    public static boolean isComment=true;
    /**
     * Both flags are static, so they are shared by every adapter instance and read again on each
     * create and bind. Each tab click sets both at once, which leaves exactly one of them true.
     */
    public static boolean isDianZan=false;
    /**
     * Only setIsLoading and getLoading touch this flag; binding does not depend on it.
     */
    private boolean loading = false;
    /**
     * Static, so the header post is shared by all instances and outlives any one adapter; while it
     * is null the header binds nothing.
     */
    private static GzTops<Pic> result;
    /**
     * Copied from the header post on every header bind and passed to the reply screen; it stays
     * null until the header has been bound once.
     */
    private String topicId;

    /**
     * Starts with an empty list, so only the header slot exists until rows are supplied.
     */
    public TopicDetailAdapter(Context context) {
        this.host = context;
        this.layoutInflater = LayoutInflater.from(this.host);
        datas=new ArrayList<Comment>();
    }




    public void setIsLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean getLoading() {
        return loading;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both positive branches inflate the same layout because one row layout holds both the
        // comment and the liker sections. If neither flag is true, no holder is returned for a
        // row.
        if (viewType == FIRST_ITEM) {
            return new TopHolder(LayoutInflater.from(host).inflate(R.layout.topic_detail_frist_layout, parent, false));
        }else if(viewType > 0 && isComment){
            return new CommentHolder(LayoutInflater.from(host).inflate(R.layout.topic_detail_comment_layout, parent, false));
        }else if(viewType > 0 && isDianZan){
            return new CommentHolder(LayoutInflater.from(host).inflate(R.layout.topic_detail_comment_layout, parent, false));
        }
        return null;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the position rather than the view type; position 0 is the header and the
        // mode flags decide how other rows are filled.
        if (position == FIRST_ITEM) {
            bindTopicDetailFrist(((TopHolder) holder), position);
        } else if (position > 0 && isComment){
            bindTopicDetailComment(((CommentHolder)holder),position);
        }else if(position > 0 && isDianZan){
            bindTopicDetailComment(((CommentHolder)holder),position);
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the header, so an empty list still shows the post.
        return datas.size()+1;
    }

    /**
     * Turns an adapter position into a list index, for example position 3 gives datas.get(2);
     * position 0 gives null because the header has no Comment.
     */
    private Comment getCommentByPosition(int pos){
        int locate = pos - 1;
        if(locate >=0 ) {
            return datas.get(locate);
        }
        return null;
    }

    /**
     *  第二个Item,评论的样式
     * @param holder
     * @param position
     */
    private void bindTopicDetailComment(CommentHolder holder, int position){
        // Null only for position 0, so this check stops the header slot from being bound as a row.
        final Comment comment = getCommentByPosition(position);

        if(null != comment){
            // Holders are recycled between modes, so each bind must hide the section of the mode
            // that is not active.
            setViewVisable(holder);
            if(isComment){
                //设置头像头像
                if (!TextUtils.isEmpty(comment.getAvatar())) {
                    // The avatar gets a circular crop, a default placeholder, an error image and
                    // full disk caching; no request is made when the avatar URL is empty.
                    RequestOptions options  = RequestOptions.circleCropTransform();
                    options.placeholder(R.mipmap.ic_default)
                            .centerCrop()
                            .error(R.drawable.display_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideCircleTransform(host));
                    ImageLoader.load(host,comment.getAvatar(),holder.iv_avatar);
                    Glide.with(this.host.getApplicationContext())
                            .load(comment.getAvatar())
                            .apply(options)
                            .into(holder.iv_avatar);
                }

                //设置名字
                holder.tv_realname.setText(comment.getRealName());
                //评论内容,调整下文本和表情混合显示问题
                try {
                    // The content is URL-decoded before rich-text rendering; any Throwable from
                    // decoding or rendering falls back to a fixed message, so one bad comment
                    // cannot break the bind.
                    holder.tv_comment_content.setRichText(EncodeUtil.tryUrlDecode(comment.getCommentContent()));
                } catch (Throwable e) {
                    e.printStackTrace();
                    holder.tv_comment_content.setText("内容显示异常");
                }
                //时间内容
                if(comment.getCreateTime()!= null){
                    // The time is set only when it is non-null.
                    holder.tv_createtime.setText(comment.getCreateTime());
                }
                //回复数目
                holder.tv_replay.setText(comment.getReplyNum()+"回复");
                //点赞数目
                if(comment.getIs_zan().equals("1")){
                    Drawable drawable = host.getResources().getDrawable(R.mipmap.dianzaned);
                    holder.tv_dianzan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    holder.tv_dianzan.setCompoundDrawablePadding(5);
                }else{
                    Drawable drawable = host.getResources().getDrawable(R.mipmap.dianzan);
                    holder.tv_dianzan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    holder.tv_dianzan.setCompoundDrawablePadding(5);
                }
                holder.tv_dianzan.setText(comment.getPraiseNum());
                // The tag records which Comment this recycled view shows now; the async like
                // callback compares it before touching the view.
                holder.tv_dianzan.setTag(comment);
                holder.tv_dianzan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This toggles the like: a current "0" sends type "1" (like), and anything
                        // else sends "0" (unlike).
                        if(comment.getIs_zan().equals("0")){
                            oprationDZan(API.getUserId(),comment.getComentId(),"1",comment,holder.tv_dianzan);
                        }else{
                            oprationDZan(API.getUserId(),comment.getComentId(),"0",comment,holder.tv_dianzan);
                        }

                    }
                });

                //跳转到评论详情页面
                holder.tv_replay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The reply screen gets the reply count as its title along with the ids it
                        // needs for the thread: comment, pid, the comment author and the topic.
                        Intent intent = new Intent(host,NumberOfCommentActivity.class);
                        intent.putExtra("title", comment.getReplyNum());
                        intent.putExtra("commentId", comment.getComentId());
                        intent.putExtra("pid", comment.getPid());
                        intent.putExtra("replayUserID", comment.getUserId());
                        intent.putExtra("topicId",topicId);
                        host.startActivity(intent);
                    }
                });


            }else{
                //点赞人的头像
                if (!TextUtils.isEmpty(comment.getAvatar())) {
                    RequestOptions options  = RequestOptions.circleCropTransform();
                    options = options.placeholder(R.mipmap.ic_default)
                            .centerCrop()
                            .error(R.drawable.display_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideCircleTransform(host));
                    Glide.with(this.host.getApplicationContext())
                            .load(comment.getAvatar())
                            .apply(options)
                            .into(holder.iv_avatar1);
                }
                //名字
                holder.tv_realname1.setText(comment.getRealName());

            }

        }

    }

    /**
     * 评论点赞操作
     * @param userId   用户id
     * @param commentId 点赞评论的id
     * @param type  点赞还是取消   1 点赞  0 取消
     * @param comment
     * @param tv_dianzan
     */
    private void oprationDZan(String userId, String commentId,
                              final String type,final Comment comment, final TextView tv_dianzan){

        // The like request carries the user, the comment and the direction; the reply is parsed as
        // JSON, and its data.msg is shown as a toast before the local count changes.
        Map<String,String> params = new HashMap<String,String>();
        params.put("userId",userId);
        params.put("commentId",commentId);
        params.put("type",type);
        API.request("goPraiseComment", params, new MCallback<String>() {
            @Override
            public void callback(String gzMsg) {
                if(gzMsg != null){
                    try {
                        JSONObject jsonObject= new JSONObject(gzMsg);
                        JSONObject data =jsonObject.getJSONObject("data");
                        String msg = (String)data.get("msg");
                        MToast.t(msg);
                        // The "0" literal from the click listener selects the unlike branch.
                        if(type == "0"){
                            // The count is adjusted locally instead of being refetched: a
                            // praiseNum of "4" becomes "3" on unlike, and in the other branch "4"
                            // becomes "5".
                            int pNum = Integer.valueOf(comment.getPraiseNum()).intValue() - 1;
                            XLog.e("praiseNum====",pNum+"");
                            comment.setIs_zan("0");
                            comment.setPraiseNum(String.valueOf(pNum));
                            // If the view has been recycled for another comment, only the model
                            // changes; the new count and icon appear the next time this comment is
                            // bound.
                            if (tv_dianzan.getTag() == comment) {
                                tv_dianzan.setText(comment.getPraiseNum());
                                Drawable drawable = host.getResources().getDrawable(R.mipmap.dianzan);
                                tv_dianzan.setCompoundDrawablesWithIntrinsicBounds(drawable, null,  null, null);
                                tv_dianzan.setCompoundDrawablePadding(5);
                            }
                        }else{
                            int pNum =Integer.valueOf(comment.getPraiseNum()).intValue()+1;
                            comment.setIs_zan("1");
                            comment.setPraiseNum(String.valueOf(pNum));
                            if (tv_dianzan.getTag() == comment) {
                                tv_dianzan.setText(comment.getPraiseNum());
                                Drawable drawable = host.getResources().getDrawable(R.mipmap.dianzaned);
                                tv_dianzan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                                tv_dianzan.setCompoundDrawablePadding(5);
                            }
                        }

                    }catch (Exception e){
                        // A missing data or msg field, or a non-numeric praiseNum, ends up here;
                        // any field changes made before the failure are kept.
                        XLog.e(e);
                    }

                }
            }
        });

    }

    /**
     *  点赞操作
     * @param userId  点赞人id
     * @param topicId  被点赞rid
     * @param type     点赞或者取消  1 点赞  0 取消
     * @param item
     * @param tvZan
     */
    private void requesDianZan(String userId, String topicId, final String type,
                               final GzTops item, final TextView tvZan) {

        // This is the topic-level like request. The reply is parsed with Gson into
        // ResponseT<ResponseVo>, and its msg is shown as a toast.
        Map<String,String> params = new HashMap<String,String>();
        params.put("userId",userId);
        params.put("topicId",topicId);
        params.put("type",type);
        API.request("getPraiseTopic", params, new MCallback<String>() {
            @Override
            public void callback(String gzMsg) {
               if(gzMsg != null){
                   try {
                       ResponseT<ResponseVo> tResponse = new Gson().fromJson
                               (gzMsg, new TypeToken<ResponseT<ResponseVo>>(){}.getType());
                       ResponseVo vo = tResponse.data;
                       String msg = vo.msg;
                       MToast.t(msg);
                       // Like the comment version, the count moves by one, for example "10" to "9"
                       // on unlike, but tvZan is updated without any tag check.
                       if(type == "0"){
                           int pNum = Integer.valueOf(item.getPraiseNum()).intValue() - 1;
                           XLog.e("praiseNum====",pNum+"");
                           item.setIsZan("0");
                           item.setPraiseNum(String.valueOf(pNum));
                           tvZan.setText(item.getPraiseNum());
                           Drawable drawable = host.getResources().getDrawable(R.mipmap.dianzan);
                           tvZan.setCompoundDrawablesWithIntrinsicBounds(drawable, null,  null, null);
                           tvZan.setCompoundDrawablePadding(5);
                       }else{
                           int pNum =Integer.valueOf(item.getPraiseNum()).intValue()+1;
                           item.setIsZan("1");
                           item.setPraiseNum(String.valueOf(pNum));
                           tvZan.setText(item.getPraiseNum());
                           Drawable drawable = host.getResources().getDrawable(R.mipmap.dianzaned);
                           tvZan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                           tvZan.setCompoundDrawablePadding(5);
                       }
                   }catch (Exception e){
                       XLog.e(e);
                   }

               }
            }
        });

    }


    /**
     *  点赞人的头像
     * @param holder
     * @param position
     */
    private void bindTopicDetailDianZan(CommentHolder holder,int position){
        // Position must be at least 1, because position 0 gives no Comment and the first
        // dereference would fail.
        final Comment comment = getCommentByPosition(position);
        //头像地址不为空时加载点赞人的头像
        if (!TextUtils.isEmpty(comment.getAvatar())) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.ic_default)
                    .centerCrop()
                    .error(R.drawable.display_error)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(host));
            Glide.with(this.host.getApplicationContext())
                    .load(comment.getAvatar())
                    .apply(options)
                    .into(holder.iv_avatar);
        }
        //名字
        holder.tv_realname.setText(comment.getRealName());
    }

    /**
     * Item第一项， 点赞，评论
     * @param holder
     * @param position
     */
    private void bindTopicDetailFrist(final TopHolder holder,int position){
        // Nothing is bound until updataTopicFristItem has supplied a non-null post.
        if(null != result) {
            topicId = result.getTopicId();
            //获取屏幕宽度，并减去边距得到要显示的宽度
            final int itemAreaWidth = Integer.valueOf(PreferenceManager.getInstance().getString("SCREEN_WIDTH"))
                    - 30
                    - 10;
            //头像地址不为空时加载头像
            if (!TextUtils.isEmpty(result.getAvatar())) {
                // The header avatar uses a circular crop with a placeholder and an error image.
                RequestOptions options = RequestOptions.circleCropTransform();
                options = options.placeholder(R.mipmap.ic_default)
                        .error(R.drawable.display_error)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(this.host.getApplicationContext())
                        .load(result.getAvatar())
                        .apply(options)
                        .into(holder.iv_avatar);
            }
            holder.tv_real_name.setText(result.getRealName());
            holder.tv_create_time.setText(result.getCreateTime());
            holder.tv_comment_num.setText("评论 " + result.getCommentNum());
            holder.tv_dianzan_num.setText("赞 " + result.getPraiseNum());
            //设置图片帖子的图片
            if (null != result.getPics() && result.getPics().size() > 0) {
                // Each picture URL is wrapped in a one-entry map under "ItemImage", the key that
                // SimpleAdapter binds to R.id.iv_img.
                final List<Map<String, String>> list = new ArrayList<Map<String, String>>();
                holder.gv_img_array.setVisibility(View.VISIBLE);
                // 每行三张图片
                final int itemW = (itemAreaWidth - PixelUtil.dp2px(30) - 10) / 3;
                for (int i = 0; i < result.getPics().size(); i++) {
                    String coverUrl = result.getPics().get(i).getPic();
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("ItemImage", coverUrl);
                    list.add(map);
                }
                SimpleAdapter sa = new SimpleAdapter(this.host, list, R.layout.item_gridview_img_layout,
                        new String[]{"ItemImage"}, new int[]{R.id.iv_img});

                //重置simpleadapter的viewBinder，以改变Image的View
                sa.setViewBinder(new SimpleAdapter.ViewBinder(){
                    @Override
                    public boolean setViewValue(View view, Object data, String textReptesentation) {
                        // Both checks are always evaluated because the operator is &. Returning
                        // true tells SimpleAdapter that this binder has filled the view; false
                        // leaves it to SimpleAdapter's default handling.
                        if((view instanceof ImageView)&(data instanceof String)){
                            // Every tile is forced to a square of itemW by itemW pixels and loaded
                            // with a center crop and 8-pixel rounded corners.
                            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(itemW,itemW);
                            ImageView iv = (ImageView)view;
                            iv.setLayoutParams(params);

                            RequestOptions options = new RequestOptions()
                                    .transforms( new CenterCrop(),new RoundedCorners(8));
                            Glide.with(host.getApplicationContext())
                                    .load(data)
                                    .apply(options)
                                    .into(iv);
                            return true;
                        }
                        return false;
                    }
                });
                //添加并且显示
                holder.gv_img_array.setAdapter(sa);
                // Any tile opens the enlarged-image screen with the whole URL list and the tapped
                // index, so the viewer can page through every picture.
                holder.gv_img_array.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(host, ImageLagerActivity.class);
                        ArrayList<String> imgUrls =new ArrayList<String>();
                        for(int i=0;i<list.size();i++){
                            imgUrls.add(list.get(i).get("ItemImage"));
                        }
                        intent.putStringArrayListExtra("imgUrlList", imgUrls);
                        intent.putExtra("position", position);
                        host.startActivity(intent);
                    }
                });

            } else {
                holder.gv_img_array.setVisibility(View.GONE);
            }

            //文字内容,调整下文本和表情混合显示问题
            if (!TextUtils.isEmpty(result.getTextContent())) {
                // Each newline is replaced with <br> before the text is handed to setRichText.
                holder.tv_title_content.setRichText(result.getTextContent().replaceAll("\n", "<br>"));
                holder.tv_title_content.setVisibility(View.VISIBLE);
            } else {

                holder.tv_title_content.setVisibility(View.GONE);
            }

            //关注和加关注
            TextView tvGz = holder.tv_second_right_gz;
            // An isFocus of "1" shows the grey followed label; any other value shows the orange
            // follow label. The field must not be null.
            if (result.getIsFocus().equals("1")) {//1已关注 0未关注
                tvGz.setText("已关注");
                tvGz.setTextColor(Color.parseColor("#999999"));
            } else {
                tvGz.setText("关注");
                tvGz.setTextColor(Color.parseColor("#FF7212"));
            }
            holder.tv_second_right_gz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The static post is read at click time, so the decision uses the current
                    // follow state, including changes made by earlier replies. Unfollowing needs a
                    // confirmation dialog first.
                    if (result.getIsFocus().equals("1")) {//1已关注 0未关注
                        ConfirmUI.showConfirm((TopicDetailActivity) host,"", "确定不关注此人了吗？", new MCallback<Boolean>() {
                            @Override
                            public void callback(Boolean flag) {
                                if (flag) {
                                    requestGzOrCancel(API.getUserId(), result.getUserId(), "0", result, holder.tv_second_right_gz);
                                }
                            }
                        });
                    } else {
                        // Following skips confirmation; the toast appears only after a successful reply.
                        requestGzOrCancel(API.getUserId(), result.getUserId(), "1", result, holder.tv_second_right_gz);
                    }
                }
            });

            holder.tv_comment_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flags are set before the reload, so rows bound from the new data get the
                    // comment section. The host is then told the mode, marked for refresh, and
                    // asked to fetch comments, in that order.
                    isComment = true;
                    isDianZan = false;

                    holder.tv_comment_num.setTextColor(Color.parseColor("#333333"));
                    holder.tv_dianzan_num.setTextColor(Color.parseColor("#999999"));

                    holder.iv_comment.setVisibility(View.VISIBLE);
                    holder.iv_zan.setVisibility(View.INVISIBLE);

                    ((TopicDetailActivity) host).setIsComment(true);
                    ((TopicDetailActivity) host).setIsRefresh(true);
                    ((TopicDetailActivity) host).getCommentData();
                }
            });

            holder.tv_dianzan_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This mirrors the comment tab: it switches to liker mode, swaps the indicator
                    // and text colours, and has the host fetch likers.
                    isComment = false;
                    isDianZan = true;

                    holder.iv_comment.setVisibility(View.INVISIBLE);
                    holder.iv_zan.setVisibility(View.VISIBLE);
                    holder.tv_comment_num.setTextColor(Color.parseColor("#999999"));
                    holder.tv_dianzan_num.setTextColor(Color.parseColor("#333333"));

                    ((TopicDetailActivity) host).setIsComment(false);
                    ((TopicDetailActivity) host).setIsRefresh(true);
                    ((TopicDetailActivity) host).getDianZanData();
                }
            });
        }
    }

    /**
     * 关注或取消关注请求
     * @param userId userId 关注人的userId
     * @param coverUserId  被关注人
     * @param type  type 关注还是取消1-关注，0-取关
     * @param item
     * @param tv_gz
     */
    private void requestGzOrCancel(String userId, String coverUserId, final String type,
                                   final GzTops<Pic> item, final TextView tv_gz) {

        // The follow request names the acting user, the user being followed and the direction, "1"
        // to follow and "0" to unfollow.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("coverUserId", coverUserId);
        params.put("type", type);

        API.request("getFocusUser", params, new MCallback<String>() {
            @Override
            public void callback(String gzMsg) {

                try {
                    if (gzMsg != null) {
                        JSONObject jo = new JSONObject(gzMsg);
                        String flag = jo.getString("code");
                        // State changes only when the reply's code is "200"; other codes and a
                        // null reply leave the button and model as they are.
                        if (flag.equals("200")) {
                            if (type.equals("1")) {
                                MToast.t("关注成功");
                                item.setIsFocus("1");
                                tv_gz.setText("已关注");
                                tv_gz.setTextColor(Color.parseColor("#999999"));
                            } else {
                                // Unfollow shows "+关注" here, while a later header bind shows "关注"
                                // for the same unfollowed state.
                                tv_gz.setText("+关注");
                                item.setIsFocus("0");
                                tv_gz.setTextColor(Color.parseColor("#FF7212"));
                            }
                        }
                    }
                } catch (Exception e) {
                    XLog.e(e);
                }
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // Any position above 0 is a row; position 0, and any negative position, maps to the header
        // type.
        if (position == FIRST_ITEM){
            return FIRST_ITEM;
        }else if(position > 0 ){
            return COMMETN_OR_DIANZAN;
        }else{
            return FIRST_ITEM;
        }
    }

    /**
     * Only one section of the shared row layout is visible at a time, chosen by the static
     * isComment flag.
     */
    private void setViewVisable(CommentHolder holder) {
        if (isComment) {
            holder.rl_comment.setVisibility(View.VISIBLE);
            holder.rl_dianzan.setVisibility(View.GONE);
        } else {
            holder.rl_comment.setVisibility(View.GONE);
            holder.rl_dianzan.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Holds the header's views, found once when the header layout is inflated.
     */
    public class TopHolder extends RecyclerView.ViewHolder {
        ImageView iv_avatar;
        TextView tv_real_name;
        TextView tv_create_time;
        RichTextView tv_title_content;
        TextView tv_second_right_gz;
        TextView tv_comment_num;
        TextView tv_dianzan_num;
        ImageView iv_comment;
        ImageView iv_zan;
        NoScrollGridView gv_img_array;

        public TopHolder(View itemView) {
            super(itemView);
            this.iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            this.iv_zan = (ImageView) itemView.findViewById(R.id.iv_zan);
            this.iv_comment = (ImageView) itemView.findViewById(R.id.iv_comment);
            this.tv_real_name = (TextView) itemView.findViewById(R.id.tv_real_name);
            this.tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
            this.tv_title_content = (RichTextView) itemView.findViewById(R.id.tv_title_content);
            this.tv_second_right_gz = (TextView) itemView.findViewById(R.id.tv_second_right_gz);
            this.tv_comment_num = (TextView) itemView.findViewById(R.id.tv_comment_num);
            this.tv_dianzan_num = (TextView) itemView.findViewById(R.id.tv_dianzan_num);

            this.gv_img_array = (NoScrollGridView) itemView.findViewById(R.id.gv_img_array);
        }
    }

    /**
     * 评论界面
     */
    private class CommentHolder extends RecyclerView.ViewHolder {
        /**
         * A row holder carries the views of both sections; the fields ending in 1 belong to the
         * liker section.
         */
        ImageView iv_avatar, iv_avatar1;
        TextView tv_realname1;
        TextView tv_realname;
        RichTextView tv_comment_content;
        TextView tv_createtime;
        TextView tv_replay;
        TextView tv_dianzan;
        RelativeLayout rl_dianzan;
        RelativeLayout rl_comment;

        public CommentHolder(View itemView) {
            super(itemView);
            this.iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            this.iv_avatar1 = (ImageView) itemView.findViewById(R.id.iv_avatar1);
            this.tv_realname1 = (TextView) itemView.findViewById(R.id.tv_realname1);
            this.tv_realname = (TextView) itemView.findViewById(R.id.tv_realname);
            this.tv_comment_content = (RichTextView) itemView.findViewById(R.id.tv_comment_content);
            this.tv_createtime = (TextView) itemView.findViewById(R.id.tv_createtime);
            this.tv_replay = (TextView) itemView.findViewById(R.id.tv_replay);
            this.tv_dianzan = (TextView) itemView.findViewById(R.id.tv_dianzan);
            rl_dianzan = (RelativeLayout) itemView.findViewById(R.id.rl_dianzan);
            rl_comment = (RelativeLayout) itemView.findViewById(R.id.rl_comment);
        }
    }
    /**
     * 点赞界面
     */
    private class DianZanHolder extends RecyclerView.ViewHolder {
       /**
        * Holds only an avatar and a name, looked up by the same ids the comment section uses.
        */
       ImageView iv_avatar;
       TextView tv_realname;
        public DianZanHolder(View itemView) {
            super(itemView);
            this.iv_avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            this.tv_realname =(TextView)itemView.findViewById(R.id.tv_realname);
        }
    }

    /**
     * 更新详情页第一页面的帖子内容信息
     *
     * @param result
     */
    public void updataTopicFristItem(GzTops<Pic> result) {
        // A null post is ignored, so the previous header data stays on screen.
        if(result == null){
            return;
        }
        // The post is written to the static field, so every adapter instance sees the new header
        // on its next bind.
        TopicDetailAdapter.result = result;
        notifyDataSetChanged();
    }


    /**
     * 更新评论或者点赞的数据
     * @param content
     * @param recyclerView
     * @param detailsAdapter
     */
    public void updataTopicCommmetAndDianZan(List<Comment> content ,
                                             RecyclerView recyclerView, RecyclerView.Adapter detailsAdapter) {
        // A null list is ignored. Otherwise the contents are copied into the adapter's own list
        // and replace the old rows, not appended to them, so later changes to the caller's list do
        // not reach the rows.
        if(content == null){
            return;
        }
        XLog.e("content.size is of "+ content.size());

        datas.clear();
        datas.addAll(content);
        notifyDataSetChanged();
        XLog.e("datas.size is of "+ datas.size());
    }


}
