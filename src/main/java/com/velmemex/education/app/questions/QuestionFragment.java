/*
 * Shows two switchable pages in one view: a list of question-bank courses and a paged list of
 * wrongly answered questions grouped by course. A local broadcast carrying an int "page" extra, or
 * each onResume, goes through handlePageState, which shows one page's views, hides the other's and
 * reloads that page. getDatas fills the course list, the flattened list and the major-to-courses
 * map; the major popup then rebinds the course list to one major's courses. getDatas2 loads the
 * wrong list by page; pull-to-refresh restarts at page 1, and infinite scroll asks for the next
 * page.
 */
package com.velmemex.education.app.questions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.app.questions.adapter.TabWrongAdapter;
import com.velmemex.education.app.questions.modle.Major;
import com.velmemex.education.app.questions.modle.TiKu;
import com.velmemex.education.app.questions.modle.TikuCourse;
import com.velmemex.education.app.questions.modle.Wrong;
import com.velmemex.education.app.questions.modle.WrongPage;
import com.velmemex.education.app.questions.modle.WrongVo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.SectionSupport;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.glide.GlideRoundTransform;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;
import com.velmemex.education.view.dialog.Loading;
import com.velmemex.education.view.roundcornerprogressbar.RoundCornerProgressBar;
import com.velmemex.education.vo.UserIdVo;
import com.velmemex.education.vo.response.ResponsePage;
import com.velmemex.education.vo.response.ResponseT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.SkinConfig;

public class QuestionFragment extends BaseFragment {
    /**
     * Broadcast action this fragment listens for. The intent's int extra "page" picks the page: 1
     * shows the question bank, and any other value shows the wrong list.
     */
    public static final String STATE_ACTION_CHANGE_PAGE = "STATE_ACTION_CHANGE_PAGE";
    /**
     * Replaced with a new adapter instance every time setTiKuAdapter runs.
     */
    private CommonAdapter<TikuCourse> adapter;
    private Context context;
    private RecyclerView listView;
    private RecyclerView listView2;
    private SwipeRefreshLayout swipeRefreshView;
    private SwipeRefreshLayout swipeRefreshView2;
    private TextView tv_major;
    private TextView tv_profession;
    /**
     * Created once in onViewCreated. Its loading flag tells the infinite scroll listener whether a
     * page request is still in flight.
     */
    private TabWrongAdapter<WrongVo> adapter2;
    /**
     * 1 means the question-bank page and anything else means the wrong list. It starts at 1, so
     * the first onResume loads the bank.
     */
    private int currentPage = 1;

