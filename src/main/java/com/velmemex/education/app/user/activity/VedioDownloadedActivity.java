/*
 * Lists every course row stored in the local LocalCourse SQLite table and lets the user pause,
 * resume, play or delete these downloads. onCreate builds the adapter and loads the rows through
 * getDatas. Tapping a row either plays a finished course or toggles its download through
 * setDownload, while mStateReceiver updates the in-memory list from progress broadcasts. A delete
 * mode, switched by the header buttons, shows a check box on each row; their state lives in
 * checkedMap, keyed by course id, and delete removes the checked rows, their files and any running
 * download before the list is reloaded. Status values are numeric strings: -1 failed, 1 waiting, 2
 * finished, 3 paused and 4 downloading.
 */
package com.velmemex.education.app.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gensee.download.VodDownLoader;
import com.gensee.utils.FileUtil;
import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.app.questions.modle.WrongPage;
import com.velmemex.education.app.user.activity.model.LocalCourse;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.glide.GlideRoundTransform;
import com.velmemex.education.utils.sql.SqliteUtil;
import com.velmemex.education.view.dialog.ConfirmUI;
import com.velmemex.education.view.dialog.Loading;
import com.velmemex.education.view.roundcornerprogressbar.RoundCornerProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述: 课程下载列表
 */
public class VedioDownloadedActivity extends BackBaseNativeActivity implements View.OnClickListener {

    RecyclerView listV;
    CommonAdapter<LocalCourse> adapter;
    /**
     * Backing list shared by the adapter, getDatas and the broadcast receiver. Entries are changed
     * in place, so the adapter must be notified after each change before the rows redraw.
     */
    List<LocalCourse> datas = new ArrayList<>();
    WrongPage page = new WrongPage();
    private SwipeRefreshLayout refreshLayout;
    View bt_delete;
    ImageButton rightBtn;
    TextView tv_right_title;
    /**
     * True while delete mode is on. Every bind reads it to show or hide the row's check box, so
     * changing it needs notifyDataSetChanged to take effect.
     */
    private boolean isShow = false;

