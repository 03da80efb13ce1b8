/*
 * Shows the user's collected questions (status "3") in a RecyclerView, with an edit mode that lets
 * the user select rows and delete them from the collection. onCreateView calls initViews, which
 * builds the bottom popup, the select-all and delete listeners and a local broadcast receiver, and
 * then initUi, which creates the lists and the adapter. onViewCreated then sends a first-page
 * request whose parsed results are appended to datas. The flags isEdit and checkAll and the list
 * selectedQa are shared between the adapter's convert, the popup buttons and reset, so every
 * change to them is followed by notifyDataSetChanged to redraw the rows. The host activity's right
 * text view only toggles edit mode after a broadcast reports tab position 2.
 */
package com.velmemex.education.app.user.activity.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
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
import com.velmemex.education.app.luntan.QuestionActivity;
import com.velmemex.education.app.luntan.QuestionDetailActivity;
import com.velmemex.education.app.luntan.model.QABean;
import com.velmemex.education.app.user.activity.vo.CollectionListVo;
import com.velmemex.education.app.user.activity.vo.DeleteCollectionVo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.view.NoScrollGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QaCollectionFragment extends BaseFragment {

    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Root of the inflated layout; showPopWindow also uses it as the anchor for the popup.
     */
    private View contentView;
    /**
     * The host activity; initViews casts it to MyCollectActivity, so the fragment must be hosted
     * by that activity or the cast throws.
     */
    private Context mContext;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvQa;

    // edit views
    private TextView editTv;
    /**
     * Bottom bar holding the select-all and delete controls; it is shown only while isEdit is
     * true.
     */
    private View popupView;
    private PopupWindow popupWindow;
    /**
     * popAnimation slides the popup content up into place; hideAnimation is declared alongside it.
     */
    private Animation popAnimation, hideAnimation;
    private ImageView editAllIv;
    private TextView editAllTv;
    private Button deleteBtn;

    //data
    private CommonAdapter<QABean> qaAdapter;
    /**
     * Backing list handed to the adapter by reference: requestData appends to it and the delete
     * button removes from it in place.
     */
    private List<QABean> datas;
    /**
     * Rows currently ticked for deletion, filled by row clicks, by select-all, and by convert
     * while checkAll is set.
     */
    private List<QABean> selectedQa;

    //flags
    private boolean isEdit = false, checkAll = false, isStarted = false;

    //VO
    private CollectionListVo vo = new CollectionListVo();

    /**
     * Registered in initViews and unregistered in onDestroyView, so it lives as long as the
     * fragment's view.
     */
    private BroadcastReceiver selectedReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.fragment_qa_collection, container, false);
        mContext = getActivity();

        // initViews must run first, since it finds rvQa, which initUi then configures; the lists
        // it reads at click time are created in initUi.
        initViews();
        initUi();
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated: ............................................");
        super.onViewCreated(view, savedInstanceState);

        //初始化获取数据
        vo.setPage(1);
        // Only page 1 with 20 items is requested; status "3" matches the type sent later in
        // DeleteCollectionVo.
        vo.setPageSize(20);
        vo.setStatus("3");
        vo.setUserId(Cache.USER_ID);
        // The result arrives asynchronously and is appended to datas, which initUi has already
        // created.
        requestData(vo);
    }

    private void initViews() {
        isEdit = false;
        refreshLayout = contentView.findViewById(R.id.refresh_qa);
        rvQa = contentView.findViewById(R.id.rv_qa);

        // init views of edit layout
        editTv = ((MyCollectActivity) mContext).rightTv;

        // init pop view
        popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_collection, null, false);
        // The popup spans the full width and wraps its height; it stays hidden until
        // showAtLocation is called.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //pop animation
        popAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        // Moves from one parent height below (Y delta 1) to its final place (0), which over 200 ms
        // gives an accelerating slide up from the bottom.
        popAnimation.setInterpolator(new AccelerateInterpolator());      //加速
        popAnimation.setDuration(200);

        editAllIv = popupView.findViewById(R.id.iv_select_all);
        editAllTv = popupView.findViewById(R.id.tv_select_all);
        deleteBtn = popupView.findViewById(R.id.delete_selected_btn);

        // Toggles select-all: turning it on copies every loaded row into selectedQa (for example
        // 20 rows give 20 selections), and turning it off empties the list; either way the rows
        // are redrawn.
        editAllIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkAll) {
                    checkAll = true;
                    selectedQa.clear();
                    selectedQa.addAll(datas);
                    editAllIv.setImageResource(R.mipmap.circle_selected);
                    editAllTv.setText("全选");
                    qaAdapter.notifyDataSetChanged();
                } else {
                    //全不选
                    checkAll = false;
                    editAllIv.setImageResource(R.mipmap.circle_unselected);
                    editAllTv.setText("全不选");
                    selectedQa.clear();
                    qaAdapter.notifyDataSetChanged();
                }
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check is defensive, because initUi creates selectedQa before any click
                // can happen.
                if (selectedQa == null || selectedQa.size() < 1) {
                    Toast.makeText(mContext, "你还没有选择任何内容哦.", Toast.LENGTH_SHORT).show();
                } else {
                    // Joins the selected ids with commas, for example ids 4 and 9 become "4,9,"
                    // and then "4,9" after the substring below; the list is non-empty here, so
                    // there is always a trailing comma to trim.
                    StringBuilder builderIds = new StringBuilder("");
                    for (QABean qa : selectedQa) {
                        builderIds.append(qa.getId() + ",");
                        // Rows are removed locally before the server replies, so the list updates
                        // at once whatever the response is.
                        datas.remove(qa);
                    }
                    String idStrings = builderIds.substring(0, builderIds.length() - 1);
                    DeleteCollectionVo deletevo = new DeleteCollectionVo(Cache.USER_ID, "3", idStrings);
                    requestDelete(deletevo);
                    // Clearing the selection and checkAll before the redraw keeps convert from
                    // re-adding the rows that were just removed.
                    selectedQa.clear();
                    checkAll = false;
                    qaAdapter.notifyDataSetChanged();

                }
            }
        });

        // Pull-to-refresh only hides the spinner after 1500 ms; it does not request data again.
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

        //切换到此tab时，取消选中状态
        IntentFilter intentFilter = new IntentFilter("com.jooins.SELECTED");
        selectedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the value when the extra is missing, so only an explicit position 2
                // selects this tab.
                int position = intent.getIntExtra("tab_position", -1);
                if (position == 2) {
                    // Entering this tab drops any edit state and selection left from an earlier
                    // visit before the edit button is wired up.
                    reset();
                    //点击编辑的切换事件
                    editTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no rows loaded there is nothing to edit, so a toast is shown
                            // and the popup stays hidden.
                            if (datas == null || datas.size() == 0) {
                                MToast.t("没有任何内容可以编辑.");
                            } else {
                                showPopWindow();
                            }
                        }
                    });
                }
            }
        };
        // Registered through the activity's LocalBroadcastManager, so only broadcasts from inside
        // this app with that action reach it.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(selectedReceiver, intentFilter);

    }

    private void initUi() {
        datas = new ArrayList<>();
        selectedQa = new ArrayList<>();
        rvQa.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter keeps datas by reference, so changes to that list only appear after
        // notifyDataSetChanged.
        qaAdapter = new CommonAdapter<QABean>(mContext, R.layout.item_qa_collection, datas) {
            @Override
            protected void convert(ViewHolder holder, final QABean qaBean, int position) {
                RelativeLayout editLayout = holder.getView(R.id.edit_layout);
                final ImageView editIv = holder.getView(R.id.edit_iv);
                TextView contentTv = holder.getView(R.id.qa_content);
                NoScrollGridView qaGrid = holder.getView(R.id.qa_grid);
                TextView countTv = holder.getView(R.id.qa_count);
                contentTv.setText(qaBean.getContent());
                countTv.setText("当前有" + qaBean.getComments() + "条回答");
                // Clicks on the row as a whole open QuestionActivity with the question id.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, QuestionActivity.class);
                        intent.putExtra("problem_id", qaBean.getId());
                        startActivity(intent);
                    }
                });

                List<String> problem_img = qaBean.getProblem_img();
                if (problem_img != null && problem_img.size() > 0) {
                    List<HashMap<String, Object>> imgs = new ArrayList<>();
                    // Shows at most three thumbnails: with five image URLs, only indexes 0 to 2
                    // are mapped.
                    for (int i = 0; i < problem_img.size() && i < 3; i++) {
                        String temp = problem_img.get(i);
                        HashMap<String, Object> maps = new HashMap<>();
                        maps.put("ItemImage", temp);
                        imgs.add(maps);
                    }
                    qaGrid.setVisibility(View.VISIBLE);
                    SimpleAdapter adapter = new SimpleAdapter(mContext, imgs, R.layout.item_qa_img_layout,
                            new String[]{"ItemImage"}, new int[]{R.id.iv_img});
                    // Each URL is loaded with Glide, center-cropped and then given 7-pixel rounded
                    // corners; returning true tells SimpleAdapter the view is bound, and false
                    // falls back to its default binding.
                    adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object o, String s) {
                            if (view instanceof ImageView && o instanceof String) {
                                ImageView iv = (ImageView) view;
                                RequestOptions options = new RequestOptions()
                                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .transforms(new CenterCrop(), new RoundedCorners(7));

                                Glide.with(mContext).load(o)
                                        .apply(options)
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(iv);
                                return true;
                            }
                            return false;
                        }
                    });
                    qaGrid.setAdapter(adapter);
                } else {
                    qaGrid.setVisibility(View.GONE);
                }
                /**进入详情页*/
                holder.getView(R.id.item_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                        intent.putExtra("problem_id", qaBean.getId());
                        startActivity(intent);
                    }
                });

                // Row views are recycled, so the tag that tracks whether this row's icon is ticked
                // is reset on every bind before the real state is applied.
                editIv.setTag("unselected");
                Log.d(TAG, "convert: isEdit " + isEdit);
                //编辑状态下按全选标志更新选中状态
                if (isEdit) {
                    editLayout.setVisibility(View.VISIBLE);
                    // While select-all is on, every row drawn is ticked and added once, so
                    // scrolling adds rows to selectedQa as they appear.
                    if (checkAll) {
                        editIv.setImageResource(R.mipmap.circle_selected);
                        editIv.setTag("selected");
                        // convert runs again on each rebind, and the contains check keeps the same
                        // bean from being added twice.
                        if (!selectedQa.contains(qaBean)) {
                            selectedQa.add(qaBean);
                        }
                    } else {
                        // Without select-all, the tick state comes from selectedQa, so selections
                        // made earlier survive scrolling and redraws.
                        boolean picked = selectedQa.contains(qaBean);
                        editIv.setImageResource(picked ? R.mipmap.circle_selected : R.mipmap.circle_unselected);
                        editIv.setTag(picked ? "selected" : "unselected");
                        // Any row drawn without select-all switches the select-all icon off, so the icon
                        // cannot show "all" while a visible row is unchecked.
                        editAllIv.setImageResource(R.mipmap.circle_unselected);
                    }
                } else {
                    editLayout.setVisibility(View.GONE);
                    editIv.setTag("unselected");
                }

                //修改单个选中的统计
                editIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("unselected".equals(editIv.getTag())) {
                            selectedQa.add(qaBean);
                            editIv.setImageResource(R.mipmap.circle_selected);
                            editIv.setTag("selected");
                        } else {
                            selectedQa.remove(qaBean);
                            checkAll = false;
                            editIv.setImageResource(R.mipmap.circle_unselected);
                            editIv.setTag("unselected");
                            editAllIv.setImageResource(R.mipmap.circle_unselected);
                        }
                    }
                });
            }
        };
        rvQa.setAdapter(qaAdapter);
    }

    private void requestData(CollectionListVo vo) {
        // Parses the "data" array of the JSON reply into QABean objects with Gson and appends them
        // to datas; a null reply returns early, and a JSONException is only printed, leaving the
        // list unchanged.
        API.request("getCollectionList", vo, new MCallback<String>() {
            @Override
            public void callback(String data) {
                Log.d(TAG, "callback: collectionqa list is " + data);
                if (data == null) return;
                try {
                    Gson gson = new Gson();
                    JSONArray array = new JSONObject(data).getJSONArray("data");
                    Type listType = new TypeToken<List<QABean>>() {
                    }.getType();
                    List<QABean> temp = gson.fromJson(array.toString(), listType);
                    Log.d(TAG, "callback: temp " + temp);
                    datas.addAll(temp);
                    qaAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen drops edit mode and select-all and hides the popup.
        checkAll = false;
        isEdit = false;
        popupWindow.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Becomes true at the first onStart and is never set back to false in this class.
        isStarted = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering with the same manager used in initViews stops broadcasts reaching a
        // fragment whose views are gone.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(selectedReceiver);
    }

    @Override
    public void onInvisible() {
        // reset is skipped until the fragment has started once.
        if (isStarted) {
            reset();
        }
    }

    /**
     * Returns the screen to its non-edit state: both flags off, the button labelled for editing,
     * the selection emptied, the select-all icon unticked and the popup hidden.
     */
    private void reset(){
        checkAll = false;
        isEdit = false;
        editTv.setText("编辑");
        selectedQa.clear();
        editAllIv.setImageResource(R.mipmap.circle_unselected);
        popupWindow.dismiss();
    }

    private void requestDelete(DeleteCollectionVo delete) {
        // The delete reply is only logged; the rows were already removed from datas when the
        // button was pressed.
        API.request("getDelCollection", delete, new MCallback<String>() {
            @Override
            public void callback(String data) {
                Log.d(TAG, "callback: request delete success : " + data);
            }
        });
    }

    /**
     * 切换编辑状态并处理pop弹窗动画
     */
    private void showPopWindow() {
        // Each call flips edit mode: from off it relabels the button, shows the popup at the
        // bottom and runs the slide-in; from on it restores the label and hides the popup.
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
        Log.d(TAG, "showPopWindow: notify list and isEdit :" + isEdit);
        // Redraws every row so convert shows or hides each edit_layout according to the new
        // isEdit.
        qaAdapter.notifyDataSetChanged();
    }


}
