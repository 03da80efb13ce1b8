/*
 * Sends a course either to the live player or to replay, and drives the Gensee VOD site and
 * downloader for replays and offline copies. play compares the course's date and time window with
 * now and calls livePlay or rePlay. rePlay and download both build an InitParam from the play
 * URL's domain and last path segment, then ask a VodSite built by getVodSite for the VOD object.
 * That site's listener stores Q&A and chat history as MJson rows, announces them by local
 * broadcast, and hands the vodId to a callback that opens VotPlayActivity or queues a download.
 * Download events update the course's LocalCourse row and are rebroadcast on
 * LOCAL_BROADCAST_DOWNLOAD.
 */
package com.velmemex.education.app.course.helper;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.gensee.common.ServiceType;
import com.gensee.download.VodDownLoader;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.google.gson.Gson;
import com.velmemex.education.App;
import com.velmemex.education.app.course.LivePlayerActivity;
import com.velmemex.education.app.course.VotPlayActivity;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.app.user.activity.model.LocalCourse;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.Constant;
import com.velmemex.education.model.MJson;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.MUtils;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.date.DateUtil;
import com.velmemex.education.utils.sql.SqliteUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveUtil {

    /**
     * Local broadcast actions; each intent carries "courseId", or for downloads "percent",
     * "downLoadId" and "type", so receivers can tell which course or VOD changed.
     */
    public static final String LOCAL_BROADCAST_CHAT = "com.talsalin.chat";
    public static final String LOCAL_BROADCAST_QA = "com.talsalin.qa";
    public static final String LOCAL_BROADCAST_DOWNLOAD = "talsalin.download";
    /**
     * Shared by every replay and download request: getVodSite overwrites it each time, so only the
     * most recent site is held here.
     */
    public static VodSite vodSite;

    public static void openTraining(Context context) {

        InitParam param = new InitParam();
        param.setDomain("training.example");//domain合作商域
        param.setNumber("91490936");

        //ServiceType.WEBCAST  webcast类型直播
        //ServiceType.TRAINING 实训类型直播

        param.setServiceType(ServiceType.TRAINING);
        param.setNickName("额面板");
    }

    /**
     * The day offset decides first: negative goes to replay, positive opens the live player with a
     * not-started toast. On the same day, end must split on "-" into exactly two times, e.g.
     * "19:00-21:00" gives "19:00" and "21:00". If end is empty or splits into any other count,
     * nothing is opened.
     */
    public static void play(final Context context, final Course item) {

        String start = item.start;
        String end = item.end;

        int days = DateUtil.getIntervalDays(start, DateUtil.getCurrentYMD());
        if (days < 0) {//已结束
            rePlay(context, item);
            return;
        }
        if (days == 0) {//直播日期今天
            if (!TextUtils.isEmpty(end)) {
                String[] time = end.split("-");
                if (time.length == 2) {
                    String startTime = time[0];
                    String endTime = time[1];
                    // Each time is turned into an offset from now; a negative start with a
                    // positive end means the session is running, while a negative end means it is
                    // over and falls back to replay.
                    int trueStartTime = DateUtil.getIntervalTimes(startTime);
                    int trueEndTime = DateUtil.getIntervalTimes(endTime);
                    if (trueStartTime < 0) {//进行中
                        if (trueEndTime > 0) {
                            livePlay(context, item);
                        } else {
                            rePlay(context, item);
                        }
                    } else {//未开始
                        livePlay(context, item);
                        MToast.t("尚未开始!");
                    }
                }
            }

        } else {//未开始
            livePlay(context, item);
            MToast.t("尚未开始!");
        }
    }

    /**
     * 视频欲播放
     */
    public static void rePlay(final Context context, final Course item) {
        // The room number is the last path segment of playUrl, so a URL without a host or segment
        // stops here with an error toast before any SDK call.
        String domain = MUtils.getDomainName(item.playUrl);
        String number = getRoomNumber(item.playUrl);
        if (domain == null || number == null) {
            MToast.t("链接错误");
            return;
        }
        String id = item.id;
        // A stored LocalCourse row with a local path means the course was downloaded earlier,
        // which lets playback start without waiting for the SDK callback.
        LocalCourse local = SqliteUtil.queryOne("LocalCourse", LocalCourse.class, "  id = " + sqlLiteral(id) + " ");
        InitParam param;
        // Any playUrl containing "training" is treated as a training room; everything else is
        // requested as a webcast.
        if (item.playUrl.contains("training")) {
            param = getInitParem(domain, number, ServiceType.TRAINING);
        } else {
            param = getInitParem(domain, number, ServiceType.WEBCAST);
        }
        Intent intent;
        if (local != null && !TextUtils.isEmpty(local.getLocalPath())) {
            // The callback is a no-op, yet getVodObject is still called so the listener refreshes
            // the stored Q&A and chat history for this course.
            vodSite = LiveUtil.getVodSite(context, item, new MCallback<String>() {
                @Override
                public void callback(String vodId) {
                }
            });
            vodSite.getVodObject(param);

            File file = new File(local.getLocalPath());
            intent = new Intent(context, VotPlayActivity.class);
            intent.putExtra("replay", true);
            intent.putExtra("course", item);
            // If the downloaded file is still on disk it is played by path; otherwise the stored
            // vodId is passed instead.
            if (file.exists()) {
                intent.putExtra("play_path", local.getLocalPath());
            } else {
                intent.putExtra("play_param", local.getVodId());
            }
            context.startActivity(intent);
        } else {
            // The callback may run after the calling screen is gone, so it uses the application
            // context, which requires FLAG_ACTIVITY_NEW_TASK to start an activity.
            final Context appContext = context.getApplicationContext();
            vodSite = LiveUtil.getVodSite(context, item, new MCallback<String>() {
                @Override
                public void callback(String vodId) {
                    Intent intent = new Intent(appContext, VotPlayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("replay", true);
                    intent.putExtra("course", item);
                    intent.putExtra("play_param", vodId);
                    appContext.startActivity(intent);
                }
            });
            vodSite.getVodObject(param);
        }
    }


    /**
     * 视频直播
     */
    public static void livePlay(Context context, Course course) {
        // Only a non-empty join URL containing "gensee.com" is accepted; anything else shows an
        // error toast and opens nothing.
        if (course == null || TextUtils.isEmpty(course.getStudentJoinUrl())) {
            MToast.t("视频链接错误！");
            return;
        }
        if (!course.studentJoinUrl.contains("gensee.com")) {
            MToast.t("视频链接错误！");
            return;
        }
        Intent intent = new Intent(context, LivePlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("course", course);
        context.startActivity(intent);
    }


    /**
     * The nickname falls back to the user's phone when the nickname is empty, and to a fixed guest
     * name when nobody is logged in. Cache.USER_ID goes through Long.parseLong, so a non-numeric
     * id throws NumberFormatException.
     */
    private static InitParam getInitParem(String domain, String number, ServiceType serviceType) {

        InitParam param = new InitParam();
        param.setDomain(domain);
        param.setNumber(number);
        //ServiceType.WEBCAST  webcast类型直播
        //ServiceType.TRAINING 实训类型直播
        param.setServiceType(serviceType);
        if (Cache.user != null) {
            param.setNickName(TextUtils.isEmpty(Cache.user.getNickName()) ? Cache.user.getPhone() : Cache.user.getNickName());
            param.setUserId(Long.parseLong(Cache.USER_ID));
        } else {
            param.setNickName("访客用户");
        }
        return param;
    }

    /**
     * Same user fields as getInitParem, but the service type is always TRAINING and a join
     * password is added.
     */
    public static InitParam getPlayInitParem(String domain, String number, String joinPwd) {
        InitParam param = new InitParam();
        param.setDomain(domain);
        param.setNumber(number);
        if (Cache.user != null) {
            param.setNickName(TextUtils.isEmpty(Cache.user.getNickName()) ? Cache.user.getPhone() : Cache.user.getNickName());
            param.setUserId(Long.parseLong(Cache.USER_ID));
        } else {
            param.setNickName("访客用户");
        }
        param.setJoinPwd(joinPwd);
        param.setServiceType(ServiceType.TRAINING);
        return param;
    }

    /**
     * Deleting the course's MJson rows before the request means the history saved by the listener
     * replaces the old copy instead of adding to it. The new site is also stored in the static
     * vodSite.
     */
    private static VodSite getVodSite(final Context context, final Course item, final MCallback<String> callback) {
        vodSite = new VodSite(context.getApplicationContext());
        SqliteUtil.delete("MJson", " typeId = " + sqlLiteral(item.getId()) + " ", null);
        vodSite.setVodListener(new VodSite.OnVodListener() {

            @Override
            public void onVodObject(final String vodId) {
                callback.callback(vodId);
            }

            // Each Q&A message is stored as its Gson JSON under type "1" and the course id, then
            // receivers of LOCAL_BROADCAST_QA are told to reload.
            @Override
            public void onQaHistory(String vodId, List<QAMsg> qas, int start,
                                    boolean allFinished) {
                List<MJson> mJsons = new ArrayList<>();
                Gson g = new Gson();
                for (QAMsg qa : qas) {
                    MJson json = new MJson();
                    json.setType("1");
                    json.setTypeId(item.getId());
                    json.setJsonStr(g.toJson(qa));
                    mJsons.add(json);
                }
                SqliteUtil.bachUpdate("MJson", MJson.class, mJsons);
                sentQA(item.id);
            }

            // Chat messages follow the same path as Q&A but use type "2" and LOCAL_BROADCAST_CHAT.
            @Override
            public void onChatHistory(String vodId, List<ChatMsg> chats,
                                      int start, boolean allFinished) {
                List<MJson> mJsons = new ArrayList<>();
                Gson g = new Gson();
                for (ChatMsg msg : chats) {
                    MJson json = new MJson();
                    json.setType("2");
                    json.setTypeId(item.getId());
                    json.setJsonStr(g.toJson(msg));
                    mJsons.add(json);
                }
                SqliteUtil.bachUpdate("MJson", MJson.class, mJsons);
                sentChat(item.id);
            }

            @Override
            public void onVodDetail(final VodObject vodObject) {
                XLog.x("Video detail:" + vodObject.toString());
            }

            @Override
            public void onVodErr(int err) {
            }
        });
        return vodSite;
    }

    private static void sentQA(String courseId) {
        Intent intent = new Intent(LOCAL_BROADCAST_QA);
        intent.putExtra("courseId", courseId);
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
    }

    private static void sentChat(String courseId) {
        Intent intent = new Intent(LOCAL_BROADCAST_CHAT);
        intent.putExtra("courseId", courseId);
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any quote inside, e.g. 12
     * becomes '12' and it's becomes 'it''s'; String.valueOf turns null into 'null'.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public static String getRoomNumber(String url) {
        String temp = null;
        if (!TextUtils.isEmpty(url)) {
            String[] urls = url.split("/");
            if (urls.length > 0) {
                temp = urls[urls.length - 1];
            }
        }
        return temp;
    }

    private static VodDownLoader downloader;

    /**
     * Maps each queued vodId to its course, so one listener can attribute events for earlier
     * downloads to the right course.
     */
    private static final Map<String, Course> downloadCourses = Collections.synchronizedMap(new HashMap<String, Course>());

    /**
     * Falls back to the course the listener was built with when the vodId was never queued here.
     */
    private static Course courseOf(String vodId, Course item) {
        Course course = downloadCourses.get(vodId);
        return course != null ? course : item;
    }

    /**
     * mkdir creates only the last directory level, so the parent of DOWNLOAD_DIC must already
     * exist.
     */
    public static void download(final Context context, final Course item) {
        File file = new File(Constant.DOWNLOAD_DIC);
        if (!file.exists()) {
            file.mkdir();
        }
        InitParam param;
        if (item.playUrl.contains("training")) {
            param = getInitParem(MUtils.getDomainName(item.playUrl), getRoomNumber(item.playUrl), ServiceType.TRAINING);
        } else {
            param = getInitParem(MUtils.getDomainName(item.playUrl), getRoomNumber(item.playUrl), ServiceType.WEBCAST);
        }
        // Marks the request as a download, so the vodId delivered to the callback is queued for
        // download rather than played.
        param.setDownload(true);
        final Context appContext = context.getApplicationContext();
        vodSite = getVodSite(appContext, item, new MCallback<String>() {
            @Override
            public void callback(String vodId) {
                XLog.d("vodId>>>>>" + vodId);
                // The toast is delayed by 500 ms and posted through the app handler, while the
                // download is queued right away.
                App.getInstance().getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        MToast.t("已添加下载");
                    }
                }, 500);
                LiveUtil.toDownload(appContext, vodId, item);
            }
        });
        vodSite.getVodObject(param);
    }


    public static VodDownLoader getDownloader() {
        return downloader;
    }


    private static void updateLocalData(String vodId, String localPath, String status, Course course, String per) {
        String id = course.getId();
        LocalCourse local = SqliteUtil.queryOne("LocalCourse", LocalCourse.class, "  id = " + sqlLiteral(id) + " ");
        if (local != null) {
            if (!TextUtils.isEmpty(vodId))
                local.vodId = vodId;
            local.percent = per;

            if (!TextUtils.isEmpty(localPath))
                local.setLocalPath(localPath);
            local.setStatus(status);
            SqliteUtil.update("LocalCourse", LocalCourse.class, local);
        } else {
            LocalCourse local1 = new LocalCourse();
            local1.courseName = course.courceName;
            if (!TextUtils.isEmpty(vodId))
                local1.vodId = vodId;
            local1.setPlayUrl(course.getPlayUrl());
            local1.setId("" + course.getId());
            local1.image = course.photo;
            local1.setUpdateDate("" + System.currentTimeMillis());
            local1.percent = per;

            if (!TextUtils.isEmpty(localPath))
                local1.setLocalPath(localPath);
            local1.setStatus(status);

            SqliteUtil.update("LocalCourse", LocalCourse.class, local1);
        }
    }

    /**
     * This listener writes status "-2" on stop and "-1" on error, and progress and finish go
     * through setDownloadPosition and setDownloadFinish. Every event updates the course queued for
     * that vodId, or the course passed in when none is known. The downloader instance is keyed by
     * the user id, or "0" when nobody is logged in.
     */
    public static VodDownLoader getDownloader(Context context, final Course item) {
        // The listener and the download directory are passed to the SDK factory along with the
        // user key.
        VodDownLoader downloader = VodDownLoader.instance(context, Cache.user != null ? Cache.USER_ID : "0", new VodDownLoader.OnDownloadListener() {

            @Override
            public void onDLStart(final String vodId) {
                XLog.d("onDLStart>>>" + vodId + ">>");
                // The start toast appears one second later through the app handler; onDLStart
                // writes no status.
                App.getInstance().getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        MToast.t("开始下载...");
                    }
                }, 1000);

            }

            @Override
            public void onDLStop(final String vodId) {
                setDownloadStatus(courseOf(vodId, item), vodId, "-2");
                // Stop is broadcast with percent -1 and type -2, error with -1 and -1, finish with
                // 100 and 1; progress uses type 1 with the real position.
                sendDownloadState(vodId, -1, -2);
                XLog.d("onDLStop>>>" + vodId + ">>");
            }

            @Override
            public void onDLPrepare(String vodId) {

            }

            @Override
            public void onDLPosition(String vodId, int position) {
                XLog.d("onDLPosition>>>" + vodId + ">>" + position);
                setDownloadPosition(courseOf(vodId, item), position);
                sendDownloadState(vodId, position);
            }

            @Override
            public void onDLFinish(String vodId, String localPath) {
                XLog.d("onDLFinish>>>" + vodId + ">>>" + localPath);
                setDownloadFinish(courseOf(vodId, item), localPath);
                sendDownloadState(vodId, 100, 1);
            }

            @Override
            public void onDLError(String vodId, int error) {
                sendDownloadState(vodId, -1, -1);
                setDownloadStatus(courseOf(vodId, item), vodId, "-1");
                App.getInstance().getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        MToast.t("下载失败...");
                    }
                }, 1000);
                XLog.d("onDLError>>>" + vodId + ">>");
            }
        }, Constant.DOWNLOAD_DIC);
        // Lets the downloader move on to the next queued item by itself when one finishes.
        downloader.setAutoDownloadNext(true);
        return downloader;
    }


    /**
     * Only an existing row is changed. A position of 0 or more sets status "4" and the percent,
     * e.g. 37 gives "37". 100 or more then overrides the status to "2". A negative position
     * changes nothing, yet the row is still written back.
     */
    private static void setDownloadPosition(final Course item, int position) {
        String id = item.id;
        LocalCourse local = SqliteUtil.queryOne("LocalCourse", LocalCourse.class, "  id = " + sqlLiteral(id) + " ");
        if (local != null) {
            if (position >= 0) {
                local.setStatus("4");
                local.setPercent("" + position);
            }
            if (position >= 100) {
                local.setStatus("2");
            }
            SqliteUtil.update("LocalCourse", LocalCourse.class, local);
        }
    }

    /**
     * The course must be in downloadCourses before download starts so listener events for this
     * vodId find it. The row is set to status "1" before the SDK begins.
     */
    private static void toDownload(final Context context, String vodId, final Course item) {
        downloadCourses.put(vodId, item);
        downloader = getDownloader(context, item);
        LiveUtil.setDownloadStatus(item, vodId, "1");
        downloader.download(vodId);
    }

    private static void sendDownloadState(final String downLoadId, final int percent) {
        sendDownloadState(downLoadId, percent, 1);
    }

    private static void sendDownloadState(final String downLoadId, final int percent, final int type) {

        Intent intent = new Intent(LOCAL_BROADCAST_DOWNLOAD);
        intent.putExtra("percent", percent);
        intent.putExtra("downLoadId", downLoadId);
        intent.putExtra("type", type);
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
    }


    /**
     * A missing row is created with percent and downloaded amount at "0.0" and a millisecond
     * timestamp as its update date, then written with the same update call used for existing rows.
     */
    public static void setDownloadStatus(Course course, String vodId, String status) {
        String id = course.id;
        LocalCourse local = SqliteUtil.queryOne("LocalCourse", LocalCourse.class, "  id = " + sqlLiteral(id) + " ");
        if (local != null) {
            local.setStatus(status);
            SqliteUtil.update("LocalCourse", LocalCourse.class, local);
        } else {
            LocalCourse local1 = new LocalCourse();
            local1.courseName = course.courceName;
            local1.percent = "0.0";
            local1.vodId = vodId;
            local1.setPlayUrl(course.getPlayUrl());
            local1.setId("" + course.getId());
            local1.setHadDownload("0.0");
            local1.setUpdateDate("" + System.currentTimeMillis());

            local1.setStatus(status);

            SqliteUtil.update("LocalCourse", LocalCourse.class, local1);
        }
    }

    /**
     * Does nothing when the course has no row, since only setDownloadStatus creates one.
     */
    public static void setDownloadFinish(Course course, String localPath) {
        String id = course.id;
        LocalCourse local = SqliteUtil.queryOne("LocalCourse", LocalCourse.class, "  id = " + sqlLiteral(id) + " ");
        if (local != null) {
            local.setStatus("2");
            local.percent = "100.0";
            local.setLocalPath(localPath);
            SqliteUtil.update("LocalCourse", LocalCourse.class, local);
        }
    }

    /**
     * Every row whose status is not "2" is set to "3", including rows that ended with an error or
     * a stop.
     */
    public static void pauseAllDownload() {
        List<LocalCourse> localCourses = SqliteUtil.query("LocalCourse", LocalCourse.class, null, null);
        for (LocalCourse localCourse : localCourses) {
            if (!"2".equalsIgnoreCase(localCourse.status)) {
                localCourse.setStatus("3");
                SqliteUtil.update("LocalCourse", LocalCourse.class, localCourse);
            }
        }
    }

}