    /**
     * Selection is keyed by course id rather than by position, so it survives view recycling and
     * list reloads. A missing key counts as unchecked, and entries set to false stay in the map
     * but are skipped by delete.
     */
    HashMap<String, Boolean> checkedMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_4delete);
        refreshLayout = getView(R.id.srl_refresh);
        rightBtn = getView(R.id.rightBtn);
        bt_delete = getView(R.id.bt_delete);
        tv_right_title = getView(R.id.tv_right_title);
        rightBtn.setImageDrawable(getResources().getDrawable(R.mipmap.delete));
        // This cancel label is shown only while delete mode is on.
        tv_right_title.setText("取消");
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        tv_right_title.setOnClickListener(this);
        bt_delete.setOnClickListener(this);
        listV = getView(R.id.list);
        listV.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        listV.setLayoutManager(manager);
        adapter = new CommonAdapter<LocalCourse>(this, R.layout.item_download_layout, datas) {

            @Override
            protected void convert(ViewHolder holder, final LocalCourse course, int position) {
                ImageView ivImage = (ImageView) holder.getConvertView().findViewById(R.id.iv_image);
                ImageView btStatus = (ImageView) holder.getConvertView().findViewById(R.id.bt_status);
                TextView tvTitle = (TextView) holder.getConvertView().findViewById(R.id.tv_title);
                TextView tvProgress = (TextView) holder.getConvertView().findViewById(R.id.tv_progress);
                final TextView tv_status = (TextView) holder.getConvertView().findViewById(R.id.tv_status);
                final CheckedTextView ctvName = (CheckedTextView) holder.getConvertView().findViewById(R.id.ctv_name);
                ctvName.setVisibility(isShow ? View.VISIBLE : View.GONE);
                RoundCornerProgressBar bar = (RoundCornerProgressBar) holder.getConvertView().findViewById(R.id.rp_ti);
                ctvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CheckedTextView v1 = (CheckedTextView) v;
                        v1.toggle();
                        // Stores the state after the toggle, so the next bind of this course
                        // restores it.
                        checkedMap.put(course.getId(), v1.isChecked());
                    }
                });
                // Recycled views keep whatever check state they last showed, so every bind sets it
                // explicitly from checkedMap; a null entry means unchecked.
                if (checkedMap.get(course.getId()) != null && checkedMap.get(course.getId())) {
                    ctvName.setChecked(true);
                } else {
                    ctvName.setChecked(false);
                }
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.default_avatar)
                        .centerCrop()
                        .error(R.drawable.display_error)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new GlideRoundTransform(getApplicationContext(), 8));
                // Courses with a null or empty image URL show the bundled d_ppt drawable instead.
                Glide.with(getApplicationContext()).load(TextUtils.isEmpty(course.getImage()) ? R.drawable.d_ppt : course.getImage()).apply(options).into(ivImage);
                // Percent is a numeric string: "45" sets the bar to 45 and shows "45%", while null
                // or empty shows 0%. A non-numeric value makes parseFloat throw.
                if (!TextUtils.isEmpty(course.getPercent())) {
                    bar.setProgress(Float.parseFloat(course.getPercent()));
                    tvProgress.setText(course.getPercent() + "%");
                } else {
                    bar.setProgress(0f);
                    tvProgress.setText("0%");
                }
                tvTitle.setText(course.courseName);
                // Bar, progress text and status label are made visible again on each bind, because
                // the finished case hides them and this view may be reused for another row.
                bar.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.VISIBLE);
                tv_status.setVisibility(View.VISIBLE);
                // Status must parse as an integer. A value outside -1 to 4, or 0, matches no case
                // and leaves the icon and label from this view's previous bind.
                switch (Integer.parseInt(course.getStatus())) {
                    case -1:
                        btStatus.setImageDrawable(getResources().getDrawable(R.mipmap.v_download));
                        tv_status.setText("下载失败");
                        break;
                    case 1:
                        // When LiveUtil has no downloader, a waiting row cannot progress, so it is
                        // shown as paused and status 3 is written back to SQLite.
                        if (LiveUtil.getDownloader() == null) {
                            course.setStatus("3");
                            btStatus.setImageDrawable(getResources().getDrawable(R.mipmap.v_download));
                            tv_status.setText("已暂停");
                            SqliteUtil.update("LocalCourse", LocalCourse.class, course);
                        } else {
                            btStatus.setImageDrawable(getResources().getDrawable(R.mipmap.v_pouse));
                            tv_status.setText("等待下载");
                        }
                        break;
                    case 2:
                        btStatus.setImageDrawable(getResources().getDrawable(R.mipmap.v_replay));
                        bar.setVisibility(View.GONE);
                        tvProgress.setVisibility(View.GONE);
                        tv_status.setVisibility(View.GONE);
                        tv_status.setText("已完成");
                        break;
                    case 3:
                        btStatus.setImageDrawable(getResources().getDrawable(R.mipmap.v_download));
                        tv_status.setText("已暂停");
                        break;
                    case 4:
                        // Same downgrade as status 1: a downloading row with no downloader becomes
                        // paused and is saved.
                        if (LiveUtil.getDownloader() == null) {
                            course.setStatus("3");
                            btStatus.setImageDrawable(getResources().getDrawable(R.mipmap.v_download));
                            tv_status.setText("已暂停");
                            SqliteUtil.update("LocalCourse", LocalCourse.class, course);
                        } else {
                            btStatus.setImageDrawable(getResources().getDrawable(R.mipmap.v_pouse));
                            tv_status.setText("下载中");
                        }
                        break;
                }
                // Reads the status at click time, so changes made by the receiver or setDownload
                // since the bind are respected.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Integer.parseInt(course.getStatus()) == 2) {
                            LiveUtil.play(VedioDownloadedActivity.this, course.cover2Course());
                        } else {
                            setDownload(course, tv_status);
                        }
                    }
                });
            }
        };
        listV.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull resets the page and replaces the whole list.
                refreshLayout.setRefreshing(true);
                page.setPage(1);
                getDatas(true);
            }
        });
        setHeaderTitle("课程下载");
        page.setPage(1);
        page.setPageSize(20);
        page.setUserId(API.getUserId());
        getDatas(true);
        // Registered only after the first load, so progress broadcasts have rows to match against.
        myRegisterReceiver();
    }

    /**
     * Toggles one course. Waiting or downloading (1 or 4) becomes paused (3): its task is stopped
     * by vodId and the status is recorded through LiveUtil. Any other status becomes waiting (1)
     * and the course is passed to LiveUtil.download. The new status is set on the in-memory object
     * at once, while the redraw and the dismissal of the loading dialog opened here wait 1500 ms
     * on the app handler. tv_status is not read.
     */
    private void setDownload(final LocalCourse course, final TextView tv_status) {
        Loading.getInstance().onStar(this);
        switch (Integer.parseInt(course.getStatus())) {
            case 1:
            case 4:
                course.setStatus("3");
                VodDownLoader mDownloader = LiveUtil.getDownloader();
                if (mDownloader != null) {
                    mDownloader.stop(course.getVodId());
                }
                LiveUtil.setDownloadStatus(course.cover2Course(), course.getVodId(), "3");
                break;
            default:
                course.setStatus("1");
                LiveUtil.download(this, course.cover2Course());
                break;
        }
        App.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                Loading.getInstance().dismiss(VedioDownloadedActivity.this);
            }
        }, 1500);
    }

    /**
     * bt_delete asks for confirmation. rightBtn enters delete mode, showing the cancel label and
     * the delete button and revealing the check boxes. tv_right_title leaves delete mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_delete:
                toDelete();
                break;
            case R.id.rightBtn:
                tv_right_title.setVisibility(View.VISIBLE);
                bt_delete.setVisibility(View.VISIBLE);
                rightBtn.setVisibility(View.GONE);
                isShow = true;
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_right_title:
                tv_right_title.setVisibility(View.GONE);
                bt_delete.setVisibility(View.GONE);
                rightBtn.setVisibility(View.VISIBLE);
                // Leaving delete mode does not clear checkedMap, so earlier choices reappear when
                // the mode is entered again.
                isShow = false;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Rows are deleted only after the dialog is confirmed. The list is then reloaded from SQLite
     * so the removed rows disappear.
     */
    private void toDelete() {
        ConfirmUI.showConfirm(this, "", "是否删除?", new MCallback<Boolean>() {
            @Override
            public void callback(Boolean confirmed) {
                if (confirmed) {
                    delete();
                    page.setPage(1);
                    getDatas(true);
                }
            }
        });

    }

    /**
     * For each id marked true, loads its row, removes the download folder, deletes the row and
     * stops an unfinished download. Ids whose row no longer exists are skipped.
     */
    private void delete() {
        for (String id : checkedMap.keySet()) {
            if (checkedMap.get(id)) {
                LocalCourse course = SqliteUtil.queryOne("LocalCourse", LocalCourse.class, "  id = '" + id + "' ");
                if (course != null) {
                    XLog.d("Delete LocalCourse", "  id = '" + id + "' ");
                    if (!TextUtils.isEmpty(course.localPath)) {
                        // localPath names a record.xml file; removing that name leaves its folder,
                        // so "/a/b/record.xml" becomes "/a/b/", and that folder is deleted.
                        FileUtil.deleteFile(course.localPath.replace("record.xml", ""));
                    }
                    SqliteUtil.delete("LocalCourse", "  id = '" + id + "' ", null);
                    try {
                        // A finished download (status 2) has no running task. For any other status
                        // the task is stopped by vodId, and an exception is logged so the
                        // remaining ids are still processed.
                        if (!"2".equalsIgnoreCase(course.getStatus())) {
                            VodDownLoader mDownloader = LiveUtil.getDownloader();
                            if (mDownloader != null) {
                                mDownloader.stop(course.vodId);
                            }
                        }
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        }
    }

    /**
     * Reads all LocalCourse rows with no paging. With isRefresh the list is cleared first;
     * otherwise rows are appended. A null or empty result leaves the list empty after a refresh.
     */
    private void getDatas(boolean isRefresh) {
        List<LocalCourse> list = SqliteUtil.query("LocalCourse", LocalCourse.class, null, null);
        refreshLayout.setRefreshing(false);
        if (isRefresh) {
            datas.clear();
        }
        if (list != null && list.size() > 0) {
            datas.addAll(list);
        }
        adapter.notifyDataSetChanged();
        adapter.setIsLoading(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops broadcasts from reaching a receiver that still refers to this
        // activity's list and adapter.
        myUnregisterReceiver();
    }

    /**
     * Matches the broadcast's downLoadId to an entry's vodId, ignoring case, and changes only that
     * in-memory entry. The checks run in order, so later ones win. For example, percent 50 with
     * type 0 gives status 4 and "50", and percent 100 gives 2. Type -1 marks the entry failed and
     * type -2 marks it paused, whatever the percent. A missing percent reads as 0; a missing type
     * reads as -1, which marks the entry failed.
     */
    private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int percent = intent.getIntExtra("percent", 0);
            int status = intent.getIntExtra("type", -1);
            String downLoadId = intent.getStringExtra("downLoadId");
            XLog.d("downloadStateReceiver, downLoadId = " + downLoadId + "-->" + status);
            if (!TextUtils.isEmpty(downLoadId)) {
                for (LocalCourse data : datas) {
                    if (downLoadId.equalsIgnoreCase(data.getVodId())) {
                        if (percent >= 0) {
                            data.setStatus("4");
                            data.setPercent(percent + "");
                        }
                        if (percent >= 100) {
                            data.setStatus("2");
                        }
                        if (status == -1) {
                            data.setStatus("-1");
                        }
                        if (status == -2) {
                            data.setStatus("3");
                        }
                        break;
                    }
                }
                try {
                    // Notifying while RecyclerView computes layout makes it throw, so the redraw
                    // is skipped then, and the change shows at the next redraw.
                    if (listV != null && !listV.isComputingLayout()) {
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Progress arrives as local broadcasts on action "talsalin.download" inside this app process.
     * Registered in onCreate and removed in onDestroy.
     */
    private void myRegisterReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("talsalin.download");
        // Uses the application-wide LocalBroadcastManager instance; unregistering must use the
        // same instance.
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(mStateReceiver, intentFilter);
    }

    private void myUnregisterReceiver() {
        LocalBroadcastManager.getInstance(App.getInstance()).unregisterReceiver(mStateReceiver);
    }
}