    /**
     * Stores the two strings under "param1" and "param2"; no shown code reads them back.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so page-switch broadcasts are received
        // for the fragment's whole lifetime, not just while it is visible.
        registerReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_qustion, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field because the adapters and the popup built later all inflate or create
        // views with it.
        context = getActivity();
        listView = view.findViewById(R.id.list);
        tv_profession = view.findViewById(R.id.tv_profession);
        tv_major = view.findViewById(R.id.tv_major);
        swipeRefreshView = view.findViewById(R.id.swipe);
        listView2 = view.findViewById(R.id.list2);
        swipeRefreshView2 = view.findViewById(R.id.swipe2);
        listView2.setHasFixedSize(true);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(context));
        // datas is still empty at this point, so the course list stays blank until the getDatas
        // callback rebinds it.
        setTiKuAdapter(context, datas);
        tv_major.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTotalMajorWindow(v);
            }
        });
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshView.setRefreshing(true);
                getDatas();
            }
        });
        /*
        第2个页面
         */
        LinearLayoutManager manager = new LinearLayoutManager(context);
        listView2.setLayoutManager(manager);
        // Rows are grouped under section headers, and each header's text is the item's course
        // name; a null item yields a null title.
        adapter2 = new TabWrongAdapter<WrongVo>(context,R.layout.item_tab_wrong ,datas2, new SectionSupport<WrongVo>() {
            @Override
            public int sectionHeaderLayoutId() {
                return R.layout.item_tab_wrong_setion;
            }

            @Override
            public int sectionTitleTextViewId() {
                return R.id.text_view;
            }
            @Override
            public String getTitle(WrongVo item) {
                if(item!=null){
                    return item.getCourseName();
                }
                return null;
            }
        });
        listView2.setAdapter(adapter2);
        swipeRefreshView2.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshView2.setRefreshing(true);
                // Pull-to-refresh always restarts from the first page.
                page.setPage(1);
                getDatas2(true);
             }
        });
        // InfiniteScrollListener calls isDataLoading before calling onLoadMore, and adapter2's
        // loading flag supplies that answer, so a scroll cannot start a second page request while
        // one is pending.
        listView2.addOnScrollListener(new InfiniteScrollListener(manager,new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                return adapter2.getLoading();
            }
        }) {
            @Override
            public void onLoadMore() {
                // refresh2 stays true from the start of a refresh until a response with at least
                // one row arrives, so load-more is skipped while a refresh is pending or after a
                // refresh returned nothing.
                if(!refresh2){
                    // The page number is advanced before the request; getDatas2 rolls it back if
                    // the result is null.
                    page.setPage(page.getPage() + 1);
                    adapter2.setIsLoading(true);
                    getDatas2(false);
                }
            }
        });
        // Paging defaults for the wrong list: first page, 20 rows per page.
        page.setPage(1);
        page.setPageSize(20);
        XLog.d("onViewCreated"+currentPage);
    }

    /**
     * Builds a 400-pixel-wide vertical popup with one white button per major name and shows it
     * under the clicked view. It then gives a click listener to each button whose text matches a
     * key of map; a button with no matching key gets no listener.
     */
    private void showTotalMajorWindow(View view) {
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        Button button;
        for (int j = 0; j < majorList.size(); j++) {
            button = new Button(context);
            button.setLayoutParams(params);
            button.setPadding(5, 5, 5, 5);
            // View ids start at 1 so the second loop can find each button again; for example, the
            // third major's button gets id 3.
            button.setId(j + 1);
            button.setBackground(new ColorDrawable(Color.WHITE));
            button.setText(majorList.get(j));
            button.setTextSize(13);
            // themColor is only assigned while course rows are bound, so it is still 0 if no row
            // has been bound yet.
            button.setTextColor(themColor);
            layout.addView(button);
        }
        final PopupWindow window = new PopupWindow(layout, 400,
                layout.getLayoutParams().height, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.showAsDropDown(view);
        // Every map key is checked against every button, so a click listener goes only to the
        // button whose text equals that major name.
        for (final Map.Entry<String, List<TikuCourse>> entry : map.entrySet()) {
            for (int i = 0; i < majorList.size(); i++) {
                Button button2 = layout.findViewById(i + 1);
                if (entry.getKey().equals(button2.getText().toString())) {
                    button2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Closes the popup first, then rebinds the course list to the chosen
                            // major's courses only.
                            window.dismiss();
                            List<TikuCourse> value = entry.getValue();
                            setTiKuAdapter(context, value);
                        }
                    });
                }

            }
        }
    }

    /**
     * The courses of every major in one list, in response order; this is what the unfiltered
     * course page shows.
     */
    private List<TikuCourse> datas = new ArrayList<>();
    private List<WrongVo> datas2 = new ArrayList<>();
    /**
     * Major names in the order they were first seen; getDatas adds a name only if it is not
     * already present.
     */
    private List<String> majorList = new ArrayList<>();
    /**
     * Maps a major name to the list of its courses; the popup looks up a major's list here when
     * its button is clicked.
     */
    private Map<String, List<TikuCourse>> map = new HashMap<>();
    int themColor;


    /**
     * Offers the same major filter as a PopupMenu. Each item's title is a major name, and clicking
     * an item rebinds the list to the courses of the map entry with that key.
     */
    private void showMenu(View view) {

        PopupMenu popup = new PopupMenu(context, view);
        Menu menu = popup.getMenu();

        for (int j = 0; j < majorList.size(); j++) {
            menu.add(majorList.get(j));

        }
        popup.show();


        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                for (Map.Entry<String, List<TikuCourse>> entry : map.entrySet()) {
                    if (entry.getKey().equals(item.toString())) {

                        Log.e("key:", entry.getKey());
                        List<TikuCourse> value = entry.getValue();
                        for (int i = 0; i < value.size(); i++) {
                            Log.e("key:", value.get(i).toString());
                        }

                        setTiKuAdapter(context, value);
                    }

                }
                return true;
            }
        });

    }

    /**
     * Builds a new adapter over the given list and attaches it to the course list. Binding each
     * row also updates the header's color and major text, so the header shows the major of the row
     * bound last.
     */
    private void setTiKuAdapter(Context context, List<TikuCourse> list) {
        Log.e("key", "setTiKuAdapter");
        adapter = new CommonAdapter<TikuCourse>(context, R.layout.item_index_tiku_layout, list) {
            @Override
            protected void convert(ViewHolder holder, final TikuCourse tikuCourse, int position) {
                TextView tv_title = (TextView) holder.itemView.findViewById(R.id.tv_title);
                TextView tv_tiprocess = (TextView) holder.itemView.findViewById(R.id.tv_tiprocess);
                TextView tv_mojor = (TextView) holder.itemView.findViewById(R.id.tv_mojor);
                // The default skin gives the orange theme color, and any other skin gives blue.
                boolean defaultSkin = SkinConfig.isDefaultSkin(getActivity());

                themColor = getResources().getColor(defaultSkin ? R.color.theme_orange : R.color.theme_blue);
                tv_profession.setVisibility(View.VISIBLE);
                tv_profession.setText(tikuCourse.getMajor());
                tv_mojor.setText(tikuCourse.major);
                tv_major.setTextColor(themColor);
                tv_profession.setTextColor(themColor);
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.background));
                RoundCornerProgressBar rp_ti = (RoundCornerProgressBar) holder.itemView.findViewById(R.id.rp_ti);
                ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.iv_image);
                tv_title.setText(tikuCourse.courseName);
                // The same percent value drives both this label and the progress bar.
                tv_tiprocess.setText("\u505a\u9898\u8fdb\u5ea6:" + tikuCourse.percent + "%");
                rp_ti.setProgress(tikuCourse.percent);
                XLog.e("img == ",tikuCourse.getImg());
                // A non-empty image URL is loaded with a placeholder, an error image, a centre
                // crop, full disk caching and corners rounded with radius 8. A null or empty URL
                // falls back to a bundled drawable.
                if(!TextUtils.isEmpty(tikuCourse.getImg())){
                    RequestOptions options = new RequestOptions();
                    options
                            .placeholder(R.drawable.d_act)
                            .centerCrop()
                            .error(R.drawable.display_error) // 设置错误图片
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideRoundTransform(getActivity().getApplicationContext(),8));

                    Glide.with(getActivity().getApplicationContext())
                            .load(tikuCourse.getImg()).apply(options).into(imageView);
                }else{
                    Glide.with(getActivity().getApplicationContext()).
                            load(R.drawable.d_ti1).
                            into(imageView);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens ChapterActivity for this course, passing its id, name and major
                        // id, with request code 100.
                        Intent data = new Intent();
                        data.setClass(getActivity(), ChapterActivity.class);
                        data.putExtra("id", tikuCourse.getCourseId());
                        data.putExtra("title", tikuCourse.getCourseName());
                        data.putExtra("majorId", tikuCourse.getMajorid());
                        startActivityForResult(data,100);

                    }
                });
            }
        };
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /*
     *以上是题库的内容，以下是错题的内容
     */

    @Override
    public void onDetach() {
        super.onDetach();
        XLog.d("onDetach"+currentPage);
    }

    /**
     * vo carries the user id for the course request, and page carries the user id plus paging
     * state for the wrong-list request.
     */
    UserIdVo vo = new UserIdVo();
    WrongPage page = new WrongPage();

    @Override
    public void onStart() {
        super.onStart();
        XLog.d("onDetach"+currentPage);
    }

    /**
     * Reloads whichever page is current every time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        handlePageState(currentPage);
        XLog.d("onResume"+currentPage);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Requests the question bank for the current user and parses it as majors, each holding
     * courses. Every course gets a copy of its major's clazzNuid, name and id, so rows and click
     * extras can use them. The courses are flattened into datas and grouped into map by major
     * name.
     */
    private void getDatas() {
        vo.setUserId(API.getUserId());
        API.request("tikuManage ", vo, new MCallback<String>() {
            @Override
            public void callback(String result) {
                // The spinner is stopped first, whatever the response turns out to be.
                swipeRefreshView.setRefreshing(false);
                if (result != null) {
                    ResponseT<TiKu<Major<TikuCourse>>> responseT = new Gson().fromJson(result, new TypeToken<ResponseT<TiKu<Major<TikuCourse>>>>() {
                    }.getType());
                    if (responseT.data != null) {
                        // The old data is cleared only when the new response has at least one
                        // major, so a null or empty response leaves the previous list on screen.
                        if (responseT.data.tiku.size() > 0) {
                            datas.clear();
                            map.clear();
                            for (Major<TikuCourse> major : responseT.data.tiku) {
                                List<TikuCourse> list1 = new ArrayList<>();
                                list1.clear();
                                if (!majorList.contains(major.major)) {
                                    majorList.add(major.major);
                                }
                                List<TikuCourse> courses = major.courses;
                                for (TikuCourse tikuCourse : courses) {
                                    tikuCourse.setClazzNuid(major.clazzNuid);
                                    tikuCourse.setMajor(major.major);
                                    tikuCourse.setMajorid(major.majorid);
                                    list1.add(tikuCourse);
                                }
                                datas.addAll(list1);
                                // If two majors share a name, the later one's list replaces the
                                // earlier one in map, but datas keeps both.
                                map.put(major.major, list1);
                            }
                        }
                    }
                }
                // The adapter is rebuilt over datas in every case, which also drops any major
                // filter chosen in the popup.
                setTiKuAdapter(context, datas);
                adapter.notifyDataSetChanged();
            }
        });
    }
    private boolean refresh2 = true;
    /**
     * When refresh is true, it clears the list at once, resets to page 1 and shows the loading
     * dialog before it requests. The callback flattens each course group's entries into datas2 and
     * stamps each entry with its course name, which becomes its section title.
     */
    private void getDatas2(boolean refresh) {
        refresh2 = refresh;
        page.setUserId(API.getUserId());
        if(refresh2){
            datas2.clear();
            adapter2.notifyDataSetChanged();
            page.setPage(1);
            Loading.getInstance().onStar(getActivity());
        }
        API.request("tikuWrongManage ", page, new MCallback<String>() {
            @Override
            public void callback(String result) {
                swipeRefreshView2.setRefreshing(false);
                // Clearing the loading flag lets the infinite scroll listener trigger again.
                adapter2.setIsLoading(false);
                if (result != null) {
                    ResponseT<ResponsePage<Wrong<WrongVo>>> responseT = new Gson().fromJson(result,new TypeToken<ResponseT<ResponsePage<Wrong<WrongVo>>>>() {
                    }.getType());
                    if(responseT.data!=null) {
                        if (responseT.data.data!=null && responseT.data.data.size() > 0) {
                            refresh2 = false;
                            // Uses the refresh argument rather than refresh2, because refresh2 was
                            // just set to false above.
                            if(refresh) {
                                datas2.clear();
                            }
                            for (Wrong<WrongVo> wrong : responseT.data.data) {
                                for (WrongVo v : wrong.getPgroup()) {
                                    v.setCourseName(wrong.courseName);
                                    datas2.add(v);
                                }
                            }
                        }
                    }
                    adapter2.notifyDataSetChanged();
                } else if (!refresh && page.getPage() > 1) {
                    page.setPage(page.getPage() - 1);
                }
                // The loading dialog is dismissed in every outcome of the callback.
                Loading.getInstance().dismiss(getActivity());
            }
        });
    }


    /*
    切换题库页面与错题页面
     */
    private void handlePageState(int position) {
        // Saved so that onResume restores and reloads the same page.
        currentPage = position;
        if(currentPage ==1){
            tv_major.setVisibility(View.VISIBLE);
            tv_profession.setVisibility(View.VISIBLE);
            swipeRefreshView.setVisibility(View.VISIBLE);
            swipeRefreshView2.setVisibility(View.GONE);
            // Page 1 shows the major controls and the course list and reloads it; any other value
            // hides them and does a full refresh of the wrong list.
            getDatas();
        }else{
            tv_major.setVisibility(View.GONE);
            tv_profession.setVisibility(View.GONE);
            swipeRefreshView2.setVisibility(View.VISIBLE);
            swipeRefreshView.setVisibility(View.GONE);
            getDatas2(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        myUnregisterReceiver();
    }
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(STATE_ACTION_CHANGE_PAGE);
        // The application context is used so that registering and unregistering address the same
        // LocalBroadcastManager instance.
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(mChangePageStateReceiver, intentFilter);
    }
    private void myUnregisterReceiver() {
        LocalBroadcastManager.getInstance(App.getInstance()).unregisterReceiver(mChangePageStateReceiver);
    }
    /**
     * An intent without a "page" extra yields -1 and is ignored; any other value switches the
     * page.
     */
    private BroadcastReceiver mChangePageStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int page = intent.getIntExtra("page", -1);
            XLog.d(" page = "+page);
            if (page == -1) {
                return;
            }
            handlePageState(page);
        }
    };
}
