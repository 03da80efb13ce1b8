/*
 * Binds one course row in a timeline-style list. It fills in date, time, title and teacher, hides
 * the connector line above the first row and below the last, and wires the preview and play
 * buttons. It then picks a status label and enabled or disabled colours by comparing the course
 * date and time range with now. convertCourseView does all the binding and finishes by calling
 * setStatus, which only swaps background resources.
 */
package com.velmemex.education.app.mystudy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.utils.date.DateUtil;
import com.velmemex.education.view.dialog.ConfirmUI;

public class MyCourseConvetor {
    private static final String TAG = "MyCourseConvetor";

    /**
     * position and totalsize affect only separator visibility. item.start must be at least two
     * characters long, or substring throws. item.end is both shown as the time text and parsed as
     * a "start-end" pair.
     */
    public static void convertCourseView(final Context context, ViewHolder holder, final Course item, int position, int totalsize){


        TextView dateTv = holder.getView(R.id.date_tv);
        TextView timeTv = holder.getView(R.id.time_tv);
        TextView statusView = holder.getView(R.id.course_status);
        TextView titleView = holder.getView(R.id.course_name);
        TextView teacherView = holder.getView(R.id.teacher_tv);
        ImageView playView = holder.getView(R.id.iv_play);
        TextView previewView = holder.getView(R.id.src_preview);

        View vsAbove = holder.getView(R.id.vertical_seperator_above);
        View vsBelow = holder.getView(R.id.vertical_seperator_below);

        // Both separators are reset to visible first, because the holder may be recycled from a
        // row where one of them was hidden.
        vsAbove.setVisibility(View.VISIBLE);
        vsBelow.setVisibility(View.VISIBLE);
        if(position == 0){
            vsAbove.setVisibility(View.INVISIBLE);
        }
        // With a single row (totalsize 1), position 0 meets both conditions, so both separators
        // are hidden.
        if(position == totalsize - 1){
            vsBelow.setVisibility(View.INVISIBLE);
        }

        String dateString = item.start;
        // The last two characters are taken as the day number; for example, a start ending in "07"
        // is shown as "07号".
        String dateIns = dateString.substring(dateString.length() - 2);
        dateTv.setText(dateIns + "号");
        String timeString = item.end;
        timeTv.setText(timeString);
        titleView.setText(item.title);
        teacherView.setText("老师："+item.teacher);

        previewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmUI.showPreview(context, new MCallback<Integer>() {
                    @Override
                    public void callback(Integer previewType) {
                        Intent intent = new Intent(context, CoursePreActivity.class);
                        intent.putExtra("course_id", item.getId());
                        intent.putExtra("pre_type", previewType);
                        // The intent is built for any choice, but only preview types 0 and 1 start
                        // CoursePreActivity; any other value does nothing.
                        if(previewType == 0 || previewType == 1){
                            context.startActivity(intent);
                        }
                    }
                });
            }
        });
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the time of the last accepted tap. Another tap within 3000 ms only
                // shows a wait message: taps at t and t+2500 ms launch once, while a tap at t+3100
                // ms launches again.
                if(v.getTag() != null){
                    long l = (long) v.getTag();
                    if((System.currentTimeMillis() - l) < 3000){
                        MToast.t("别着急, 稍等一会, 马上就加载好了.");
                        return;
                    }
                }
                // playView is the view whose listener this is, so setting the tag here is the same
                // as setting it on v, which the next tap reads.
                playView.setTag(System.currentTimeMillis());
                LiveUtil.play(context, item);
                MToast.t("正在启动,请稍后...");
            }
        });

        String start = item.start;
        String end = item.end;
        // Only courses that have not started yet are shown as disabled
        boolean enable = true;
        // days comes from DateUtil comparing start with today. The branches below treat a negative
        // value as ended, zero as today and a positive value as upcoming.
        int days = DateUtil.getIntervalDays(start, DateUtil.getCurrentYMD());
        PixelUtil.dp2px(8.0F);
        PixelUtil.dp2px(10.0F);
        if (days < 0) {
            statusView.setText("已经\n结束");
        } else if (days == 0) {
            // For a course dated today, the status is set only when end splits on '-' into exactly
            // two parts. An empty or malformed end leaves the status text as it was and keeps the
            // row enabled.
            if (!TextUtils.isEmpty(end)) {
                String[] times = end.split("-");
                if(times.length == 2){
                    String startT = times[0];
                    String endT = times[1];
                    int begin = DateUtil.getIntervalTimes(startT);
                    int complete = DateUtil.getIntervalTimes(endT);
                    // A non-negative begin is treated as not started: the row is disabled.
                    // Otherwise a positive complete means the course is live, and anything else
                    // means it has ended.
                    if(begin >= 0){
                        enable = false;
                        statusView.setText("即将\n开始");
                    }else{
                        if(complete > 0){
                            statusView.setText("正在\n直播");
                        }else{
                            statusView.setText("已经\n结束");
                        }
                    }
                }
            }

        } else {
            statusView.setText("即将\n开始");
            enable = false;
        }
        setStatus(statusView, playView, enable);
    }

    /**
     * Only the backgrounds change. Click listeners stay as the caller set them, so a play button
     * shown as disabled still reacts to taps.
     */
    public static void setStatus(TextView statusColorView, ImageView playColorView, boolean enable) {
        if (enable) {
            statusColorView.setBackgroundResource(R.drawable.course_enable);
            playColorView.setBackgroundResource(R.mipmap.ic_play_enable);
        } else {
            statusColorView.setBackgroundResource(R.drawable.course_disable);
            playColorView.setBackgroundResource(R.mipmap.ic_play_disable);
        }
    }
}
