/*
 * Shows the current user's collected topics in a list and lets them select and delete collections
 * in an edit mode. onViewCreated asks the server for page 1 (20 items, status "2"), and the JSON
 * "data" array is parsed into the datas list, which topicAdapter reads directly. Rows go to one of
 * two delegates by their is_real value. A local broadcast for tab 1 links the host activity's edit
 * button to showPopWindow. That method flips isEdit and shows or hides the bottom popup with
 * select-all and delete. The delegates read isEdit, checkAll and selectedTopics each time a row is
 * bound, and the popup controls and row checkboxes change that same state.
 */
package com.velmemex.education.app.user.activity.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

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
import com.velmemex.education.app.luntan.SelfCenterActivity;
import com.velmemex.education.app.luntan.TopicDetailActivity;
import com.velmemex.education.app.luntan.model.GzTops;
import com.velmemex.education.app.luntan.model.Pic;
import com.velmemex.education.app.user.activity.vo.CollectionListVo;
import com.velmemex.education.app.user.activity.vo.DeleteCollectionVo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.adapter.base.ItemViewDelegate;
import com.velmemex.education.common.adapter.base.MultiItemTypeAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.StringUtils;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.NoScrollGridView;
import com.velmemex.education.view.RichTextView;
import com.velmemex.education.view.TopicView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Expects its activity to be a MyCollectActivity, whose rightTv it uses as the edit toggle.
 */
public class TopicCollectionFragment extends BaseFragment {
    private final String TAG = this.getClass().getSimpleName();

    private Context mContext;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvTopics;
    private View contentView;
    /**
     * True while the bottom popup is open; the delegates show each row's checkbox layout only
     * while it is set.
     */
    private boolean isEdit = false;
    /**
     * Select-all flag. While it is set, every row bound in edit mode is drawn selected and put
     * into selectedTopics.
     */
    private boolean checkAll = false;
    private MultiItemTypeAdapter topicAdapter;
    private View popupView;
    private PopupWindow popupWindow;
    private ImageView editAllIv;
    private TextView editAllTv;
    TextView editTv;
    private Button deleteBtn;
    private Animation popAnimation, hideAnimation;
    /**
     * Set in onStart and never cleared, so onInvisible calls reset only after the views and lists
     * it uses have been created.
     */
    private boolean isStarted = false;
    private BroadcastReceiver receiver;

    /**
     * Backing list given to topicAdapter in initUi. requestData appends to it and the delete
     * button removes from it, so the adapter is notified after each change.
     */
    List<GzTops<Pic>> datas;

    /**
     * Rows marked for deletion. Row taps, select-all and binding under select-all all fill it.
     * contains and remove here rely on GzTops equality.
     */
    private List<GzTops<Pic>> selectedTopics;

