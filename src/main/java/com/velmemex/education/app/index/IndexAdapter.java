/*
 * Feeds the home screen's RecyclerView as one list: six fixed rows, then a variable run of forum
 * topics, then one footer row. Row 0 is the ad banner with shortcut buttons, row 1 the hot-course
 * header, row 3 a vertical stack of hot courses and row 4 a student-activity title. Rows 2 and 5
 * are blank spacers, and from row 6 on each topic uses a teacher or non-teacher layout chosen by
 * its is_real flag. Callers push data through updateAd, updateCourse and updateB; each replaces
 * one backing list and redraws the whole list. Like and follow taps call API.request, and the
 * callbacks change the topic object and the tapped TextView in place, so the new state survives
 * later rebinds.
 */
package com.velmemex.education.app.index;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.binaryfork.spanny.Spanny;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.velmemex.education.app.MainActivity;
import com.velmemex.education.app.index.model.HotCourse;
import com.velmemex.education.app.index.vo.Ad;
import com.velmemex.education.app.luntan.ForumFragment;
import com.velmemex.education.app.luntan.ImageLagerActivity;
import com.velmemex.education.app.luntan.SelfCenterActivity;
import com.velmemex.education.app.luntan.TopicDetailActivity;
import com.velmemex.education.app.luntan.model.GzTops;
import com.velmemex.education.app.luntan.model.Pic;
import com.velmemex.education.app.sort.CoursesActivity;
import com.velmemex.education.app.sort.SortItemClassDetailActivity2;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.FontUtil;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.NoDoubleClickListener;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.ShareUtils;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.glide.GlideCircleTransform;
import com.velmemex.education.view.NoScrollGridView;
import com.velmemex.education.view.RichTextView;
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
 * B is the topic element type and C the hot-course element type. Binding code casts them to GzTops
 * and HotCourse, so any other element type fails with a ClassCastException when a row is bound or
 * typed.
 */
