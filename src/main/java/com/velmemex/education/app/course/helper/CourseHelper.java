/*
 * Fills one course row of a list with the course's title, teacher, date, time, attendance and a
 * play button, and sets the download button from the locally stored download record. The date and
 * time of the course choose between a replay, a live or a coming-soon look for the play button.
 * The local record is read from SQLite by course id, and some stale download states are written
 * back as paused. Clicking the row or the play button hands the course to LiveUtil.play; clicking
 * download checks the play URL and then starts LiveUtil.download. Two small helpers zero-pad month
 * and day numbers.
 */
package com.velmemex.education.app.course.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.app.user.activity.model.LocalCourse;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.MUtils;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.date.DateUtil;
import com.velmemex.education.utils.sql.SqliteUtil;

import java.io.File;

public class CourseHelper {


    /**
     * 构造课程条目布局
     *
     * @param host
     * @param item
     */
    public static void convertCourseView(final Context host, final View convertView, final Course item) {

        View cv_item = convertView.findViewById(R.id.cv_item);
        TextView tv_title = (TextView) convertView.findViewById(io.rong.imkit.R.id.tv_title);
        TextView tv_teacher = (TextView) convertView.findViewById(R.id.tv_teacher);
        TextView tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        TextView tv_week = (TextView) convertView.findViewById(R.id.tv_week);
        TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
        TextView tv_mojor = (TextView) convertView.findViewById(R.id.tv_mojor);
        TextView tv_status = (TextView) convertView.findViewById(R.id.tv_status);
        final Button bt_operate = (Button) convertView.findViewById(R.id.bt_replay);
        final Button bt_download = (Button) convertView.findViewById(R.id.bt_download);


        tv_title.setText(item.title);
        tv_teacher.setText(Html.fromHtml("老师:<font color='#000'>" + item.teacher + "</font>"));
        tv_date.setText(item.start);
        tv_week.setText(item.week);
        tv_time.setText(item.end);
        tv_mojor.setText(item.courceName);

        // 设置出勤
        int colo = "0".equalsIgnoreCase(item.status) ? host.getResources().getColor(R.color.red) : host.getResources().getColor(R.color.greed);
        // The colour and the label test different values: only "0" gives red, and only "1" gives
        // the attended label.
        String va = "1".equalsIgnoreCase(item.status) ? "已出勤 " : "未出勤 ";

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("状态:");
        stringBuilder.append(va);
        // "状态:" fills indexes 0 to 2, so the span from 3 to 6 colours the three label characters
        // and leaves the trailing space uncoloured.
        stringBuilder.setSpan(new ForegroundColorSpan(colo), 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_status.setText(stringBuilder);

        //重播
        bt_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveUtil.play(host, item);
            }
        });
        //直播
        cv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveUtil.play(host, item);
            }
        });

        String start = item.start;
        String end = item.end;
        // The sign of the day interval between the course start and today picks the branch:
        // negative gets the replay look, zero checks today's hours, and positive means coming
        // soon.
        int daySpace = DateUtil.getIntervalDays(start, DateUtil.getCurrentYMD());
        // The icon size is converted from dp so the play icon matches the button on any screen
        // density; setCompoundDrawables needs these bounds to draw at all.
        int imageWidth = PixelUtil.dp2px(8);
        int imageHeight = PixelUtil.dp2px(10);
        if (daySpace < 0) {
            bt_download.setVisibility(View.VISIBLE);// 显示下载按钮
            tv_status.setVisibility(View.VISIBLE);
            bt_operate.setBackgroundResource(R.drawable.selector_btn_corner_yellow);
            Drawable drawable = host.getResources().getDrawable(R.mipmap.v_replay);
            drawable.setBounds(0, 0, imageWidth, imageHeight);
            bt_operate.setCompoundDrawables(drawable, null, null, null);
            bt_operate.setText("重播");
        } else if (daySpace == 0) {
            // If end is empty or does not split into exactly two parts, the buttons are not
            // touched and keep whatever state this view already had.
            if (!TextUtils.isEmpty(end)) {
                // For example, "14:00-15:30" splits into "14:00" and "15:30", which are the start
                // and end times of today's session.
                String[] timeSpace = end.split("-");
                if (timeSpace.length == 2) {
                    String start_time = timeSpace[0];
                    String end_time = timeSpace[1];
                    int mk = DateUtil.getIntervalTimes(start_time);
                    int mk2 = DateUtil.getIntervalTimes(end_time);
                    // A negative start interval and a positive end interval mean the session is
                    // running now. A negative start with a non-positive end means it has ended,
                    // and a non-negative start means it has not begun.
                    if (mk < 0) {
                        if (mk2 > 0) {// 正在直播
                            bt_download.setVisibility(View.INVISIBLE);// 隐藏下载按钮
                            tv_status.setVisibility(View.INVISIBLE);
                            bt_operate.setBackgroundResource(R.drawable.selector_btn_corner_blue);
                            Drawable drawable = host.getResources().getDrawable(R.mipmap.v_replay);
                            drawable.setBounds(0, 0, imageWidth, imageHeight);
                            bt_operate.setCompoundDrawables(drawable, null, null, null);
                            bt_operate.setText("正在直播...");
                        } else {// 已结束
                            bt_download.setVisibility(View.VISIBLE);// 显示下载按钮
                            tv_status.setVisibility(View.VISIBLE);
                            bt_operate.setBackgroundResource(R.drawable.selector_btn_corner_yellow);
                            Drawable drawable = host.getResources().getDrawable(R.mipmap.v_replay);
                            drawable.setBounds(0, 0, imageWidth, imageHeight);
                            bt_operate.setCompoundDrawables(drawable, null, null, null);
                            bt_operate.setText("重播");
                        }
                    } else {// 即将开始
                        bt_download.setVisibility(View.INVISIBLE);// 隐藏下载按钮
                        tv_status.setVisibility(View.INVISIBLE);
                        Drawable drawable = host.getResources().getDrawable(R.mipmap.v_playingsoon);
                        drawable.setBounds(0, 0, imageWidth, imageHeight);
                        bt_operate.setCompoundDrawables(drawable, null, null, null);
                        bt_operate.setBackgroundResource(R.drawable.selector_btn_corner_green);
                        bt_operate.setText("即将开始");
                    }
                }
            }

        } else {// 即将开始
            bt_download.setVisibility(View.INVISIBLE);// 隐藏下载按钮
            tv_status.setVisibility(View.INVISIBLE);
            bt_operate.setBackgroundResource(R.drawable.selector_btn_corner_green);
            Drawable drawable = host.getResources().getDrawable(R.mipmap.v_playingsoon);
            drawable.setBounds(0, 0, imageWidth, imageHeight);
            bt_operate.setCompoundDrawables(drawable, null, null, null);
            bt_operate.setText("即将开始");
        }

        /**
         * 查询本地课程信息
         */

        // 转义单引号，避免拼接进查询条件时被注入
        String id = item.id == null ? null : item.id.replace("'", "''");
        // Reads at most one local download record for this course; no record means no download has
        // been tracked.
        LocalCourse localCourse = SqliteUtil.queryOne("LocalCourse", LocalCourse.class, "  id = '" + id + "' ");
        if (localCourse != null) {
            String stats = localCourse.getStatus();
            // The stored status must be a numeric string, or parseInt throws NumberFormatException
            // and the row is not finished.
            final int state = Integer.parseInt(stats);
            XLog.e("status---------" + state);
            switch (state) {
                case 1: // 正在下载
                    // A record marked as downloading while LiveUtil has no downloader cannot still
                    // be in progress. It is shown and saved as paused ("3") so the database
                    // matches the button.
                    if (LiveUtil.getDownloader() == null) {
                        localCourse.setStatus("3");
                        // The tag holds the same code as the record status, so code that reads the
                        // button can tell its download state.
                        bt_download.setTag("3");
                        bt_download.setText("已暂停");
                        SqliteUtil.update("LocalCourse", LocalCourse.class, localCourse);
                    } else {
                        bt_download.setTag("1");
                        bt_download.setText("下载中");
                    }
                    break;
                case 2: // 下载已结束
                    // A finished download with an existing file hides the button. A non-empty path
                    // whose file is gone changes nothing here.
                    if (!TextUtils.isEmpty(localCourse.getLocalPath())) {
                        File file = new File(localCourse.getLocalPath());
                        if (file.exists()) {
                            bt_download.setTag("2");
                            bt_download.setVisibility(View.GONE);
                        }
                    } else {
                        // With no local path the record is saved as paused, while the button goes
                        // back to its plain download state with tag "0".
                        localCourse.setStatus("3");
                        bt_download.setTag("0");
                        bt_download.setText("下载");
                        SqliteUtil.update("LocalCourse", LocalCourse.class, localCourse);
                    }
                    break;
                case 3: // 暂停
                    bt_download.setTag("3");
                    bt_download.setText("已暂停");
                    break;
                // Status 4 is handled the same way as status 1: it is demoted to paused when no
                // downloader exists.
                case 4: // 正在下载
                    if (LiveUtil.getDownloader() == null) {
                        localCourse.setStatus("3");
                        bt_download.setTag("3");
                        bt_download.setText("已暂停");
                        SqliteUtil.update("LocalCourse", LocalCourse.class, localCourse);
                    } else {
                        bt_download.setTag("4");
                        bt_download.setText("下载中");
                    }
                    break;
                // Any other status code, like a missing record, leaves the button with no tag and
                // the plain download label.
                default:
                    bt_download.setTag(null);
                    bt_download.setText("下载");
                    break;
            }
        } else {
            bt_download.setTag(null);
            bt_download.setText("下载");
        }


        //下载
        bt_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The domain and room number are both taken from the play URL. Either one missing,
                // or a domain that is not the expected host, stops the click with an error toast.
                String domainName = MUtils.getDomainName(item.playUrl);
                String roomNumber = LiveUtil.getRoomNumber(item.playUrl);
                if (domainName == null || roomNumber == null || !domainName.contains("gensee.com")) {
                    MToast.t("链接错误");
                    return;
                }

                bt_download.getTag();
                // The tag is set to "1" before the download starts, so the button already reads as
                // downloading by the time LiveUtil.download runs.
                bt_download.setTag("1");
                LiveUtil.download(host, item);
                bt_download.setText("下载中");

            }
        });

    }

    /**
     * Pads to two digits: 7 gives "07" and 12 gives "12". Any value under 10 gets the prefix, so
     * -3 gives "0-3".
     */
    public static String getMothString(int month) {
        return month < 10 ? "0" + month : "" + month;
    }

    /**
     * Uses the same padding rule as getMothString: 5 gives "05", and 10 or more is returned
     * unchanged.
     */
    public static String getDayString(int mDayOfWeek) {
        return mDayOfWeek < 10 ? "0" + mDayOfWeek : "" + mDayOfWeek;
    }

}