    /**
     * List request body, filled in onViewCreated before the first request.
     */
    private CollectionListVo vo = new CollectionListVo();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_topic, container, false);

        // The host activity; initViews casts it to MyCollectActivity to reach its edit button.
        mContext = getActivity();
        // initViews finds rvTopics, which initUi then sets up, so this order is needed.
        initViews();
        initUi();
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for the first page of 20 with status "2"; the delete request sends the same "2".
        vo.setPage(1);
        vo.setPageSize(20);
        vo.setStatus("2");
        vo.setUserId(Cache.USER_ID);
        // The response is appended to datas, not swapped in.
        requestData(vo);

        // Handles tab-change broadcasts from the host. Only position 1 does anything here.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The -1 default makes a broadcast without this extra do nothing.
                int position = intent.getIntExtra("tab_position", -1);
                if (position == 1) {
                    // Leaves edit mode and clears the selection before the edit button is given a
                    // new listener.
                    reset();

                    // The host's rightTv is one view, so this replaces any earlier listener on it
                    // and links it to this fragment.
                    editTv.setOnClickListener(view1 -> {
                        // With nothing loaded, a toast is shown and the popup stays closed.
                        if (datas == null || datas.size() == 0) {
                            MToast.t("没有任何内容可以编辑.");
                        } else {
                            showPopWindow();
                        }
                    });
                }
            }
        };

        // Registered once per view here and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("com.jooins.SELECTED"));
    }

    private void initViews() {
        isEdit = false;
        refreshLayout = contentView.findViewById(R.id.rl_topic);
        rvTopics = contentView.findViewById(R.id.rv_topic);
        editTv = ((MyCollectActivity) mContext).rightTv;

        popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_collection, null, false);
        // Full width and content height. showPopWindow places it at the bottom of contentView.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Slides the popup up from one of its own heights below its place to its place (Y from 1.0
        // to 0, relative to itself) over 200 ms, speeding up as it goes.
        popAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        popAnimation.setInterpolator(new AccelerateInterpolator());
        popAnimation.setDuration(200);

        editAllIv = popupView.findViewById(R.id.iv_select_all);
        editAllTv = popupView.findViewById(R.id.tv_select_all);
        deleteBtn = popupView.findViewById(R.id.delete_selected_btn);

        editAllIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning select-all on fills selectedTopics with every loaded row. The
                // notifyDataSetChanged call re-binds every visible row to show it selected.
                if (!checkAll) {
                    checkAll = true;
                    editAllIv.setImageResource(R.mipmap.circle_selected);
                    editAllTv.setText("全选");
                    selectedTopics.clear();
                    selectedTopics.addAll(datas);
                    topicAdapter.notifyDataSetChanged();
                } else {
                    checkAll = false;
                    editAllIv.setImageResource(R.mipmap.circle_unselected);
                    editAllTv.setText("全不选");
                    selectedTopics.clear();
                    topicAdapter.notifyDataSetChanged();
                }
            }
        });

        deleteBtn.setOnClickListener(view -> {
            // An empty selection shows a toast and sends no request.
            if (selectedTopics == null || selectedTopics.size() < 1) {
                Toast.makeText(mContext, "没有选择任何话题哦.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Joins the ids with commas. Ids 5 and 9 give "5,9,", and the cut below makes it
            // "5,9".
            StringBuilder topicIds = new StringBuilder();
            for (GzTops<Pic> selectedTopic : selectedTopics) {
                topicIds.append(selectedTopic.getId() + ",");
                // Each selected row leaves the local list right away, before the server answers;
                // requestDelete's callback only shows a toast.
                datas.remove(selectedTopic);
            }

            // The empty case returned above, so there is at least one id plus its comma to cut
            // from.
            String authIdStr = topicIds.substring(0, topicIds.length() - 1);
            // Sends the user id, the same "2" status used when listing, and the joined ids.
            requestDelete(new DeleteCollectionVo(Cache.USER_ID, "2", authIdStr));
            selectedTopics.clear();
            // Select-all is cleared here, but isEdit stays true and the popup stays open for more
            // deletions.
            checkAll = false;
            topicAdapter.notifyDataSetChanged();
        });

        // Pull-to-refresh only hides the spinner after 1.5 s; requestData is not called again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        });
    }

    private void initUi() {
        // Both lists are made once here. The adapter keeps datas, so later code changes this same
        // list and never assigns a new one.
        datas = new ArrayList<>();
        selectedTopics = new ArrayList<>();

        rvTopics.setLayoutManager(new LinearLayoutManager(mContext));
        topicAdapter = new MultiItemTypeAdapter(mContext, (List) datas);
        // Each row is drawn by the delegate whose isForViewType accepts it: is_real 1 gets the
        // teacher layout, is_real 0 the student layout.
        topicAdapter.addItemViewDelegate(new TeacherItemDelegate());
        topicAdapter.addItemViewDelegate(new StudentItemDelegate());

        rvTopics.setAdapter(topicAdapter);

    }


    private void requestData(CollectionListVo vo) {
        // The callback takes the "data" array from the response, turns it into GzTops<Pic> objects
        // with Gson, appends them and refreshes the list.
        API.request("getCollectionList", vo, result -> {
            try {
                Gson gson = new Gson();
                JSONObject jsonObject = new JSONObject(result);
                JSONArray data = jsonObject.getJSONArray("data");
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // GzTops<Pic> and not raw maps.
                Type type = new TypeToken<List<GzTops<Pic>>>() {
                }.getType();
                List<GzTops<Pic>> fromJson = gson.fromJson(data.toString(), type);

                datas.addAll(fromJson);
                topicAdapter.notifyDataSetChanged();

            } catch (Exception e) {
                // A missing "data" key or malformed JSON is logged, and datas stays as it was.
                XLog.e(e);
            }

        });
    }

    @Override
    public void onPause() {
        // Leaving the screen clears the edit and select-all flags and closes the popup.
        // selectedTopics and the button text are left for reset to clear.
        super.onPause();
        checkAll = false;
        isEdit = false;
        popupWindow.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    @Override
    public void onInvisible() {
        // When this tab is hidden it leaves edit mode, but only once onStart has run.
        if (isStarted)
            reset();
    }

    /**
     * Returns to the normal state: flags off, button label back to 编辑, selection emptied,
     * select-all icon cleared, popup closed.
     */
    final void reset() {
        checkAll = false;
        isEdit = false;
        editTv.setText("编辑");
        selectedTopics.clear();
        editAllIv.setImageResource(R.mipmap.circle_unselected);
        popupWindow.dismiss();
    }

    private void requestDelete(DeleteCollectionVo vo) {
        // The response body is not read; the rows were already removed from datas before this
        // call.
        API.request("getDelCollection", vo, result -> Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show());
    }

    /**
     * Switches edit mode. Going in sets the label to 完成 and slides the popup up at the bottom.
     * Going out restores 编辑 and closes it. Either way the final notify rebinds the rows so the
     * delegates show or hide their checkbox layout.
     */
    final void showPopWindow() {
        if (isEdit) {
            isEdit = false;
            editTv.setText("编辑");
            popupWindow.dismiss();
        } else {
            isEdit = true;
            editTv.setText("完成");
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(popAnimation);
        }
        topicAdapter.notifyDataSetChanged();
    }

    /**
     * Binds rows with is_real 1: avatar, follow state, praise and comment counts, title text,
     * location, time and an image grid, plus the edit checkbox.
     */
    class TeacherItemDelegate implements ItemViewDelegate<GzTops<Pic>> {
        @Override
        public boolean isForViewType(GzTops<Pic> item, int position) {
            return item.getIs_real() == 1;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_topic_teacher_collection;
        }

        @Override
        public void convert(ViewHolder holder, GzTops<Pic> gzTops, int position) {
            RelativeLayout editLayout = holder.getView(R.id.edit_layout);
            ImageView editIv = holder.getView(R.id.edit_iv);
            ImageView iv_avatar = holder.getView(R.id.iv_avatar);
            ImageView iv_v = holder.getView(R.id.iv_v);
            TextView tv_real_name = holder.getView(R.id.tv_real_name);
            TextView tv_create_time = holder.getView(R.id.tv_create_time);

            TextView tv_second_right_gz = holder.getView(R.id.tv_second_right_gz);
            RichTextView tv_title = holder.getView(R.id.tv_title_content);
            TextView tv_rightGz = holder.getView(R.id.tv_second_right_gz);
            TextView tvDianZan = holder.getView(R.id.tv_dianzan);
            TextView tvLiuYan = holder.getView(R.id.tv_liuyan);
            TextView tvShare = holder.getView(R.id.tv_liuyan);
            NoScrollGridView noScrollGridView = holder.getView(R.id.gv_img_array);


            // An isFocus of "1" marks a followed author; the text changes only in that case.
            if (gzTops.getIsFocus().equals("1")) {
                tv_rightGz.setText("已关注");
                tv_rightGz.setTextColor(getResources().getColor(R.color.text_4c));
            }

            // Counts as liked when isZan is non-null and does not contain "null"; the praise count
            // is then drawn in the theme color.
            if (gzTops.getIsZan() != null) {
                if (!gzTops.getIsZan().contains("null")) {
                    tvDianZan.setTextColor(getResources().getColor(R.color.colorTheme));
                }
            }

            tvDianZan.setText(gzTops.getPraiseNum());
            TextView tvPosition = holder.getView(R.id.tv_addr);
            tvPosition.setText(gzTops.getLocation());

            tv_create_time.setText(gzTops.getCreateTime());

            // Tapping the avatar opens the author's profile, passing this row's userId.
            iv_avatar.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), SelfCenterActivity.class);
                intent.putExtra("userId", gzTops.getUserId());
                startActivity(intent);
            });

            tvLiuYan.setText(gzTops.getCommentNum());

            // Tapping the comment count opens the topic detail, passing topicId.
            tvLiuYan.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), TopicDetailActivity.class);
                intent.putExtra("topicId", gzTops.getTopicId());
                startActivity(intent);
            });

            // The tag holds the checkbox state because holders are reused; the click listener
            // below reads it, not the image.
            editIv.setTag("unselected");
            //根据是否全选，初始化checkBox的状态

            if (isEdit) {
                editLayout.setVisibility(View.VISIBLE);
                if (checkAll || selectedTopics.contains(gzTops)) {
                    editIv.setImageResource(R.mipmap.circle_selected);
                    editIv.setTag("selected");
                    // Under select-all, a row loaded after select-all was turned on is added here
                    // when it is bound. A row already selected is not added again.
                    if (!selectedTopics.contains(gzTops)) {
                        selectedTopics.add(gzTops);
                    }
                } else {
                    editIv.setImageResource(R.mipmap.circle_unselected);
                    editIv.setTag("unselected");
                    // In edit mode, any row drawn unselected also clears the select-all icon.
                    editAllIv.setImageResource(R.mipmap.circle_unselected);
                }
            } else {
                editLayout.setVisibility(View.GONE);
                editIv.setTag("unselected");
            }

            // A new listener is set on each bind, so a reused holder always acts on the row it now
            // shows.
            editIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("unselected".equals(editIv.getTag())) {
                        selectedTopics.add(gzTops);
                        editIv.setImageResource(R.mipmap.circle_selected);
                        editIv.setTag("selected");
                    } else {
                        selectedTopics.remove(gzTops);
                        editIv.setImageResource(R.mipmap.circle_unselected);
                        // Unselecting one row also turns select-all off and resets its icon.
                        checkAll = false;
                        editAllIv.setImageResource(R.mipmap.circle_unselected);
                        editIv.setTag("unselected");
                    }
                }
            });


            // The avatar is loaded at 200x250, center-cropped with 8 px rounded corners, and shows
            // the error drawable if loading fails.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .override(200, 250)
                    .error(R.drawable.display_error)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transforms(new CenterCrop(), new RoundedCorners(8));


            Glide.with(mContext).load(gzTops.getAvatar()).apply(options).into(iv_avatar);
            // Uses topicName when StringUtils.isValid accepts it, otherwise StringUtils.valid on
            // content and topicContent.
            tv_title.setRichText(StringUtils.isValid(gzTops.getTopicName()) ? gzTops.getTopicName() : StringUtils.valid(gzTops.getContent(), gzTops.getTopicContent()));

            if (gzTops.getIsFocus().equals("1")) {
                tv_second_right_gz.setText("已关注");
                tv_second_right_gz.setTextColor(Color.parseColor("#999999"));
            }

            // The grid is filled only when there are pictures; otherwise it is hidden so a reused
            // holder does not keep another row's images.
            if (gzTops.getPics() != null && gzTops.getPics().size() > 0) {
                noScrollGridView.setVisibility(View.VISIBLE);
                // Each picture URL becomes a one-key map under "ItemImage", which SimpleAdapter
                // binds to iv_img.
                List<Map<String, Object>> imgs = new ArrayList<>();
                for (int num = 0; num < gzTops.getPics().size(); num++) {
                    String imgUrl = gzTops.getPics().get(num).getPic();
                    Map<String, Object> item = new HashMap<>();
                    item.put("ItemImage", imgUrl);
                    imgs.add(item);
                }
                SimpleAdapter adapter = new SimpleAdapter(mContext, imgs, R.layout.item_gridview_img_layout, new String[]{"ItemImage"}, new int[]{R.id.iv_img});
                // Loads the URL into the cell with Glide at 200x200 with a cross-fade. Returning
                // true tells SimpleAdapter the view is done; false leaves it to the default
                // binding.
                adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                    @Override
                    public boolean setViewValue(View viewCom, Object dataObj, String textRepr) {
                        if ((viewCom instanceof ImageView) && (dataObj instanceof String)) {

                            ImageView iv = (ImageView) viewCom;

                            RequestOptions myOptions = new RequestOptions()
                                    .override(200, 200)
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .transforms(new CenterCrop(), new RoundedCorners(8));

                            Glide.with(mContext).load(dataObj).apply(myOptions)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(iv);
                            return true;
                        }
                        return false;
                    }
                });
                noScrollGridView.setAdapter(adapter);

                noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Opens the image viewer with every URL in this row and the tapped index;
                        // tapping the second of three images passes position 1.
                        Intent intent = new Intent(mContext, ImageLagerActivity.class);
                        ArrayList<String> list = new ArrayList<>();
                        for (int i = 0; i < imgs.size(); i++) {
                            String img = (String) imgs.get(i).get("ItemImage");
                            list.add(img);
                        }
                        intent.putStringArrayListExtra("imgUrlList", list);
                        intent.putExtra("position", position);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                noScrollGridView.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Binds rows with is_real 0. TopicView draws the topic itself, and this delegate adds only the
     * edit checkbox.
     */
    class StudentItemDelegate implements ItemViewDelegate<GzTops<Pic>> {
        @Override
        public boolean isForViewType(GzTops<Pic> item, int position) {
            return item.getIs_real() == 0;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.item_topic_student_collection;
        }

        @Override
        public void convert(ViewHolder holder, GzTops<Pic> topic, int position) {
            TopicView topicView = holder.getView(R.id.topic_view);
            topicView.bindTopic(topic);
            RelativeLayout editLayout = holder.getView(R.id.edit_layout);
            ImageView editIv = holder.getView(R.id.edit_iv);
            // The tag holds the checkbox state on reused holders, as in TeacherItemDelegate.
            editIv.setTag("unselected");
            //根据是否全选，初始化checkBox的状态

            if (isEdit) {
                editLayout.setVisibility(View.VISIBLE);
                if (checkAll || selectedTopics.contains(topic)) {
                    editIv.setImageResource(R.mipmap.circle_selected);
                    editIv.setTag("selected");
                    // Under select-all, a row not yet selected is added here when it is bound, the
                    // same way as in TeacherItemDelegate.
                    if (!selectedTopics.contains(topic)) {
                        selectedTopics.add(topic);
                    }
                } else {
                    editIv.setImageResource(R.mipmap.circle_unselected);
                    editIv.setTag("unselected");

                }
            } else {
                editLayout.setVisibility(View.GONE);
                editIv.setTag("unselected");

            }

            // Same tag-driven toggle as the teacher rows: selecting adds the row, and unselecting
            // removes it and turns select-all off.
            editIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("unselected".equals(editIv.getTag())) {
                        selectedTopics.add(topic);
                        editIv.setImageResource(R.mipmap.circle_selected);
                        editIv.setTag("selected");
                    } else {
                        selectedTopics.remove(topic);
                        checkAll = false;
                        editIv.setImageResource(R.mipmap.circle_unselected);
                        editIv.setTag("unselected");
                        editAllIv.setImageResource(R.mipmap.circle_unselected);
                    }
                }
            });

        }


    }
}
