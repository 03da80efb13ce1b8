/*
 * Renders two sections in one RecyclerView: a header and then the education course rows, followed
 * by a header and then the business course rows. With x education items, position 0 is the first
 * header, 1..x are education rows, x+1 is the second header and anything after that is a business
 * row. getItemViewType, onBindViewHolder and both item getters all depend on this mapping. Both
 * headers are always present and show an empty placeholder when their section has no items. The
 * two update methods replace a section's contents and notify a full data change.
 */
package com.velmemex.education.app.mystudy;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talsalin.education.R;
import com.velmemex.education.app.course.CourseActivity;
import com.velmemex.education.app.mystudy.model.BusinessCourse;
import com.velmemex.education.app.mystudy.model.EducationCourse;
import com.velmemex.education.utils.XLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * X and S are erased at runtime, and binding casts items to EducationCourse and BusinessCourse, so
 * the lists must hold those types or binding throws ClassCastException.
 */
public class MyCourseFragmentAdapter<X, S> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;

    private List<X> xLCourselist;
    private List<S> sYCourselist;

    /**
     * These are the view type codes returned by getItemViewType. XL_COURSE_HEAD (0) also stands
     * for the first header's position in onBindViewHolder and getItemXlCourse.
     */
    private final static int XL_COURSE_HEAD = 0;
    private final static int XL_COURSE = 1;
    private final static int SY_COURSE_HEAD = -1;
    private final static int SY_COURSE = 2;


    public MyCourseFragmentAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        xLCourselist = new ArrayList<>();
        sYCourselist = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both header types inflate item_head and both course types inflate item_coruse_of_study,
        // so the sections differ only in how they are bound; an unknown type returns null.
        switch (viewType) {
            case XL_COURSE_HEAD:
                return new HeadHolder(layoutInflater.inflate(R.layout.item_head, parent, false));
            case SY_COURSE_HEAD:
                return new HeadHolder(layoutInflater.inflate(R.layout.item_head, parent, false));
            case XL_COURSE:
                return new ItemHolder(layoutInflater.inflate(R.layout.item_coruse_of_study, parent, false));
            case SY_COURSE:
                return new ItemHolder(layoutInflater.inflate(R.layout.item_coruse_of_study, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The checks follow the same position layout as getItemViewType, so each cast matches the
        // holder created for that type. For example, with 2 education and 3 business items: 0 is a
        // header, 1–2 are education rows, 3 is a header and 4–6 are business rows.
        if (position == XL_COURSE_HEAD) {
            bindHead((HeadHolder) holder, position, xLCourselist.size());

        }
        if (position == xLCourselist.size() + 1) {
            bindHead((HeadHolder) holder, position, sYCourselist.size());
        }
        if (position > XL_COURSE_HEAD && position <= xLCourselist.size()) {
            bindXlCourse((ItemHolder) holder, position);
        }
        if (position > xLCourselist.size() + 1) {
            bindSyCourse((ItemHolder) holder, position);
        }
    }

    private void bindXlCourse(ItemHolder holder, final int position) {
        EducationCourse item = (EducationCourse) getItemXlCourse(position);
        // A non-empty thumbnail is loaded with a centre crop and 12 px rounded corners. The
        // placeholder shows while it loads, display_error shows on failure, and all variants are
        // cached on disk.
        if (!TextUtils.isEmpty(item.getThumb_image())) {
            RequestOptions requestOptions = new RequestOptions()
                    .transforms(new CenterCrop(), new RoundedCorners(12));
            requestOptions.placeholder(R.mipmap.ic_default).error(R.drawable.display_error).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context.getApplicationContext()).load(item.getThumb_image()).apply(requestOptions).into(holder.iv_course_img);
        } else {
            // Clearing cancels any pending load on a recycled view before the placeholder is set,
            // so a late image from an earlier row cannot overwrite it.
            Glide.with(context.getApplicationContext()).clear(holder.iv_course_img);
            holder.iv_course_img.setImageResource(R.mipmap.ic_default);
        }

        Date date = new Date();
        // create_at is read as seconds since the epoch and multiplied by 1000 to get milliseconds.
        // A non-numeric value throws NumberFormatException, which this method does not catch,
        // unlike bindSyCourse.
        date.setTime(Long.parseLong(item.getCreate_at()) * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdf.format(date);
        // With the pattern "yyyy-MM-dd HH:mm", the first 11 characters are the date plus a
        // trailing space, and the rest is the 5-character time.
        time = time.substring(0, 11);
        String hourMinute = sdf.format(date);
        hourMinute = hourMinute.substring(11, hourMinute.length());
        holder.tv_course_name.setText(item.getName());
        holder.tv_time1.setText(time);
        holder.tv_time2.setText(hourMinute);
        // The tap opens CourseActivity without extras, so nothing identifying the course is passed
        // along.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CourseActivity.class);
                context.startActivity(intent);
            }
        });
    }

    private X getItemXlCourse(int position) {
        // Only the first header comes before education items, so position 1 maps to index 0.
        return xLCourselist.get(position - XL_COURSE_HEAD - 1);
    }

    private void bindSyCourse(ItemHolder holder, final int position) {
        BusinessCourse item = (BusinessCourse) getItemSyCourse(position);
        // The whole binding runs inside a try block, so a bad timestamp is logged through XLog
        // instead of crashing. Views set before the failure keep their new values, and the views
        // after it keep whatever the recycled row showed.
        try {
            if (!TextUtils.isEmpty(item.getProduct_thumb()) && item.getProduct_thumb() != null) {
                RequestOptions requestOptions = new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(12));
                requestOptions.placeholder(R.mipmap.ic_default).error(R.drawable.display_error).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context.getApplicationContext()).load(item.getProduct_thumb()).apply(requestOptions).into(holder.iv_course_img);
            } else {
                Glide.with(context.getApplicationContext()).clear(holder.iv_course_img);
                holder.iv_course_img.setImageResource(R.mipmap.ic_default);
            }
            holder.tv_course_name.setText(item.getProduct_name());

            Date date = new Date();
            date.setTime(Long.parseLong(item.getCreate_at()) * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String time = sdf.format(date);
            time = time.substring(0, 11);
            String hourMinute = sdf.format(date);
            hourMinute = hourMinute.substring(11, hourMinute.length());
            holder.tv_time1.setText(time);
            holder.tv_time2.setText(hourMinute);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CourseActivity.class);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            XLog.e(e);
        }
    }

    private S getItemSyCourse(int position) {
        // This subtracts the first header, all education items and the second header; with 2
        // education items, position 4 gives 4 − 0 − 2 − 2 = 0.
        return sYCourselist.get(position - XL_COURSE_HEAD - 2 - xLCourselist.size());
    }

    /**
     * The title is chosen by position, not by view type, and size only toggles the empty
     * placeholder.
     */
    private void bindHead(HeadHolder holder, final int position, int size) {
        if (position == 0) {
            holder.tv_head.setText("学历课程");

        }
        if (position == xLCourselist.size() + 1) {
            holder.tv_head.setText("商业课程");
        }
        if (size == 0) {
            holder.ll_empty.setVisibility(View.VISIBLE);
        } else holder.ll_empty.setVisibility(View.GONE);

    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return XL_COURSE_HEAD;
        }
        if (position > 0 && position <= xLCourselist.size()) {
            return XL_COURSE;
        }
        if (position == xLCourselist.size() + 1) {
            return SY_COURSE_HEAD;
        }
        if (position > xLCourselist.size() + 1) {
            return SY_COURSE;
        }
        return -2;
    }

    @Override
    public int getItemCount() {
        // The two headers add 2, so with both lists empty the adapter still shows both headers,
        // each with its empty placeholder.
        return xLCourselist.size() + sYCourselist.size() + 2;
    }

    /**
     * A null list is ignored and the current items stay. Otherwise the elements are copied into
     * the adapter's own list, so later changes to the caller's list appear only after the next
     * call.
     */
    public void updataXlCouse(List<X> xLCourselist) {
        if (xLCourselist == null) {
            return;
        }
        this.xLCourselist.clear();
        this.xLCourselist.addAll(xLCourselist);
        this.notifyDataSetChanged();


    }

    /**
     * This works the same way as updataXlCouse for the business section; since every position
     * after the education block is rebuilt, a full change notification is needed.
     */
    public void updataSyCouse(List<S> sYCourselist) {
        if (sYCourselist == null) {
            return;
        }
        this.sYCourselist.clear();
        this.sYCourselist.addAll(sYCourselist);
        this.notifyDataSetChanged();


    }

    /**
     * The same holder serves both section headers; ll_empty is the placeholder made visible when
     * that section's list is empty.
     */
    class HeadHolder extends RecyclerView.ViewHolder {
        TextView tv_head;
        TextView tv_more;
        LinearLayout ll_empty;


        public HeadHolder(View itemView) {
            super(itemView);
            tv_head = itemView.findViewById(R.id.tv_head);
            tv_more = itemView.findViewById(R.id.tv_more);
            ll_empty = itemView.findViewById(R.id.ll_empty);
        }
    }

    /**
     * The same holder serves education and business rows; tv_time1 receives the date with its
     * trailing space and tv_time2 the hour and minute.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView iv_course_img;
        TextView tv_course_name;
        TextView tv_time1;
        TextView tv_time2;


        public ItemHolder(View itemView) {
            super(itemView);
            iv_course_img = itemView.findViewById(R.id.iv_course_img);
            tv_course_name = itemView.findViewById(R.id.tv_course_name);
            tv_time1 = itemView.findViewById(R.id.tv_time1);
            tv_time2 = itemView.findViewById(R.id.tv_time2);

        }
    }
}
