/*
 * Lists the user's collected courses and lets them be multi-selected and deleted. Once the view is
 * created, it registers a local broadcast receiver for tab changes in MyCollectActivity and
 * requests the first page of collections, appending the results to datas. The host's header text
 * toggles edit mode, which slides up a bottom popup with select-all and delete. isEdit, checkAll
 * and selectedCourses are changed by the click handlers and read by the adapter's convert on every
 * rebind, so most state changes are followed by notifyDataSetChanged. reset() leaves edit mode on
 * pause, on invisibility and when the course tab is selected.
 */
package com.velmemex.education.app.user.activity.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.user.activity.model.CollectCourse;
import com.velmemex.education.app.user.activity.vo.CollectionListVo;
import com.velmemex.education.app.user.activity.vo.DeleteCollectionVo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.XLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseCollectionFragment extends BaseFragment {

    private final String TAG = this.getClass().getSimpleName();

    /**
     * True while the edit popup is shown; convert shows each row's selection circle only then.
     */
    private boolean isEdit = false;
    /**
     * When true, convert treats every bound row as selected and adds it to selectedCourses.
     */
    private boolean checkAll = false;
    private View contentView;
    private Context mContext;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rvCourse;
    private List<CollectCourse> datas;
    private CommonAdapter<CollectCourse> courseAdapter;
    private PopupWindow popupWindow;
    private TextView editTv;
    private Animation popAnimation;
    private Animation hideAnimation;
    private View popupView;
    private ImageView editAllIv;
    private TextView editAllTv;
    private Button deleteBtn;
    /**
     * Courses chosen for deletion, matched by List.contains and remove, which means by
     * CollectCourse.equals.
     */
    private List<CollectCourse> selectedCourses;
    private CollectionListVo vo = new CollectionListVo();

    /**
     * Set in onStart, so onInvisible calls reset, which needs the views built in onCreateView,
     * only after the fragment has started.
     */
    private boolean isStarted = false;
    private BroadcastReceiver tabReceiver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_course_collection, container, false);
        // The host must be MyCollectActivity, because initViews casts this context to read its
        // header view.
        mContext = getActivity();
        initViews();
        initUi();
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in tabReceiver so that onDestroyView unregisters the same instance. The action
        // string matches the Intent that MyCollectActivity sends.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(tabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives -1, so any position other than the course tab is ignored.
                int position = intent.getIntExtra("tab_position",-1);
                if (position != 0){
                    return;
                }
                reset();
                // editTv is the host's shared header view. setOnClickListener replaces any
                // listener set for another tab, so the edit toggle is bound here each time the
                // course tab is selected.
                editTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(datas == null||datas.size() == 0) {
                            MToast.t("没有任何内容可以编辑.");
                            return;
                        }
                        showPopWindow();
                    }
                });
            }
        }, new IntentFilter("com.jooins" + ".SELECTED"));
        // First page of 20 items; the same status "1" is passed to the delete request.
        vo.setPage(1);
        vo.setPageSize(20);
        vo.setStatus("1");
        vo.setUserId(Cache.USER_ID);
        requestData(vo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(tabReceiver);
    }

    private void initViews() {
        isEdit = false;
        refreshLayout = contentView.findViewById(R.id.refresh_course);
        rvCourse = contentView.findViewById(R.id.rv_course);
        // The host's right header text, used here as the edit and done toggle.
        editTv = ((MyCollectActivity) mContext).rightTv;
        popupView = LayoutInflater.from(mContext).inflate(R.layout.popup_collection, null, false);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Slides the popup from one full height of its own below its place (y from 1f to 0f of
        // itself), accelerating over 200 ms.
        popAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        popAnimation.setInterpolator(new AccelerateInterpolator());
        popAnimation.setDuration(200);

        editAllIv = popupView.findViewById(R.id.iv_select_all);
        editAllTv = popupView.findViewById(R.id.tv_select_all);
        deleteBtn = popupView.findViewById(R.id.delete_selected_btn);
        editAllIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all sets the flag, selects every loaded course and rebinds; turning it
                // off clears the list.
                if (!checkAll) {
                    checkAll = true;
                    selectedCourses.clear();
                    selectedCourses.addAll(datas);
                    editAllIv.setImageResource(R.mipmap.circle_selected);
                    editAllTv.setText("全选");
                    courseAdapter.notifyDataSetChanged();
                } else {
                    checkAll = false;
                    editAllIv.setImageResource(R.mipmap.circle_unselected);
                    editAllTv.setText("全不选");
                    selectedCourses.clear();
                    courseAdapter.notifyDataSetChanged();
                }
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected, only a toast is shown and no request is sent.
                if (selectedCourses == null || selectedCourses.size() < 1) {
                    Toast.makeText(mContext, "你还没有选择任何内容哦.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Joins the ids with a trailing comma, which the substring below drops; ids 5 and
                // 9 give "5,9," and then "5,9".
                StringBuilder sb = new StringBuilder("");
                for (CollectCourse course : selectedCourses) {
                    sb.append(course.getId() + ",");
                    // The rows are removed from datas before the server replies; requestDelete's
                    // callback only logs the reply.
                    datas.remove(course);
                }

                String ids = sb.substring(0, sb.length() - 1);
                DeleteCollectionVo deleteCollectionVo = new DeleteCollectionVo(Cache.USER_ID, "1", ids);
                requestDelete(deleteCollectionVo);

                // Selection is cleared, but edit mode and the popup stay on, so more rows can be
                // deleted.
                selectedCourses.clear();
                checkAll = false;
                courseAdapter.notifyDataSetChanged();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh sends no request; it only stops the spinner after 1500 ms.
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
        // The adapter keeps this list, and requestData and the delete handler change it in place,
        // so it must not be replaced by a new list.
        datas = new ArrayList<>();
        selectedCourses = new ArrayList<>();
        rvCourse.setLayoutManager(new LinearLayoutManager(mContext));
        courseAdapter = new CommonAdapter<CollectCourse>(mContext, R.layout.item_course_collection, datas) {
            @Override
            protected void convert(ViewHolder holder, final CollectCourse o, final int position) {
                final RelativeLayout editLayout = (RelativeLayout) holder.getView(R.id.edit_layout);
                final ImageView editIv = (ImageView) holder.getView(R.id.edit_iv);
                ImageView courseIv = (ImageView) holder.getView(R.id.course_iv);
                TextView courseNameTv = (TextView) holder.getView(R.id.course_name);
                TextView courseTimeTv = (TextView) holder.getView(R.id.course_time);
                // The tag holds a row's selected state for its click handler and is reset on every
                // bind. After rebinding, a row looks selected when checkAll is set or it is selected.
                editIv.setTag("unselected");
                // The tag is set again in each branch, because the same holder is reused for other
                // courses.
                if (isEdit) {
                    editLayout.setVisibility(View.VISIBLE);
                    if (checkAll || selectedCourses.contains(o)) {
                        editIv.setImageResource(R.mipmap.circle_selected);
                        editIv.setTag("selected");
                        // Under select-all, a course loaded after select-all was turned on is
                        // added when it is bound.
                        if (!selectedCourses.contains(o)) {
                            selectedCourses.add(o);
                        }
                    } else {
                        editIv.setImageResource(R.mipmap.circle_unselected);
                        editIv.setTag("unselected");
                    }
                } else {
                    editLayout.setVisibility(View.GONE);
                    editIv.setTag("unselected");
                }
                // The thumbnail is loaded at 300x150 px, center-cropped and given 8 px rounded
                // corners, with an error drawable on failure; the transformed result is what is
                // cached on disk.
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .override(300, 150)
                        .error(R.drawable.display_error)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(8)));
                Glide.with(mContext)
                        .load(o.getProduct_thumb())
                        .apply(options)
                        .into(courseIv);
                courseNameTv.setText(o.getProduct_name());
                // The tag decides the toggle. Deselecting also clears checkAll and the select-all
                // icon, since otherwise the next rebind would re-add this course through the
                // checkAll branch.
                editIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("unselected".equals(editIv.getTag())) {
                            selectedCourses.add(o);
                            editIv.setImageResource(R.mipmap.circle_selected);
                            editIv.setTag("selected");
                        } else {
                            selectedCourses.remove(o);
                            checkAll = false;
                            editAllIv.setImageResource(R.mipmap.circle_unselected);
                            editIv.setImageResource(R.mipmap.circle_unselected);
                            editIv.setTag("unselected");
                        }
                    }
                });
            }
        };
        rvCourse.setAdapter(courseAdapter);
    }

    private void requestData(CollectionListVo vo) {
        API.request("getCollectionList", vo, new MCallback<String>() {
            @Override
            public void callback(String json) {
                // A null reply is dropped and the list is left unchanged.
                if (json == null) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    // Expects a JSON object whose "data" array holds the courses; a JSONException
                    // is logged and nothing is added.
                    JSONArray array = new JSONObject(json).getJSONArray("data");
                    Type typeToken = new TypeToken<List<CollectCourse>>() {
                    }.getType();
                    // 解析成所需的对象
                    List<CollectCourse> dataList = gson.fromJson(array.toString(), typeToken);
                    // Results are appended to the existing rows, not used to replace them.
                    datas.addAll(dataList);
                    courseAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    XLog.e(e);
                }
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves edit mode, then rebinds so the selection circles are hidden.
        reset();
        courseAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    public void onInvisible() {
        if(isStarted){
            reset();
        }
    }

    /**
     * Changes edit state, header text and popup only; onPause follows it with notifyDataSetChanged
     * to redraw the rows.
     */
    private void reset(){
        checkAll = false;
        isEdit = false;
        editTv.setText("编辑");
        selectedCourses.clear();
        editAllIv.setImageResource(R.mipmap.circle_unselected);
        popupWindow.dismiss();
    }

    private void requestDelete(DeleteCollectionVo vo) {
        API.request("getDelCollection", vo, new MCallback<String>() {
            @Override
            public void callback(String msg) {
                Log.d(TAG, "callback: request delete success : " + msg);
            }
        });
    }
    /**
     * Toggles edit mode: the header reads "完成" (done) while editing and "编辑" (edit) otherwise. It
     * then rebinds so the rows show or hide their circles.
     */
    private void showPopWindow() {
        if (isEdit) {
            isEdit = false;
            editTv.setText("编辑");
            popupWindow.dismiss();
        } else {
            isEdit = true;
            editTv.setText("完成");
            // Shows the popup at the bottom center of the window that contentView belongs to.
            popupWindow.showAtLocation(contentView,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            popupView.startAnimation(popAnimation);
        }
        courseAdapter.notifyDataSetChanged();
    }

}
