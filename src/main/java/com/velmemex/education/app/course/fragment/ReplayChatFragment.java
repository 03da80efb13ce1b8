/*
 * Offers downloads of a course's replay video, its courseware and its knowledge-point file.
 * onCreateView inflates the layout, and initData reads the Course from the host activity's intent
 * and fetches the file URLs asynchronously. The response fills two MDownloadVo records,
 * courseWareVo and pointVo, on the main thread. initLogic then binds the views and click
 * listeners. Clicks go to downloadVideo, which works from the course's playUrl, or to
 * downloadCommonFile, which uses a record only after onNext has filled it.
 */
package com.velmemex.education.app.course.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.course.VotPlayActivity;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.app.mystudy.vo.CourseFileVo;
import com.velmemex.education.app.mystudy.vo.PreVo;
import com.velmemex.education.app.user.activity.MDownloadVo;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.MUtils;
import com.velmemex.education.utils.downloador.MDownloader;
import com.velmemex.education.utils.retrofitservice.HttpMethods;
import com.velmemex.education.utils.retrofitservice.ResponseModel;
import com.velmemex.education.utils.sql.SqliteUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ReplayChatFragment extends Fragment implements View.OnClickListener {
    /**
     * Taken from the runtime class, so log lines carry the concrete class name.
     */
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private View contentView;
    private View downVideo, downCourseware, downPoint;
    private TextView videoDownTv, courseWareTv, pointTv;
    private Course course;
    private PreVo preVo;
    private CourseFileVo courseFileVo;
    private MDownloadVo courseWareVo;
    private MDownloadVo pointVo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_replay_chat, container, false);
        initData();
        initLogic();
        return contentView;
    }

    private void initData() {
        // The host must be a VotPlayActivity whose intent has a Serializable "course" extra.
        // Otherwise the cast fails, or course is null and the next lines throw.
        course = (Course) ((VotPlayActivity) getActivity()).getIntent().getSerializableExtra("course");
        preVo = new PreVo();
        courseWareVo = new MDownloadVo();
        pointVo = new MDownloadVo();
        preVo.setCourseId(course.getId());
        // The request runs on the io scheduler, and results are delivered on the main thread, the
        // same thread as the click handlers that read these records.
        HttpMethods.getInstance().getCourseFile(preVo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseModel<CourseFileVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseModel<CourseFileVo> value) {
                        courseFileVo = value.data;
                        Log.d(TAG, "onNext: " + courseFileVo);
                        // With no data the two records stay unfilled, and their downloads later
                        // report no resource unless their originUrl contains "http".
                        if (courseFileVo == null) {
                            return;
                        }
                        courseWareVo.id = course.id;
                        courseWareVo.name = course.courceName;
                        courseWareVo.status = "-1";
                        courseWareVo.originUrl = courseFileVo.getFinal_file();
                        courseWareVo.type = "courseware";
                        // The "-" prefix keeps the knowledge-point record's id distinct from every
                        // courseware record's id, which is a course id. For example, course id
                        // "42" gives "42" and "-42".
                        pointVo.id = "-" + course.id;
                        pointVo.name = course.courceName;
                        pointVo.status = "-1";
                        pointVo.originUrl = courseFileVo.getFinal_lore();
                        pointVo.type = "lore";
                    }

                    @Override
                    public void onError(Throwable e) {
                        MToast.t("获取课件失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public String getFileName(String pathandname) {
        if (pathandname == null) return null;
        String[] spPath = pathandname.split("/");
        return spPath[spPath.length - 1];
    }

    /**
     * Must run after contentView is inflated. ppt_download maps to the courseware record and
     * worlds_download to the knowledge-point record.
     */
    public void initLogic() {
        mContext = getActivity();
        downVideo = contentView.findViewById(R.id.video_down);
        downCourseware = contentView.findViewById(R.id.courseware_down);
        downPoint = contentView.findViewById(R.id.point_down);
        courseWareTv = (TextView) contentView.findViewById(R.id.courseware_tv);
        pointTv = (TextView) contentView.findViewById(R.id.point_tv);
        videoDownTv = (TextView) contentView.findViewById(R.id.video_down_tv);
        contentView.findViewById(R.id.ppt_download).setOnClickListener(this);
        contentView.findViewById(R.id.worlds_download).setOnClickListener(this);
        contentView.findViewById(R.id.video_download).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_download:
                downloadVideo();
                break;
            case R.id.ppt_download:
                downloadCommonFile(courseWareVo, 0);
                break;
            case R.id.worlds_download:
                downloadCommonFile(pointVo, 1);
                break;
        }
    }

    /**
     * Starts a download only when playUrl yields both a domain and a room number and the domain
     * contains "gensee.com". The label's tag and text are both set to the downloading state before
     * LiveUtil.download is called.
     */
    private void downloadVideo() {
        String domainName = MUtils.getDomainName(course.playUrl);
        String roomId = LiveUtil.getRoomNumber(course.playUrl);
        if (domainName != null && roomId != null && domainName.contains("gensee.com")) {
            videoDownTv.setTag("下载中");
            videoDownTv.setText("下载中");
            videoDownTv.setTextColor(Color.BLUE);
            LiveUtil.download(mContext, course);
        } else {
            MToast.t("链接错误");
        }
    }

    /**
     * localPath is derived from originUrl's file name before the URL is checked. The label to
     * update is chosen by downloadVo.type, not by the int argument. The record is saved through
     * SqliteUtil.update before the downloader starts, so the stored row exists when the download
     * begins.
     */
    private void downloadCommonFile(MDownloadVo downloadVo, int type) {
        downloadVo.localPath = MDownloader.getFilePath(getFileName(downloadVo.originUrl));
        // The "http" check accepts both http and https URLs.
        if (downloadVo.originUrl != null && downloadVo.originUrl.contains("http")) {
            if ("courseware".equals(downloadVo.type)) {
                MToast.t("开始下载课件");
                courseWareTv.setText("下载中");
                courseWareTv.setTextColor(Color.BLUE);
            } else {
                MToast.t("开始下载知识点");
                pointTv.setText("下载中");
                pointTv.setTextColor(Color.BLUE);
            }
            MDownloader downloader = MDownloader.getInstance();
            SqliteUtil.update("MDownloadVo", MDownloadVo.class, downloadVo);
            downloader.download(mContext, downloadVo);
        } else {
            MToast.t("暂无资源");
        }
    }
}