public class IndexAdapter<B, C> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. The literal ids -222 and -444 are used the same way for the blank spacer
     * at row 2 and the activity title at row 4.
     */
    private static final int TYPE_ITEM12 = 12;
    private static final int TYPE_ITEM_MORE = 8;
    private static final int TYPE_ITEM4 = 10;
    private static final int TYPE_ITEM_HEAD2 = 6;
    private static final int TYPE_ITEM_HEAD = 5;
    private static final int TYPE_ITEM_FIRST = 1;
    private static final int TYPE_FOOTER = 21;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_ITEM2 = 3;
    /**
     * Built once from host in the constructor and reused for every holder and for each hot-course
     * child row.
     */
    private final LayoutInflater layoutInflater;

    /**
     * Context used for inflation, Glide requests, resources and every startActivity. The follow
     * confirmation and the forum shortcuts cast it to MainActivity, so those paths need the
     * adapter to be built with that activity.
     */
    private Context host = null;
    /**
     * The three backing lists start empty, so getItemCount, the size checks and the header logic
     * work before any data arrives. Each update method replaces one list wholesale.
     */
    private List<Ad> ads;
    private List<B> itemstopics;
    private List<C> itemsCoures;
    private boolean loading = false;
    private View mFooterView;

    public void setIsLoading(boolean isLoading) {
        loading = isLoading;
    }

    public boolean getLoading() {
        return loading;
    }

    public IndexAdapter(Context context) {
        host = context;
        layoutInflater = LayoutInflater.from(host);
        ads = new ArrayList<>();
        itemstopics = new ArrayList<>();
        itemsCoures = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Spacer types get a bare View, so their HeadHolder fields stay null. The -444 title gets
        // its text here, once, because onBindViewHolder has no case for it. Any type not listed,
        // TYPE_ITEM_MORE included, falls back to the horizontal-course layout in a BottomHolder.
        switch (viewType) {
            case TYPE_ITEM_FIRST: //banner
                return new FirstHolder(layoutInflater.inflate(R.layout.item_index_first_layout, parent, false));
            case TYPE_FOOTER: //底部加载
                return new FooterHolder(layoutInflater.inflate(R.layout.footer_layout, parent, false));
            case TYPE_ITEM_HEAD://标题
                return new HeadHolder(layoutInflater.inflate(R.layout.item_head, parent, false));
            case -222: //创建一个空view
                return new HeadHolder(new View(host));
            case -444:
                View view = layoutInflater.inflate(R.layout.item_home_fragment_title, parent, false);
                TextView tv_title = view.findViewById(R.id.tv_title);
                tv_title.setText("学员动态");
                return new HeadHolder(view);
            case TYPE_ITEM_HEAD2: //创建一个空view
                return new HeadHolder(new View(host));
            case TYPE_ITEM: //热门课程
                return new BottomHolder(layoutInflater.inflate(R.layout.item_index_news, parent, false));
            case TYPE_ITEM12://非老师列表
                return new NOisTeacherHolder(layoutInflater.inflate(R.layout.item_index_topic_noisteacher, parent, false));
            case TYPE_ITEM2: //老师列表
                return new TopicHolder(layoutInflater.inflate(R.layout.item_index_topic, parent, false));
            default:
                return new BottomHolder(layoutInflater.inflate(R.layout.item_index_horizontal_layout, parent, false));
        }
    }

    // 开启轮播的任务
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Advances the pager one page, then reposts itself after 60 * 60 = 3600 ms while
            // viewPage is set. recall removes any pending copy first, so at most one post is
            // queued at a time.
            recall();//执行滚动的核心方法
            if (viewPage != null) {
                viewPage.postDelayed(this, 60 * 60);//每隔一段时间执行可运行对象
            }
        }
    };
    /**
     * Banner image URLs, rebuilt from ads each time row 0 is bound. recall and the page listener
     * take indexes modulo its size, so the list must exist before they run, and the listener also
     * needs it non-empty.
     */
    List<String> images;
    private ViewPager viewPage;
    private LinearLayout ll_point_group;
    /**
     * Set by MyPageChangeListener while the user drags the pager; recall skips its auto-advance
     * while this is true.
     */
    private boolean isDraging = false;
    private int presentPostion = 0;

    /**
     * Moves only when the user is not dragging, at least one image exists, and host and pager are
     * both set. The target wraps around: with 3 images and current page 2, item 3 % 3 = 0 returns
     * to the first page.
     */
    private void recall() {
        if (!isDraging && images.size() > 0 && host != null && viewPage != null) {
            //让viewPager滚动到下一页
            ViewPager viewPager = viewPage;
            int item = viewPager.getCurrentItem() + 1;
            viewPage.setCurrentItem(item % images.size(), true);
            viewPage.removeCallbacks(runnable);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's view type rather than on the raw position. Spacer, title and
        // default-layout rows have no case and stay as onCreateViewHolder built them.
        int viewType = holder.getItemViewType();
        switch (viewType) {
            case TYPE_ITEM_FIRST: //banner
                bindFirstItem((FirstHolder) holder);
                break;
            case TYPE_FOOTER://底部加载
                bindFooterHolder(position, (FooterHolder) holder);
                break;
            case TYPE_ITEM_HEAD2:
                bindHeadItem3(position, (HeadHolder) holder);
                break;

            case TYPE_ITEM_HEAD: //标题
                bindHeadItem3(position, (HeadHolder) holder);
                break;
            case TYPE_ITEM2: //老师的
                bindItem2Topic(position, (TopicHolder) holder);
                break;
            case TYPE_ITEM12: //非老师的
                bindItemTopicNOisTeacher(position, (NOisTeacherHolder) holder);
                break;
            case TYPE_ITEM://热门课程推荐
                bindItem(position, (BottomHolder) holder);
                break;
        }
    }

    /**
     * Fills a non-teacher topic row: bold title, counters, like icon, image grid, round avatar,
     * follow label, and click handlers for like, follow, avatar, row and share. The topic comes
     * from getItemBByPosition(position), so the position must be 6 or higher.
     */
    private void bindItemTopicNOisTeacher(int position, NOisTeacherHolder holder) {
        // The screen width is kept in preferences as text. Integer.valueOf throws if that key
        // holds anything but a decimal integer, which would fail the bind.
        int screenWidth = Integer.valueOf(PreferenceManager.getInstance().getString("SCREEN_WIDTH"));
        int viewWidth = screenWidth - 30 - 10;
        int imgWidth = viewWidth / 3;
        GzTops bItem = (GzTops) getItemBByPosition(position);

        // A null or empty name sets an empty title, so a recycled holder does not keep the title
        // of the topic it showed before.
        if (!TextUtils.isEmpty(bItem.getTopicName())) {
            SpannableString spannableString = new SpannableString(bItem.getTopicName());
            FontUtil.FakeBoldSpan fakeBoldSpan = new FontUtil.FakeBoldSpan();
            int length = spannableString.length();
            // The fake-bold span covers the whole title from 0 to its length. Exclusive bounds
            // keep it from spreading onto text inserted at either end.
            spannableString.setSpan(fakeBoldSpan, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tv_title_content.setText(spannableString);
        } else {
            holder.tv_title_content.setText("");
        }

        holder.tv_liuyan.setText(bItem.getCommentNum());
        holder.tv_no_teacher_createtime.setText(bItem.getCreateTime());
        holder.tv_no_teacher_user.setText(bItem.getRealName());

        // isZan "1" means the current user already liked the topic and gets the filled icon; any
        // other value gets the outline icon. A null isZan throws here, because equals is called on
        // it.
        if (bItem.getIsZan().equals("1")) {
            Drawable rightDrawable;
            Resources res = host.getResources();
            rightDrawable = res.getDrawable(R.mipmap.dianzaned);
            holder.tv_dianzan.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
            holder.tv_dianzan.setCompoundDrawablePadding(5);
        } else {
            Drawable rightDrawable;
            Resources res = host.getResources();
            rightDrawable = res.getDrawable(R.mipmap.dianzan);
            holder.tv_dianzan.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
            holder.tv_dianzan.setCompoundDrawablePadding(5);
        }
        holder.tv_dianzan.setText(bItem.getPraiseNum());


        // Each picture URL goes into its own map under the key "ItemImage", the single column that
        // SimpleAdapter maps onto R.id.iv_img in each grid cell.
        List<HashMap<String, Object>> imgList = new ArrayList<>();
        if (bItem.getPics() != null && bItem.getPics().size() > 0) {
            holder.gv_img_array.setVisibility(View.VISIBLE);
            for (int i = 0; i < bItem.getPics().size(); i++) {
                Pic pic = (Pic) bItem.getPics().get(i);
                String url = pic.getPic();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ItemImage", url);
                //添加一个元素
                imgList.add(map);
            }

            //我们运用SimpleAdapter连接HashMap、ArrayList与GridView相绑定
            SimpleAdapter saImageItems = new SimpleAdapter(host, imgList,//数据来源
                    R.layout.item_gridview_img_layout,//用来显示每一个格子的布局
                    //动态数组中的数据源的键对应到定义布局的View中
                    new String[]{"ItemImage"},
                    //ImageItem的XML文件里面的一个ImageView ID
                    new int[]{R.id.iv_img});

            // The binder takes over SimpleAdapter's image handling. For an ImageView given a
            // String URL, it loads the image through Glide at 200x200 with center crop and 8px
            // rounded corners, and returns true to mark the cell as done. Returning false lets
            // SimpleAdapter bind the value its own way.
            saImageItems.setViewBinder(new SimpleAdapter.ViewBinder() {

                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    if ((view instanceof ImageView) && (data instanceof String)) {
                        ImageView iv = (ImageView) view;
                        RequestOptions options = new RequestOptions()
                                .override(200, 200)
                                .placeholder(R.drawable.default_bg)
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).transforms(new CenterCrop(), new RoundedCorners(8));
                        Glide.with(host)
                                .load(data)
                                .apply(options)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .into(iv);


                        return true;
                    }
                    return false;
                }
            });
            holder.gv_img_array.setAdapter(saImageItems);

            //绑定gridview的点击事件
            holder.gv_img_array.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position parameter here shadows the row position and is the tapped
                    // picture's index. The viewer gets every URL of this topic in grid order plus
                    // that index; for example, tapping the second of three pictures sends index 1.
                    Intent intent = new Intent(host, ImageLagerActivity.class);
                    ArrayList<String> imgUrlList = new ArrayList<>();
                    for (int i = 0; i < imgList.size(); i++) {
                        HashMap<String, Object> stringObjectHashMap = imgList.get(i);
                        String itemImage = (String) stringObjectHashMap.get("ItemImage");
                        imgUrlList.add(itemImage);
                    }
                    intent.putStringArrayListExtra("imgUrlList", imgUrlList);
                    intent.putExtra("position", position);
                    host.startActivity(intent);
                }
            });
        } else {
            // With no pictures the grid is hidden, so a recycled holder does not show another
            // topic's images.
            holder.gv_img_array.setVisibility(View.GONE);
        }


        // Author avatar is cropped to a circle at 100x100, with a head placeholder while loading
        // and an error image if loading fails.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_head).centerCrop().override(100, 100).error(R.drawable.display_error)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new GlideCircleTransform(host));
        Glide.with(host).load(bItem.getAvatar()).apply(options).into(holder.iv_no_teacher);

        holder.tv_dianzan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap sends type "1" (like) when isZan is "0", and type "0" otherwise.
                // requesDianZan rewrites bItem and this TextView after the reply, so the next tap
                // sees the new state without a rebind.
                if (bItem.getIsZan().equals("0")) {
                    requesDianZan(API.getUserId(), bItem.getTopicId(), "1", bItem, holder.tv_dianzan);
                } else {
                    requesDianZan(API.getUserId(), bItem.getTopicId(), "0", bItem, holder.tv_dianzan);
                }
            }
        });

        // Followed authors show a grey "已关注"; all others show an orange "+关注".
        if (bItem.getIsFocus().equals("1")) {
            holder.tv_guanzhu.setText("已关注");
            holder.tv_guanzhu.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.tv_guanzhu.setText("+关注");
            holder.tv_guanzhu.setTextColor(Color.parseColor("#FF7212"));
        }


        holder.tv_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unfollowing first asks for confirmation in a dialog that needs host to be a
                // MainActivity; following is sent at once. Both read the logged-in user's id from
                // Cache.user, which must be set by then.
                if (bItem.getIsFocus().equals("1")) {
                    ConfirmUI.showConfirm((MainActivity) host, "", "确定不关注此人了吗？", new MCallback<Boolean>() {
                        @Override
                        public void callback(Boolean aBoolean) {
                            if (aBoolean) {
                                requestGzOrCancel(Cache.user.getUserId(), bItem.getUserId(), "0", bItem, holder.tv_guanzhu);
                            }

                        }
                    });
                } else {
                    requestGzOrCancel(Cache.user.getUserId(), bItem.getUserId(), "1", bItem, holder.tv_guanzhu);
                }
            }
        });
        // Tapping the avatar opens the author's personal page.
        goToSelfCenter(holder.iv_no_teacher, bItem);


        // NoDoubleClickListener filters rapid repeat taps, so one tap opens one detail screen. The
        // user and topic ids are written to preferences as well as put in the intent before the
        // activity starts.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(host, TopicDetailActivity.class);
                intent.putExtra("userId", bItem.getUserId());
                intent.putExtra("topicId", bItem.getTopicId());

                PreferenceManager.getInstance().setString("userId", bItem.getUserId());
                PreferenceManager.getInstance().setString("topicId", bItem.getTopicId());
                host.startActivity(intent);
            }
        });

        holder.tv_zhuanfa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MToast.t("转发");
                // Builds a plain-text ACTION_SEND with the topic content as its title and a link
                // carrying the topic id. The share starts only when some app can handle the
                // intent; startActivity would otherwise throw ActivityNotFoundException.
                String paramTopicId = "topicId=" + bItem.getTopicId();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, bItem.getTopicContent());
                String shareBody = "topicId=" + bItem.getTopicId();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "http://www.topics.example/topticdetail?" + paramTopicId + "&page=1&pageSize=10&" + shareBody);
                if (sharingIntent.resolveActivity(host.getPackageManager()) != null) {
                    host.startActivity(sharingIntent);
                }
            }
        });


    }


    /**
     * Teacher version of the topic row; it does nothing when getItemBByPosition returns null.
     * Unlike the non-teacher row, the badge iv_v is always shown, an empty title hides the title
     * view, the avatar loads at 200x200 only when a URL exists, and sharing goes through
     * ShareUtils.
     */
    private void bindItem2Topic(int position, TopicHolder holder) {
        int screenWidth = Integer.valueOf(PreferenceManager.getInstance().getString("SCREEN_WIDTH"));
        int viewWidth = screenWidth - 30 - 10;
        final int imgWidth = viewWidth / 3;

        final GzTops bItem = (GzTops) getItemBByPosition(position);
        if (bItem != null) {
            if (!TextUtils.isEmpty(bItem.getTopicName())) {
                holder.tv_title_content.setVisibility(View.VISIBLE);
                // The title uses the same fake-bold span as the non-teacher row, built here with
                // Spanny.
                holder.tv_title_content.setText(new Spanny().append(bItem.getTopicName(), new FontUtil.FakeBoldSpan()));
            } else {
                holder.tv_title_content.setVisibility(View.GONE);
            }


            if (bItem.getIsFocus().equals("1")) {
                holder.tv_second_right_gz.setText("已关注");
                holder.tv_second_right_gz.setTextColor(Color.parseColor("#999999"));
            }

            if (!TextUtils.isEmpty(bItem.getAvatar())) {
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.ic_head).centerCrop().override(200, 200).error(R.drawable.display_error)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new GlideCircleTransform(host));
                Glide.with(host).load(bItem.getAvatar()).apply(options).into(holder.iv_avatar);
            }
            holder.iv_v.setVisibility(View.VISIBLE);
            holder.tv_liuyan.setText(bItem.getCommentNum());
            holder.tv_create_time.setText(bItem.getCreateTime());
            holder.tv_real_name.setText(bItem.getRealName());

            if (bItem.getTopicName() != null) {
                holder.tv_title_content.setText(new Spanny().append(bItem.getTopicName(), new FontUtil.FakeBoldSpan()));
            }
            if (bItem.getIsZan().equals("1")) {
                Resources res = host.getResources();
                Drawable rightDrawable = res.getDrawable(R.mipmap.dianzaned);
                holder.tv_dianzan.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
                holder.tv_dianzan.setCompoundDrawablePadding(5);
            } else {
                Resources res = host.getResources();
                Drawable rightDrawable = res.getDrawable(R.mipmap.dianzan);
                holder.tv_dianzan.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
                holder.tv_dianzan.setCompoundDrawablePadding(5);
            }
            holder.tv_dianzan.setText(bItem.getPraiseNum());
            // ShareUtils receives the topic id and the title text as it currently appears in the
            // view, not the raw topic name.
            holder.tv_zhuanfa.setOnClickListener(view -> ShareUtils.shareByDeviceDefault(host, bItem.getTopicId(), holder.tv_title_content.getText().toString()));
            holder.tv_dianzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle rule is the same as in the non-teacher row: "0" sends a like, any
                    // other value sends an unlike.
                    if (bItem.getIsZan().equals("0")) {
                        requesDianZan(API.getUserId(), bItem.getTopicId(), "1", bItem, holder.tv_dianzan);
                    } else {
                        requesDianZan(API.getUserId(), bItem.getTopicId(), "0", bItem, holder.tv_dianzan);
                    }
                }
            });

            if (bItem.getIsFocus().equals("1")) {
                holder.tv_second_right_gz.setText("已关注");
                holder.tv_second_right_gz.setTextColor(Color.parseColor("#999999"));
            } else {
                holder.tv_second_right_gz.setText("+关注");
                holder.tv_second_right_gz.setTextColor(Color.parseColor("#FF7212"));
            }

            // Follow handling matches the non-teacher row, but acts on tv_second_right_gz, so the
            // reply updates this label.
            holder.tv_second_right_gz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bItem.getIsFocus().equals("1")) {
                        ConfirmUI.showConfirm((MainActivity) host, "", "确定不关注此人了吗？", new MCallback<Boolean>() {
                            @Override
                            public void callback(Boolean aBoolean) {
                                if (aBoolean) {
                                    requestGzOrCancel(Cache.user.getUserId(), bItem.getUserId(), "0", bItem, holder.tv_second_right_gz);
                                }
                            }
                        });
                    } else {
                        requestGzOrCancel(Cache.user.getUserId(), bItem.getUserId(), "1", bItem, holder.tv_second_right_gz);
                    }
                }
            });


            // The picture grid works as in the non-teacher row: one map per URL, Glide through the
            // view binder, and a tap that opens the full-size viewer at the tapped index.
            List<HashMap<String, Object>> imgList = new ArrayList<>();
            if (bItem.getPics() != null && bItem.getPics().size() > 0) {
                holder.gv_img_array.setVisibility(View.VISIBLE);
                for (int i = 0; i < bItem.getPics().size(); i++) {
                    Pic pic = (Pic) bItem.getPics().get(i);
                    String url = pic.getPic();
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("ItemImage", url);
                    imgList.add(map);
                }

                SimpleAdapter saImageItems = new SimpleAdapter(host, imgList,
                        R.layout.item_gridview_img_layout,
                        new String[]{"ItemImage"},
                        new int[]{R.id.iv_img});
                saImageItems.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View view, Object data, String textRepresentation) {
                        if ((view instanceof ImageView) && (data instanceof String)) {
                            ImageView iv = (ImageView) view;
                            RequestOptions options = new RequestOptions()
                                    .override(200, 200)
                                    .placeholder(R.drawable.default_bg)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).transforms(new CenterCrop(), new RoundedCorners(8));
                            Glide.with(host)
                                    .load(data)
                                    .apply(options)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(iv);

                            return true;
                        }
                        return false;
                    }
                });
                holder.gv_img_array.setAdapter(saImageItems);

                holder.gv_img_array.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(host, ImageLagerActivity.class);
                        ArrayList<String> imgUrlList = new ArrayList<>();
                        for (int i = 0; i < imgList.size(); i++) {
                            HashMap<String, Object> stringObjectHashMap = imgList.get(i);
                            String itemImage = (String) stringObjectHashMap.get("ItemImage");
                            imgUrlList.add(itemImage);
                        }
                        intent.putStringArrayListExtra("imgUrlList", imgUrlList);
                        intent.putExtra("position", position);
                        host.startActivity(intent);
                    }
                });
            } else {
                // Hidden when the topic has no pictures, so recycled rows drop stale images.
                holder.gv_img_array.setVisibility(View.GONE);
            }


            // Both topic layouts share goToSelfCenter for their avatar.
            goToSelfCenter(holder.iv_avatar, bItem);
            // Only topicId goes into this intent. userId is written to preferences but, unlike in
            // the non-teacher row, is not added as an extra.
            holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View view) {
                    Intent intent = new Intent(host, TopicDetailActivity.class);
                    intent.putExtra("topicId", bItem.getTopicId());
                    PreferenceManager.getInstance().setString("userId", bItem.getUserId());
                    PreferenceManager.getInstance().setString("topicId", bItem.getTopicId());
                    host.startActivity(intent);
                }
            });
        }
    }

    /**
     * Makes the given avatar open the author's personal page, passing the author's real name and
     * user id. Each bind replaces the listener, so the tap always targets the topic currently
     * shown.
     */
    private void goToSelfCenter(ImageView view, GzTops<Pic> bItem) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(host, SelfCenterActivity.class);
                intent.putExtra("userName", bItem.getRealName());
                intent.putExtra("userId", bItem.getUserId());
                host.startActivity(intent);
            }
        });
    }

    /**
     * Rows 0 to 5 are fixed. The footer sits at 5 + size + 1, which is the last index given by
     * getItemCount, and every row from 6 up to just before it is a topic. Example with 3 topics:
     * rows 6, 7 and 8 are topics and row 9 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_ITEM_FIRST;
        }
        if (position == 1) {
            return TYPE_ITEM_HEAD;
        }
        if (position == 2) {
            return -222;
        }
        if (position == 3) {
            return TYPE_ITEM;
        }
        if (position == 4) {
            return -444;
        }
        if (position == 5) {
            return TYPE_ITEM_HEAD2;
        }

        // This check comes before the topic branch because the footer row lies one past the last
        // topic index.
        if (position == 5 + itemstopics.size() + 1) {
            return TYPE_FOOTER;
        }

        if (position >= 6) {
            GzTops bItem = (GzTops) getItemBByPosition(position);
            // is_real 1 selects the teacher layout TYPE_ITEM2; any other value selects the
            // non-teacher TYPE_ITEM12.
            if (bItem.getIs_real() == 1) {
                return TYPE_ITEM2;
            }
            return TYPE_ITEM12;
        }
        return TYPE_ITEM_MORE;
    }

    /**
     * Draws every hot course as a child row of ll_content; the header at row 1 adds a link to the
     * full list only when there are more than 3 courses. An empty or null list hides the
     * container.
     */
    private void bindItem(int position, BottomHolder holder) {
        if (itemsCoures != null && itemsCoures.size() > 0) {
            List<HotCourse> tempList = new ArrayList<>();
            HotCourse hotCourse = (HotCourse) itemsCoures.get(0);
            tempList.add(hotCourse);
            holder.ll_content.setVisibility(View.VISIBLE);
            // Clearing first matters because this holder is bound again after each
            // notifyDataSetChanged; without it, course rows would pile up.
            holder.ll_content.removeAllViews();
            for (HotCourse item : (List<HotCourse>) itemsCoures) {
                // Each child is inflated against ll_content for its layout params but not
                // attached. It is added explicitly once filled.
                MHotCourseHolder viewHolder = new MHotCourseHolder(layoutInflater.inflate(R.layout.index_item_hot_class_recommend1, holder.ll_content, false), 1);
                viewHolder.itemView.setVisibility(View.VISIBLE);

                // The thumbnail loads only when a URL exists, at 200x100 with center crop and 16px
                // corners, using the default avatar as placeholder.
                if (!TextUtils.isEmpty(item.getProductThumb())) {
                    RoundedCorners roundedCorners = new RoundedCorners(16);
                    RequestOptions options = new RequestOptions()
                            .transforms(new CenterCrop(), roundedCorners)
                            .placeholder(R.mipmap.default_avatar)
                            .error(R.drawable.display_error)
                            .override(200, 100)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                    Glide.with(host)
                            .load(item.getProductThumb())
                            .apply(options)
                            .into(viewHolder.iv_class_img);
                }

                viewHolder.tv_num_of_report.setAlpha(.6f);
                // Example: studentNum 25, price 99 and lessonNum 12 give "25人最近报名", "¥ 99" and
                // "<author>老师 | 12课时".
                viewHolder.tv_num_of_report.setText(item.getStudentNum() + "人最近报名");
                viewHolder.tv_course_name.setText(item.getProductName());
                viewHolder.tv_price.setText("¥ " + item.getPrice());
                viewHolder.tv_configuration.setText(item.getAutor() + "老师 | " + item.getLessonNum() + "课时");
                holder.ll_content.addView(viewHolder.itemView);
                // Tapping a course opens its detail screen, passing the product id and thumbnail
                // URL.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(host, SortItemClassDetailActivity2.class);
                        intent.putExtra("productId", item.getProductId());
                        intent.putExtra("productThumb", item.getProductThumb());
                        host.startActivity(intent);
                    }
                });
            }
            tempList.clear();
        } else {
            holder.ll_content.setVisibility(View.GONE);
        }
    }


    //热门课程和学员动态
    private void bindHeadItem3(int position, HeadHolder holder) {
        // Runs for rows 1 and 5. Row 1 gets the hot-course heading, shows its empty hint when
        // there are no courses, and shows the "more" link only above 3 courses: 4 courses show it,
        // 3 hide it. Row 5 is a bare View, matches neither branch and is left untouched, so its
        // null fields are never read.
        if (position == 1) {
            holder.tv_head.setText("热门课程推荐");
            LinearLayout ll_empty = holder.ll_empty;
            if (itemsCoures.size() > 0) {
                ll_empty.setVisibility(View.GONE);
            } else {
                ll_empty.setVisibility(View.VISIBLE);
            }
            if (itemsCoures.size() > 3) {
                holder.tv_more.setVisibility(View.VISIBLE);
                holder.tv_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(host, CoursesActivity.class);
                        host.startActivity(intent);
                    }
                });
            } else {
                holder.tv_more.setVisibility(View.GONE);
            }
        } else if (position == 3) {
            // With position 3, the heading reads "学员动态" and the empty hint follows the topic
            // count: hidden with at least one topic, shown with none.
            holder.tv_head.setText("学员动态");
            if (itemstopics.size() > 0) {
                holder.ll_empty.setVisibility(View.GONE);
            } else {
                holder.ll_empty.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 空view处理
     */
    private void setEmptyView(int position, RecyclerView.ViewHolder holder, int type) {
        // Resizes a row to show or hide an empty-state block. Position 0 grows the row to 234dp
        // and chooses text and icon by type: 1 for courses, 3 for student activity, any other type
        // keeps the layout's own. Every other position shrinks the row to 54dp and hides the
        // block. The row must contain tv_empty, iv_empty and ll_empty and already have layout
        // params.
        TextView tv_empty = holder.itemView.findViewById(R.id.tv_empty);
        ImageView iv_empty = holder.itemView.findViewById(R.id.iv_empty);
        View ll_empty = holder.itemView.findViewById(R.id.ll_empty);
        if (position == 0) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = PixelUtil.dp2px(234f);
            holder.itemView.setLayoutParams(layoutParams);
            ll_empty.setVisibility(View.VISIBLE);
            switch (type) {
                case 1:
                    tv_empty.setText("暂无推荐课程");
                    iv_empty.setImageDrawable(host.getResources().getDrawable(R.mipmap.title_empty));
                    break;
                case 3:
                    tv_empty.setText("暂无学员动态");
                    iv_empty.setImageDrawable(host.getResources().getDrawable(R.mipmap.course_empty));
                    break;
                default:
                    break;
            }
        } else {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = PixelUtil.dp2px(54f);
            holder.itemView.setLayoutParams(layoutParams);
            ll_empty.setVisibility(View.GONE);
        }
    }

    /**
     * View lookups for the teacher topic layout, done once per holder so that binding avoids
     * repeated findViewById calls.
     */
    class TopicHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_top;
        ImageView iv_avatar;
        ImageView iv_v;
        TextView tv_real_name;
        TextView tv_dianzan;
        TextView tv_create_time;
        TextView tv_second_right_gz;
        RichTextView tv_title_content;
        TextView tv_liuyan;
        TextView tv_guanzhu;
        TextView tv_no_teacher_createtime;
        TextView tv_no_teacher_user;
        TextView tv_comment_num;
        NoScrollGridView gv_img_array;
        RelativeLayout rl_layout;
        LinearLayout ll_small_tip;
        LinearLayout ll_content;
        TextView tv_zhuanfa;

        public TopicHolder(View itemView) {
            super(itemView);
            rl_top = itemView.findViewById(R.id.rl_top);
            iv_avatar = itemView.findViewById(R.id.iv_avatar);
            iv_v = itemView.findViewById(R.id.iv_v);
            tv_real_name = itemView.findViewById(R.id.tv_real_name);
            tv_dianzan = itemView.findViewById(R.id.tv_dianzan);
            tv_create_time = itemView.findViewById(R.id.tv_create_time);
            tv_second_right_gz = itemView.findViewById(R.id.tv_second_right_gz);
            tv_title_content = itemView.findViewById(R.id.tv_title_content);

            tv_liuyan = itemView.findViewById(R.id.tv_liuyan);
            tv_guanzhu = itemView.findViewById(R.id.tv_guanzhu);
            tv_no_teacher_createtime = itemView.findViewById(R.id.tv_no_teacher_createtime);
            tv_no_teacher_user = itemView.findViewById(R.id.tv_no_teacher_user);
            tv_comment_num = itemView.findViewById(R.id.tv_comment_num);
            gv_img_array = itemView.findViewById(R.id.gv_img_array);
            rl_layout = itemView.findViewById(R.id.rl_layout);
            ll_small_tip = itemView.findViewById(R.id.ll_small_tip);
            ll_content = itemView.findViewById(R.id.ll_content);
            tv_zhuanfa = itemView.findViewById(R.id.tv_zhuanfa);
        }

    }

    /**
     * Serves the header layout, the title layout and the bare spacer Views. For a bare View all
     * three lookups return null, so these fields may be used only on rows inflated from a layout.
     */
    class HeadHolder extends RecyclerView.ViewHolder {
        TextView tv_head;
        TextView tv_more;
        LinearLayout ll_empty;

        HeadHolder(View view) {
            super(view);
            tv_head = view.findViewById(R.id.tv_head);
            tv_more = view.findViewById(R.id.tv_more);
            ll_empty = view.findViewById(R.id.ll_empty);
        }
    }

    /**
     * Holds the footer layout; bindFooterHolder leaves it as inflated.
     */
    class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View view) {
            super(view);
        }
    }

    /**
     * Wraps the container that bindItem fills with one child row per hot course.
     */
    class BottomHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_content;

        public BottomHolder(View itemView) {
            super(itemView);
            ll_content = itemView.findViewById(R.id.ll_content);
        }
    }


    /**
     * Holds the banner and the four shortcut views that bindFirstItem wires to their screens.
     */
    class FirstHolder extends RecyclerView.ViewHolder {
        XBanner xBanner;
        View tv_course, tv_community, tvQa,tvTest;

        public FirstHolder(View itemView) {
            super(itemView);
            xBanner = itemView.findViewById(R.id.x_banner);
            tv_course = itemView.findViewById(R.id.tv_course);
            tv_community = itemView.findViewById(R.id.tv_community);
            tvQa = itemView.findViewById(R.id.tv_qa);
            tvTest = itemView.findViewById(R.id.tv_test);
        }
    }

    /**
     * View lookups for the non-teacher topic layout used by bindItemTopicNOisTeacher.
     */
    class NOisTeacherHolder extends RecyclerView.ViewHolder {
        RichTextView tv_title_content;
        ImageView iv_no_teacher;
        TextView tv_no_teacher_user;
        TextView tv_addr;
        TextView tv_no_teacher_createtime;
        TextView tv_guanzhu;
        TextView tv_zhuanfa;
        TextView tv_liuyan;
        TextView tv_dianzan;
        NoScrollGridView gv_img_array;

        public NOisTeacherHolder(View itemView) {
            super(itemView);
            tv_title_content = itemView.findViewById(R.id.tv_title_content);
            iv_no_teacher = itemView.findViewById(R.id.iv_no_teacher);
            tv_no_teacher_user = itemView.findViewById(R.id.tv_no_teacher_user);
            tv_addr = itemView.findViewById(R.id.tv_addr);
            tv_no_teacher_createtime = itemView.findViewById(R.id.tv_no_teacher_createtime);
            tv_guanzhu = itemView.findViewById(R.id.tv_guanzhu);
            tv_zhuanfa = itemView.findViewById(R.id.tv_zhuanfa);
            tv_liuyan = itemView.findViewById(R.id.tv_liuyan);
            tv_dianzan = itemView.findViewById(R.id.tv_dianzan);
            gv_img_array = itemView.findViewById(R.id.gv_img_array);
        }
    }

    /**
     * 更新Banner
     */
    public void updateAd(List<Ad> list) {
        // A null list is ignored and keeps the current ads. Otherwise the list is copied in and
        // every row is bound again, the banner included.
        if (list == null) return;
        ads.clear();
        ads.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 更新课程列表
     */
    public void updateCourse(List<C> c) {
        // Same contract as updateAd, for the hot-course list used by rows 1 and 3.
        if (c == null) return;
        itemsCoures.clear();
        itemsCoures.addAll(c);
        notifyDataSetChanged();
    }


    /**
     * Maps an adapter row to a topic index by subtracting the six fixed rows; for example, row 8
     * gives topic 2. Positions below 6 give null.
     */
    private B getItemBByPosition(int position) {
        int index = position - 6;
        if (index >= 0 && index <= (itemstopics.size())) {
            return itemstopics.get(index);
        }
        return null;
    }

    /**
     * Nothing is bound here, so the footer keeps the content of its inflated layout.
     */
    private void bindFooterHolder(int position, FooterHolder viewHolder) {
    }

    /**
     * Replaces all topics and redraws the whole list, so earlier topics are dropped rather than
     * appended to; null is ignored.
     */
    public void updateB(List<B> b) {
        if (b == null) return;
        int startPosition = itemstopics.size() + 3 + 1;
        int itemCount = b.size() + 3 + 1;
        itemstopics.clear();
        itemstopics.addAll(b);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Counts six fixed rows, n topics and one footer: 10 rows for 3 topics, and never fewer
        // than 7 even with no data.
        return 5 + itemstopics.size() + 1 + 1;
    }


    public int getDataItemCount() {
        return 2;
    }

    /**
     * Sends a like (type "1") or an unlike (type "0"). On any non-null reply it parses the reply,
     * shows the server message and updates bItem and the TextView locally. An unlike lowers the
     * count by one and shows the outline icon; a like raises it and shows the filled icon, so "12"
     * becomes "13". The stored count must parse as an integer. Any exception is caught and logged
     * through XLog.
     */
    private void requesDianZan(String userId, String topicId, String type, GzTops bItem, TextView tvDianzan) {
        Map paramsMap = new HashMap();
        paramsMap.put("userId", userId);
        paramsMap.put("topicId", topicId);
        paramsMap.put("type", type);

        API.request("getPraiseTopic", paramsMap, new MCallback<String>() {
            @Override
            public void callback(String s) {
                if (s != null) {
                    try {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the full generic type
                        // ResponseT<ResponseVo> at runtime, so Gson builds data as a ResponseVo
                        // rather than a generic map.
                        Type responseType = new TypeToken<ResponseT<ResponseVo>>() {
                        }.getType();


                        ResponseT<ResponseVo> parse = gson.fromJson(s, responseType);
                        ResponseVo responseVo = parse.data;
                        // A reply without data makes responseVo null, and reading msg then throws
                        // into the catch below before any count or icon changes.
                        MToast.t(responseVo.msg);


                        if (type == "0") {
                            int praiseNum = (Integer.valueOf(bItem.getPraiseNum()) - 1);
                            bItem.setIsZan("0");
                            bItem.setPraiseNum(String.valueOf(praiseNum));
                            tvDianzan.setText(bItem.getPraiseNum());

                            Resources res = host.getResources();
                            Drawable rightDrawable = res.getDrawable(R.mipmap.dianzan);
                            tvDianzan.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
                            tvDianzan.setCompoundDrawablePadding(5);
                        } else {
                            int praiseNum = (Integer.valueOf(bItem.getPraiseNum()) + 1);
                            bItem.setIsZan("1");
                            bItem.setPraiseNum(String.valueOf(praiseNum));
                            tvDianzan.setText(bItem.getPraiseNum());

                            Resources res = host.getResources();
                            Drawable rightDrawable = res.getDrawable(R.mipmap.dianzaned);
                            tvDianzan.setCompoundDrawablesWithIntrinsicBounds(rightDrawable, null, null, null);
                            tvDianzan.setCompoundDrawablePadding(5);
                        }
                    } catch (Exception ex) {
                        XLog.e(ex);
                    }
                }
            }
        });

    }


    /**
     * Keeps the dot indicator and the drag flag in step with the pager. It reads ll_point_group,
     * images and viewPage, so all three must be set before the listener is attached.
     */
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Every dot is enabled, then the dot for the current page is disabled, so exactly one
            // dot differs. For example, page 4 with 3 images disables dot 1.
            int c = ll_point_group.getChildCount();
            //先启用所有的点，再禁用当前页对应的点
            for (int i = 0; i < c; i++) {
                ll_point_group.getChildAt(i % images.size()).setEnabled(true);
            }
            ll_point_group.getChildAt(position % images.size()).setEnabled(false);
            presentPostion = position;

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Dragging pauses recall's auto-advance until the pager goes idle again; settling
            // leaves the flag as it is.
            if (state == viewPage.SCROLL_STATE_DRAGGING) {
                isDraging = true;
            } else if (state == viewPage.SCROLL_STATE_SETTLING) {


            } else if (state == viewPage.SCROLL_STATE_IDLE) {
                isDraging = false;
            }
        }
    }


    /**
     * Rebuilds the banner from ads on every bind of row 0. It autoplays every 2000 ms, loops under
     * user swipes, and shows neighbour pages 15dp in from each side, separated by a 15dp gap. It
     * also wires the four shortcut buttons: course list, two forum sub-tabs and the study test
     * screen.
     */
    private void bindFirstItem(FirstHolder viewHolder) {
        XBanner xBanner = viewHolder.xBanner;

        images = new ArrayList<>();

        for (Ad img : ads
        ) {
            images.add(img.image);
        }
        xBanner.setAutoPalyTime(2000);
        xBanner.setAllowUserScrollable(true);
        xBanner.setAutoPlayAble(true);

        // 设置剪切画布边缘，方便显示左右两边页面
        xBanner.setClipChildrenLeftRightMargin(PixelUtil.dp2px(15));
        xBanner.setHandLoop(true);
        //设置两个页面页面之间间距
        xBanner.setViewPagerMargin(PixelUtil.dp2px(15));

        xBanner.setData(images, null);
        xBanner.setPageTransformer(Transformer.Default);

        // XBanner calls this once per page with the URL string it was given in setData. Glide
        // loads the URL into the page's ImageView with 20px rounded corners and a default
        // placeholder.
        xBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.ic_default)
                        .transform(new RoundedCorners(20));
                Glide.with(host).load((String) model)
                        .apply(options)
                        .into((ImageView) view);
            }
        });

        viewHolder.tv_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.startActivity(new Intent(host, CoursesActivity.class));
            }
        });
        // Switches MainActivity to nav index 1, whose returned fragment must be a ForumFragment,
        // then opens its sub-tab 1. The Q&A button below does the same with sub-tab 2.
        viewHolder.tv_community.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ForumFragment) ((MainActivity) host).toNav(1)).toNav(1);
            }
        });
        viewHolder.tvQa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ForumFragment) ((MainActivity) host).toNav(1)).toNav(2);
            }
        });

        // Opens the study test screen directly, with no extras.
        viewHolder.tvTest.setOnClickListener(view -> {
            host.startActivity(new Intent(host, StudyTestActivity.class));
        });
    }

    /**
     * Lookups for one hot-course child row built inside bindItem. The holder is never handed to
     * RecyclerView; it only groups the row's views while they are filled.
     */
    class MHotCourseHolder extends RecyclerView.ViewHolder {
        ImageView iv_class_img;
        TextView tv_num_of_report, tv_course_name, tv_shi_ting, tv_configuration, tv_price;

        public MHotCourseHolder(View itemView, int index) {
            super(itemView);
            iv_class_img = itemView.findViewById(R.id.iv_class_img);
            tv_num_of_report = itemView.findViewById(R.id.tv_num_of_report);
            tv_course_name = itemView.findViewById(R.id.tv_course_name);
            tv_shi_ting = itemView.findViewById(R.id.tv_shi_ting);
            tv_configuration = itemView.findViewById(R.id.configuration_tv);
            tv_price = itemView.findViewById(R.id.tv_price);
        }

    }

    /**
     * 关注或取消关注
     */
    private void requestGzOrCancel(String id, String tuserId, String type, GzTops<Pic> bItem, TextView tvlayout) {
        // Sends a follow (type "1") or an unfollow (type "0") of tuserId by the user id. Only a
        // reply whose code field equals "200" changes anything: a follow sets isFocus "1" and the
        // grey "已关注" label, and an unfollow sets isFocus "0" and the orange label. A null reply or
        // any other code leaves bItem and the label unchanged; a JSON error does too and is logged
        // through XLog.
        Map paramsMap = new HashMap();
        paramsMap.put("userId", id);
        paramsMap.put("coverUserId", tuserId);
        paramsMap.put("type", type);
        API.request("getFocusUser", paramsMap, new MCallback<String>() {
            @Override
            public void callback(String s) {
                try {
                    if (s != null) {
                        JSONObject json = null;
                        json = new JSONObject(s);
                        String code = json.getString("code");
                        if (code.equals("200")) {
                            if (type.equals("1")) {
                                MToast.t("关注成功");
                                bItem.setIsFocus("1");
                                tvlayout.setText("已关注");
                                tvlayout.setTextColor(Color.parseColor("#999999"));
                            } else {
                                tvlayout.setText("+ 关注");
                                bItem.setIsFocus("0");
                                tvlayout.setTextColor(Color.parseColor("#FF7212"));
                            }
                        }
                    }
                } catch (Exception e) {
                    XLog.e(e);
                }

            }
        });

    }
}
