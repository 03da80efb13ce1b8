/*
 * Shows a practice title with a start button for one course. onCreate reads the title and course
 * id from the arguments, sends the course id to the courseFileLore endpoint, and keeps the
 * exercisesId it returns in mId. The button then opens ClassPracticeActivity with that id, or
 * shows a toast when mId holds no usable value.
 */
package com.velmemex.education.app.course.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talsalin.education.R;
import com.velmemex.education.app.course.ClassPracticeActivity;
import com.velmemex.education.app.mystudy.vo.PreVo;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂随堂练习入口
 */
public class ClassPracticeFragment extends Fragment {

    /**
     * mId starts as the course id from the arguments. It is cleared once the request is built and
     * set to the exercise id when courseFileLore answers.
     */
    private String mId, mTitle;

    /**
     * The "title" and "id" keys written here are read back in onCreate.
     */
    public static ClassPracticeFragment create(String title, String id) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("id", id);
        ClassPracticeFragment fragment = new ClassPracticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreate has already run, so mTitle is set by now. mId may still be null if the request
        // has not answered yet.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_class_practice, null);
        ((TextView) view.findViewById(R.id.tv_practice_title)).setText(mTitle);
        view.findViewById(R.id.bt_start_practice).setOnClickListener((v -> {
            // The "null" check covers a reply whose exercisesId is JSON null, which org.json's
            // getString returns as the text "null".
            if (StringUtils.isValid(mId) && !mId.equals("null")) {
                ClassPracticeActivity.start(getActivity(), mId);
            } else {
                Toast.makeText(getActivity(), "没有课堂练习", Toast.LENGTH_SHORT).show();
            }
        }));
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments both fields stay null, and the request goes out with a null course
            // id. A missing "id" key sends "-1" instead.
            mTitle = arguments.getString("title", "出了点问题");
            mId = arguments.getString("id", "-1");
        }
        PreVo preVo = new PreVo();
        preVo.setCourseId(mId);
        mId = null;
        // On success mId becomes data.exercisesId. Until then, or after a malformed response, mId
        // stays null, and the start button reports that there is no practice.
        API.request("courseFileLore", preVo, (v) -> {
            try {
                JSONObject jsonObject = new JSONObject(v);
                JSONObject data = jsonObject.getJSONObject("data");
                mId = data.getString("exercisesId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }
}
