/*
 * Shows a rating bar and a text box. On submit it rejects an empty comment and builds a request
 * map that copies the single rating into all four criteria. It adds the note, the product id and
 * the user id, sends the map, and closes the screen once evaluationCourse answers with a non-null
 * result.
 */
package com.velmemex.education.app.sort;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RatingBar;

import com.talsalin.education.R;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Reviews the bought course of an order (extra "productId"): one score for every criterion and a
 * comment, sent to evaluationCourse.
 */
public class OrderCommentActivity extends BackBaseNativeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comment);
        setHeaderTitle("评价课程");
        RatingBar rb_points = getView(R.id.rb_points);
        EditText et_content = getView(R.id.et_content);
        getView(R.id.bt_submit).setOnClickListener(v -> {
            String content = et_content.getText().toString();
            // TextUtils.isEmpty counts only null or zero length as empty, so a comment made only
            // of spaces gets through.
            if (TextUtils.isEmpty(content)) {
                MToast.t("评价不能为空");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            // Example: a rating of 4.5 stars puts 4.5 under each of the four keys.
            for (String criterion : new String[]{"courseContent", "teacherAttitude", "teachingModel", "interaction"}) {
                map.put(criterion, rb_points.getRating());
            }
            map.put("note", content);
            map.put("productId", getIntent().getStringExtra("productId"));
            map.put("userId", API.getUserId());
            API.request("evaluationCourse", map, s -> {
                // On a null answer this callback does nothing, so the screen stays open and the
                // user can submit again.
                if (s != null) {
                    MToast.t("评价成功");
                    finish();
                }
            });
        });
    }
}
