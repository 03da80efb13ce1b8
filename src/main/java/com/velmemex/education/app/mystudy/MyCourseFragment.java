/*
 * Loads the user's education and business course lists in a single request and shows them in a
 * two-section list with pull-to-refresh. onViewCreated sets up the RecyclerView and adapter, puts
 * the user id into the request object and fetches the data; each swipe fetches again. getdata
 * reads the "education" and "business" arrays from the response's "data" object with Gson. It then
 * pushes both lists into MyCourseFragmentAdapter, which rebuilds its header and item positions
 * from them.
 */
package com.velmemex.education.app.mystudy;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.mystudy.model.BusinessCourse;
import com.velmemex.education.app.mystudy.model.EducationCourse;
import com.velmemex.education.app.mystudy.vo.MyCourseVo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyCourseFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyCourseFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * This is captured from getActivity() in onCreate. onViewCreated uses it for the layout
     * manager and adapter, which relies on the fragment lifecycle running onCreate first.
     */
    private Context context;

    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;
    private MyCourseFragmentAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * These lists keep the fragment's copy of the last parsed response; each successful response
     * clears and refills them, and the adapter then copies them again into its own lists.
     */
    private List<EducationCourse> educationDatas = new ArrayList<>();
    private List<BusinessCourse> businessDatas = new ArrayList<>();

    private boolean isRefresh = true;

    /**
     * One request object is reused for every fetch; only its user id is set, once, before the
     * first call.
     */
    private MyCourseVo vo = new MyCourseVo();

    public MyCourseFragment() {
        // Required empty public constructor
    }


    /**
     * The two strings are stored in the arguments bundle under the "param1" and "param2" keys.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new MyCourseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_business_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srl_refresh = view.findViewById(R.id.srl_refresh);
        rv_list = view.findViewById(R.id.rv_list);

        layoutManager = new LinearLayoutManager(context);
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(layoutManager);
        adapter = new MyCourseFragmentAdapter(context);
        rv_list.setAdapter(adapter);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe shows the spinner and repeats the same request with the same vo; the
                // spinner is stopped in the response callback.
                isRefresh = true;
                srl_refresh.setRefreshing(true);
                getdata();

            }
        });
        vo.setUserId(API.getUserId());
        getdata();
    }

    private void getdata() {
        // The action name "MyRecommendCourseLists" and vo go to API.request. The callback gets the
        // response body as a string, and a null string only stops the spinner.
        API.request("MyRecommendCourseLists", vo, new MCallback<String>() {
            @Override
            public void callback(String o) {
                // The spinner is stopped before any parsing, so it also stops when the response is
                // null or parsing throws.
                srl_refresh.setRefreshing(false);
                if (o != null) {
                    try {

                        Gson gson = new Gson();
                        Type educationType = new TypeToken<List<EducationCourse>>() {
                        }.getType();
                        Type businessType = new TypeToken<List<BusinessCourse>>() {
                        }.getType();
                        // The expected shape is an object whose "data" holds "education" and
                        // "business" arrays. A missing key throws JSONException, which is caught
                        // below and only logged.
                        JSONObject jsonObject = new JSONObject(o).getJSONObject("data");
                        JSONArray educationArray = jsonObject.getJSONArray("education");
                        JSONArray businessArray = jsonObject.getJSONArray("business");
                        List<EducationCourse> xlDatas = gson.fromJson(educationArray.toString(), educationType);
                        List<BusinessCourse> syDatas = gson.fromJson(businessArray.toString(), businessType);

                        // The lists are cleared only after both arrays have parsed, so a failure
                        // partway through keeps the previous courses on screen.
                        educationDatas.clear();
                        businessDatas.clear();
                        educationDatas.addAll(xlDatas);
                        businessDatas.addAll(syDatas);
                        // Each update call notifies the adapter on its own, so the list is redrawn
                        // twice for each response.
                        adapter.updataXlCouse(educationDatas);
                        adapter.updataSyCouse(businessDatas);

                    } catch (Exception e) {
                        XLog.e(e);
                    }

                }
            }
        });
    }
}
