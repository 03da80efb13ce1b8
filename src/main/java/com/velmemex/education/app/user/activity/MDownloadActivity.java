/*
 * Shows the user's downloads in three tabs: tab 0 lists LocalCourse rows from the SQLite table
 * "LocalCourse", and tabs 1 and 2 share one adapter over MDownloadVo records from "MDownloadVo",
 * filtered by type into localEbooks. The title bar's right button toggles an edit mode that shows
 * per-row check icons and a bottom popup with select-all and delete. A row counts as selected when
 * its check ImageView's tag holds that row's entity; the views are collected in localCourses and
 * localPpt as rows are bound. Progress arrives through two broadcast receivers that are registered
 * in onResume and unregistered in onPause; they update the in-memory models and refresh the
 * adapters. Tapping a finished course plays it and tapping any other course starts or pauses it;
 * tapping a finished file opens it in PdfViewerActivity.
 */
package com.velmemex.education.app.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gensee.download.VodDownLoader;
import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.app.course.PdfViewerActivity;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.app.questions.modle.WrongPage;
import com.velmemex.education.app.user.activity.model.LocalCourse;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.downloador.MDownloader;
import com.velmemex.education.utils.sql.SqliteUtil;
import com.velmemex.education.view.TitleBar;
import com.velmemex.education.view.dialog.Loading;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MDownloadActivity extends BackBaseNativeActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    TabLayout tabLayout;
    RecyclerView rvDownload;
    TextView tv_right_title;
    ImageButton rightBtn;
    View bt_delete;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Backing list of courseAdapter; it is changed in place so that the adapter sees additions and
     * removals.
     */
    List<LocalCourse> courses = new ArrayList<>();
    /**
     * Backing list of ebookAdapter; showEbooks rebuilds it from allEbooks for the current tab.
     */
    List<MDownloadVo> localEbooks = new ArrayList<>();
    /** Every file record; localEbooks shows those of the current tab's type. */
    private List<MDownloadVo> allEbooks = new ArrayList<>();
    CommonAdapter<LocalCourse> courseAdapter;
    CommonAdapter<MDownloadVo> ebookAdapter;
    WrongPage page = new WrongPage();
    /**
     * True while the popup and check icons are shown; showPopWindow sets it and dismissEditWindow
     * clears it.
     */
    private boolean isEdit;
    private boolean isShow = false;
    HashMap<String, Boolean> checkedMap = new HashMap<>();
    private PopupWindow popupWindow;
    private TextView tvEdite;
    /**
     * Check icons bound by courseAdapter. Because RecyclerView recycles rows, one view can serve
     * different courses over time, so setEditImageView resets stale tags on each bind.
     */
    private List<ImageView> localCourses = new ArrayList<>();
    /**
     * Check icons bound by ebookAdapter, kept under the same tag rules as localCourses.
     */
    private List<ImageView> localPpt = new ArrayList<>();
    private ImageView ivSelecteAll;
    /**
     * Mirrors the select-all icon; deselecting any single row resets it to false.
     */
    private boolean isSelectedAll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdownload);
        initViews();
    }


    private void initViews() {
        isEdit = false;
        ((TitleBar) getView(R.id.title_bar)).setRightClickListener(view -> {
            // && binds tighter than ||, so edit mode is refused on tab 0 with no courses, or on a
            // file tab whose filtered list is empty.
            if (currentPage == 0 && courses.size() == 0 || currentPage > 0 && localEbooks.size() == 0) {
                MToast.t("没有任何内容哦.");
                return;
            }

          showPopWindow();
        });

        tvEdite = ((TitleBar) getView(R.id.title_bar)).getTvRight();
        tabLayout = (TabLayout) getView(R.id.tab_layout);
        rvDownload = (RecyclerView) getView(R.id.rv_download);

        // Decoded once before the adapters exist so that each ebook row bind reuses the same
        // bitmaps instead of decoding again.
        startBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.download_white);
        pauseBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.download_pause);
        finishBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.download_finish);

        setCourseAdapter();
        setEbookAdapter();

        rvDownload.setLayoutManager(new LinearLayoutManager(this));
        // The first tab is selected by default, so the course adapter is attached first.
        rvDownload.setAdapter(courseAdapter);

        // 添加TabLayout的Tab
        tabLayout.addTab(tabLayout.newTab().setText("课程下载"));
        tabLayout.addTab(tabLayout.newTab().setText("课件下载"));
        tabLayout.addTab(tabLayout.newTab().setText("知识点下载"));

        // 设置TabLayout的监听器
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // currentPage must be set before showEbooks runs, because showEbooks filters by
                // it.
                currentPage = tab.getPosition();
                switch (tab.getPosition()) {
                    case 0:
                        // Leaving edit mode and clearing tags on every switch keeps selections
                        // made on one tab from being deleted on another.
                        clearSelected();
                        dismissEditWindow();
                        rvDownload.setAdapter(courseAdapter);
                        break;
                    case 1:
                    case 2:
                        dismissEditWindow();
                        clearSelected();
                        rvDownload.setAdapter(ebookAdapter);
                        // Tabs 1 and 2 share ebookAdapter, so localEbooks must be refiltered for
                        // the newly chosen type.
                        showEbooks();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
        // Courses load synchronously here; files load on an io thread and arrive later through
        // getEbookData's observer.
        getCourseData();
        getEbookData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    /**
     * 初始化弹出view
     */
    private void showPopWindow() {
        // The popup and its listeners are built once and reused by later toggles.
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_collection, null,
                    false);
            ivSelecteAll = view.findViewById(R.id.iv_select_all);
            ivSelecteAll.setOnClickListener(v -> {
                isSelectedAll = !isSelectedAll;
                if (!isSelectedAll) {
                    clearSelected();
                    ivSelecteAll.setImageDrawable(getResources().getDrawable(R.mipmap.circle_unselected));
                    return;
                }
                ivSelecteAll.setImageDrawable(getResources().getDrawable(R.mipmap.circle_selected));
                // Clearing the tag before performClick makes each click listener take its "not
                // selected" branch, so every registered row becomes selected. Rows not yet bound
                // have no registered view and stay unselected. Both lists are walked on either
                // tab.
                for (ImageView iv : localPpt) {
                    iv.setTag(null);
                    iv.performClick();
                }
                for (ImageView iv : localCourses) {
                    iv.setTag(null);
                    iv.performClick();
                }
            });

            // Deletes only entities whose check view currently holds them as a tag, taking them
            // from the list that belongs to the current tab.
            view.findViewById(R.id.delete_selected_btn).setOnClickListener(view1 -> {
                if (currentPage == 0) {
                    List<LocalCourse> deleted = new ArrayList<>();
                    for (ImageView iv : localCourses) {
                        Object o = iv.getTag();
                        if (o instanceof LocalCourse) {
                            deleted.add((LocalCourse) o);
                        }
                    }
                    if (deleted.size() == 0) {
                        MToast.t("没有选择任何内容哦.");
                        return;
                    }

                    // For each course: drop it from the list, delete its SQLite row by id, then
                    // delete its local file if present. A failure on one item is logged and
                    // toasted, and the loop goes on.
                    for (LocalCourse lc : deleted) {
                        if (courses.contains(lc)) {
                            courses.remove(lc);
                            courseAdapter.notifyDataSetChanged();
                        }
                        try {
                            SqliteUtil.delete("LocalCourse", "  id = '" + lc.id + "' ", null);
                            File file = new File(lc.localPath);
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Throwable exception) {
                            XLog.e(exception);
                            MToast.t("出了点问题.");
                        }
                    }
                } else {
                    List<MDownloadVo> deleted = new ArrayList<>();
                    for (ImageView iv : localPpt) {
                        Object tag = iv.getTag();
                        if (tag instanceof MDownloadVo) {
                            deleted.add((MDownloadVo) tag);
                        }
                    }

                    if (deleted.size() == 0) {
                        MToast.t("没有选择任何内容哦.");
                        return;
                    }

                    for (MDownloadVo vo : deleted) {
                        if (localEbooks.contains(vo)) {
                            localEbooks.remove(vo);
                            // Also removed from allEbooks, so a later showEbooks on a tab switch
                            // does not bring the deleted record back.
                            allEbooks.remove(vo);
                            ebookAdapter.notifyDataSetChanged();
                        }
                        try {
                            SqliteUtil.delete("MDownloadVo", "  id = '" + vo.id + "' ", null);
                            File file = new File(vo.localPath);
                            System.out.println(vo.localPath + "-" + vo.percent);
                            if (file.exists()) {
                                file.delete();
                            }
                        } catch (Throwable exception) {
                            XLog.e(exception);
                            MToast.t("出了点问题.");
                        }
                    }
                }
                // Resets the selection state and leaves edit mode. The view lists are emptied, and
                // rows that bind again register themselves afresh through setEditImageView.
                clearSelected();
                isSelectedAll = false;
                dismissEditWindow();
                localPpt.clear();
                localCourses.clear();
            });

            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The same title button both enters and leaves edit mode.
        if (isEdit) {
            dismissEditWindow();
        } else {
            isEdit = true;
            tvEdite.setText("完成");
            // Tags are cleared before the icons become visible, so every row starts unselected.
            clearSelected();
            setEditImageVisible(true);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup while the activity's window still exists.
        dismissEditWindow();
        super.onDestroy();
    }

    private void dismissEditWindow() {
        // Before the first showPopWindow there is no popup, so the title text and icon visibility
        // are left untouched.
        if (popupWindow == null) {
            return;
        }
        isEdit = false;
        tvEdite.setText("编辑");
        setEditImageVisible(false);
        popupWindow.dismiss();
    }

    /**
     * Unselects every registered row. It does not reset isSelectedAll or the select-all icon;
     * callers do that where needed.
     */
    private void clearSelected() {
        for (ImageView view : localCourses) {
            view.setTag(null);
            view.setImageDrawable(getResources().getDrawable(R.mipmap.circle_unselected));
        }

        for (ImageView view : localPpt) {
            view.setTag(null);
            view.setImageDrawable(getResources().getDrawable(R.mipmap.circle_unselected));
        }
    }


    /**
     * Only views already registered are shown or hidden; rows bound later are not touched here.
     */
    private void setEditImageVisible(boolean b) {
        for (ImageView view : localCourses) {
            view.setVisibility(b ? View.VISIBLE : View.GONE);
        }
        for (ImageView view : localPpt) {
            view.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Runs on every row bind. If a recycled view's tag holds a different entity (compared by
     * reference), the tag is cleared so the selection does not move to another row. If the tag
     * holds this same entity, the view stays selected. Clicking toggles the tag. Deselecting a row
     * also turns select-all off. Each view is added to its list only once.
     */
    private void setEditImageView(ImageView view, final Object outEntity, List<ImageView> list) {
        if (view.getTag() != null && view.getTag() != outEntity) {
            view.setTag(null);
            view.setImageDrawable(getResources().getDrawable(R.mipmap.circle_unselected));
        }
        view.setOnClickListener(v -> {
            if (view.getTag() == null) {
                view.setTag(outEntity);
                view.setImageDrawable(getResources().getDrawable(R.mipmap.circle_selected));
            } else {
                if (ivSelecteAll != null) {
                    isSelectedAll = false;
                    ivSelecteAll.setImageDrawable(getResources().getDrawable(R.mipmap.circle_unselected));
                }
                view.setTag(null);
                view.setImageDrawable(getResources().getDrawable(R.mipmap.circle_unselected));
            }
        });
        if (!list.contains(view)) {
            list.add(view);
        }
    }


    private void setCourseAdapter() {

        courseAdapter = new CommonAdapter<LocalCourse>(this, R.layout.item_download_course, courses) {
            @Override
            protected void convert(ViewHolder viewHolder, LocalCourse item, int position) {

                ImageView statusIv = (ImageView) viewHolder.getView(R.id.statusIv);
                TextView nameTv = (TextView) viewHolder.getView(R.id.course_name);
                TextView percentTv = (TextView) viewHolder.getView(R.id.percent_tv);
                // A waiting ("1") or downloading ("4") course with no live downloader is stored
                // back as paused ("3"), so stale states are not shown.
                if (item.status.equals("1") || item.status.equals("4")) {
                    if (LiveUtil.getDownloader() == null) {
                        item.setStatus("3");
                        SqliteUtil.update("LocalCourse", LocalCourse.class, item);
                    }
                }
                ImageView editIv = (ImageView) viewHolder.getView(R.id.edit_iv);
                setEditImageView(editIv, item, localCourses);
                nameTv.setText(item.courseName);

                // Status codes follow the comment above setDownload. For example, status "4" with
                // percent "37" and a live downloader shows the pause icon and "下载中 37%". A status
                // outside -1 to 4 leaves the row's previous icon and text.
                switch (Integer.parseInt(item.getStatus())) {
                    case -1:
                        statusIv.setImageDrawable(getResources().getDrawable(R.mipmap.v_download));
                        percentTv.setText("下载失败");
                        break;
                    case 1:
                        if (LiveUtil.getDownloader() == null) {
                            item.setStatus("3");
                            statusIv.setImageDrawable(getResources().getDrawable(R.mipmap.v_download));
                            percentTv.setText("已暂停");
                            SqliteUtil.update("LocalCourse", LocalCourse.class, item);
                        } else {
                            statusIv.setImageDrawable(getResources().getDrawable(R.mipmap.download_pause));
                            percentTv.setText("等待下载");
                        }
                        break;
                    case 2:
                        statusIv.setImageDrawable(getResources().getDrawable(R.mipmap.download_finish));
                        percentTv.setText("已完成");
                        break;
                    case 3:
                        statusIv.setImageDrawable(getResources().getDrawable(R.mipmap.v_download));
                        percentTv.setText("已暂停");
                        break;
                    case 4:
                        if (LiveUtil.getDownloader() == null) {
                            item.setStatus("3");
                            statusIv.setImageDrawable(getResources().getDrawable(R.mipmap.v_download));
                            percentTv.setText("已暂停");
                            SqliteUtil.update("LocalCourse", LocalCourse.class, item);
                        } else {
                            statusIv.setImageDrawable(getResources().getDrawable(R.mipmap.v_pouse));
                            percentTv.setText("下载中 " + item.percent + "%");
                        }
                        break;
                }

                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finished courses (status 2) play through LiveUtil; every other status
                        // goes to setDownload, which starts or pauses the download.
                        if (Integer.parseInt(item.getStatus()) == 2) {
                            LiveUtil.play(MDownloadActivity.this, item.cover2Course());
                        } else {
                            setDownload(item, percentTv);
                        }
                    }
                });
            }
        };
    }


    private Bitmap startBitmap;
    private Bitmap pauseBitmap;
    private Bitmap finishBitmap;
    private void setEbookAdapter() {

        ebookAdapter = new CommonAdapter<MDownloadVo>(this, R.layout.item_download_course, localEbooks) {
            @Override
            protected void convert(ViewHolder viewHolder, final MDownloadVo vo, int position) {

                ImageView statusIv = (ImageView) viewHolder.getView(R.id.statusIv);
                TextView nameTv = (TextView) viewHolder.getView(R.id.course_name);
                TextView percentTv = (TextView) viewHolder.getView(R.id.percent_tv);
                // The percent text is set first and is overwritten with "已完成" for finished files.
                percentTv.setText(vo.percent + "%");
                if (MDownloadVo.STATUS_FINISH.equals(vo.status)) {
                    percentTv.setText("已完成");
                    statusIv.setImageBitmap(finishBitmap);
                } else {
                    statusIv.setImageBitmap(pauseBitmap);
                }
                ImageView editIv = (ImageView) viewHolder.getView(R.id.edit_iv);
                setEditImageView(editIv, vo, localPpt);
                // Type "courseware" gets the 课件 suffix; any other type gets 知识点.
                if (vo.type.equals("courseware")) {
                    nameTv.setText(vo.name + "课件");
                } else {
                    nameTv.setText(vo.name + "知识点");
                }

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only finished files open, and the viewer receives the local path as the
                        // "file_path" extra.
                        if (MDownloadVo.STATUS_FINISH.equals(vo.status)) {
                            Intent intent = new Intent(MDownloadActivity.this, PdfViewerActivity.class);
                            intent.putExtra("file_path", vo.localPath);
                            startActivity(intent);
                        } else {
                            MToast.t("还未下载完成");
                        }
                    }
                });
            }
        };
    }


    private void setCourseWareAdapter() {

    }

    /**
     * Index of the selected tab: 0 for courses, 1 for courseware, 2 for knowledge points.
     */
    private int currentPage = 0;

    /*
        1- 等待下载中 2 - 已完成  -1 - 下载失败 3 - 手动暂停  4下载中
     */
    private void setDownload(LocalCourse item, TextView percentTv) {
        // Toggles a course. Any status other than waiting (1) or downloading (4) restarts it as
        // "1" through LiveUtil.download; for example, a failed "-1" course is restarted. Waiting
        // or downloading courses become "3": the downloader is stopped for the course's vodId if
        // one exists, and the status is recorded through LiveUtil. The loading dialog and list
        // refresh then wait 1500 ms on App's handler.
        Loading.getInstance().onStar(this);
        int status = Integer.parseInt(item.getStatus());
        if (status != 1 && status != 4) {
            item.setStatus("1");
            LiveUtil.download(this, item.cover2Course());
        } else {
            item.setStatus("3");

            VodDownLoader downloader = LiveUtil.getDownloader();
            if (downloader != null) {
                downloader.stop(item.getVodId());
            }
            LiveUtil.setDownloadStatus(item.cover2Course(), item.getVodId(), "3");
        }

        App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                courseAdapter.notifyDataSetChanged();
                Loading.getInstance().dismiss(MDownloadActivity.this);
            }
        }, 1500);
    }


    private void setStatusImg(ImageView statusIv, String status) {
        Log.d(TAG, "setStatusImg: status is : " + status);
        switch (status) {
            case "1":
                statusIv.setImageResource(R.mipmap.download_white);
                break;
            case "2":
                statusIv.setImageResource(R.mipmap.download_finish);
                break;
            case "3":
                statusIv.setImageResource(R.mipmap.download_pause);
                break;
            case "4":
                statusIv.setImageResource(R.mipmap.download_white);
                break;
        }
    }

    private void getCourseData() {
        // Runs on the main thread. The rows are appended to courses in place, because
        // courseAdapter holds that list.
        List<LocalCourse> query = SqliteUtil.query("LocalCourse", LocalCourse.class, null, null);
        SqliteUtil.delete("", "", null);
        courses.addAll(query);
        courseAdapter.notifyDataSetChanged();
    }

    private void getEbookData() {
        // subscribeOn runs the query on an io thread; observeOn delivers the result on the main
        // thread, where the lists and the adapter may be changed.
        Observable.create((ObservableOnSubscribe<List<MDownloadVo>>) emitter -> {
            emitter.onNext(SqliteUtil.query("MDownloadVo", MDownloadVo.class, null, null));
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<MDownloadVo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<MDownloadVo> value) {
                // Appends to the full set; the rows shown depend on the tab filter applied next.
                allEbooks.addAll(value);
                showEbooks();
            }

            @Override
            public void onError(Throwable e) {
                // On error only a log line is written, and the file tabs stay empty.
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onComplete() {
                Log.d(TAG, "onComplete: ");
            }
        });
    }

    /** Courseware on the 课件 tab, knowledge points on the 知识点 tab. */
    private void showEbooks() {
        // Rebuilds the list in place because ebookAdapter holds this list object. Tab 1 keeps
        // FILETYPE_COURSEWARE; every other page, tab 0 included, keeps FILETYPE_LORE. Tab 0 is
        // harmless because ebookAdapter is not attached then.
        localEbooks.clear();
        for (MDownloadVo vo : allEbooks) {
            if (vo.type.equals(currentPage == 1 ? MDownloader.FILETYPE_COURSEWARE : MDownloader.FILETYPE_LORE)) {
                localEbooks.add(vo);
            }
        }
        ebookAdapter.notifyDataSetChanged();
    }

    /**
     * Course progress comes through LocalBroadcastManager with action "talsalin.download"; file
     * progress comes through a context broadcast with "MDOWNLOAD_ACTION". Each registration here
     * is matched by one in myUnregisterReceiver.
     */
    private void myRegisterReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("talsalin.download");

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("MDOWNLOAD_ACTION");

        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(mStateReceiver, intentFilter);
        registerReceiver(commonReceiver, intentFilter1);
    }

    private void myUnregisterReceiver() {
        LocalBroadcastManager.getInstance(App.getInstance()).unregisterReceiver(mStateReceiver);
        unregisterReceiver(commonReceiver);
    }

    private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finds the first course whose vodId matches, ignoring case. The checks run in order
            // and later ones override earlier ones: percent >= 0 sets "4" and records the percent,
            // >= 100 sets "2", type -1 sets "-1" and type -2 sets "3". For example, percent 100
            // with type -1 ends as "-1". Changes stay in memory and are not written to SQLite
            // here.
            int percent = intent.getIntExtra("percent", 0);
            int type = intent.getIntExtra("type", -1);
            String id = intent.getStringExtra("downLoadId");
            if (!TextUtils.isEmpty(id)) {
                for (LocalCourse course : courses) {
                    if (!id.equalsIgnoreCase(course.getVodId())) {
                        continue;
                    }
                    if (percent >= 0) {
                        course.setStatus("4");
                        course.setPercent(percent + "");
                    }
                    if (percent >= 100) {
                        course.setStatus("2");
                    }
                    if (type == -1) {
                        course.setStatus("-1");
                    }
                    if (type == -2) {
                        course.setStatus("3");
                    }
                    break;
                }
                try {
                    // Skips the refresh while RecyclerView is computing layout; an exception from
                    // the refresh is swallowed.
                    if (rvDownload != null && !rvDownload.isComputingLayout()) {
                        courseAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    private BroadcastReceiver commonReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates every allEbooks record with the matching id, including records not shown on
            // the current tab. A missing percent extra stores "-1", and 100 or more marks the
            // record finished.
            int percent = intent.getIntExtra("percent", -1);
            String id = intent.getStringExtra("id");
            if (localEbooks != null) {
                for (MDownloadVo vo : allEbooks) {
                    if (id.equals(vo.id)) {
                        vo.percent = percent + "";
                        if (percent >= 100) {
                            vo.status = MDownloadVo.STATUS_FINISH;
                        }
                    }
                }
            }
            if (rvDownload != null && !rvDownload.isComputingLayout()) {
                Log.d(TAG, "notify rv");
                ebookAdapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // Receivers live only between onResume and onPause, so progress broadcast while the
        // activity is paused is not applied to the list.
        myRegisterReceiver();

    }

    @Override
    public void onPause() {
        super.onPause();
        myUnregisterReceiver();
    }
}
