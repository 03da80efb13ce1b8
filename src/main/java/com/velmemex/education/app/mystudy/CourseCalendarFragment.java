/*
 * Shows a month or week calendar of the user's courses above a list of the courses for the chosen
 * date or month. onViewCreated finds the views, attaches the list adapter over courseList, builds
 * the calendar adapter and month pager, and requests the current month's courses. getCourse is the
 * one path that refills courseList: the today button, a tapped date and each newly selected pager
 * page all call it with a different date string, and it writes that string into the shared DateVo
 * before each request. Separately, initMarkData fetches the course dates once and hands the
 * calendar a map of dot markers.
 */
package com.velmemex.education.app.mystudy;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.ldf.calendar.Utils;
import com.ldf.calendar.component.CalendarAttr;
import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.interf.OnSelectDateListener;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;
import com.velmemex.education.App;
import com.velmemex.education.app.course.CustomDayView;
import com.velmemex.education.app.course.helper.CourseHelper;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.app.course.vo.LDay;
import com.velmemex.education.app.course.vo.LMonth;
import com.velmemex.education.app.course.vo.LYear;
import com.velmemex.education.app.course.vo.LiveVideo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.date.DateUtil;
import com.velmemex.education.view.dialog.Loading;
import com.velmemex.education.vo.DateVo;
import com.velmemex.education.vo.UserIdVo;
import com.velmemex.education.vo.response.ResponseT;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 我的课程  --日历规划 Fragment
 */
public class CourseCalendarFragment extends BaseFragment {
    private final   String  TAG = this.getClass().getSimpleName();
    private Context context;   //上下文

    CoordinatorLayout content;
    private TextView header_title,monthTv;              //标题
    private ImageView arrowLeft,arrowRight;                       //前后移动
    Button  tv_right_title,right_btn;
    private CalendarViewAdapter calendarAdapter;
    private CalendarDate currentDate;
    private Date selectedDate;
    /**
     * Text such as "N年" and "N月". It is rewritten by initCurrentDate, refreshClickDate, page
     * selection and refreshMonthPager, whichever ran last.
     */
    private String currentMoth,currentYear;
    /**当前选择年份  当前选择的月份 日*/
    private int _Moth, _Day;
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();
    private OnSelectDateListener onSelectDateListener;
    private int mCurrentPage = MonthPager.CURRENT_DAY_INDEX;

    private boolean initiated = false;
    MonthPager monthPager;
    RecyclerView  rvToDoList;
    /**
     * Backing list held by the adapter created in onViewCreated. getCourse clears and refills it
     * in place, so the adapter keeps the same reference.
     */
    List<Course> courseList = new ArrayList<>();

    CommonAdapter adapter;

    /**
     * Pixel sizes set in onViewCreated from 192dp and 27dp; the first becomes the month pager's
     * view height.
     */
    int scrollHeight=0;
    int weekHeight = 0;
    /**
     * True for one second after the expand/collapse button is tapped, so that setRightBtnText
     * leaves alone the label the tap already set.
     */
    boolean isRightClick = false;

    /**
     * Shared request body for getCourse: the user id is set once in onViewCreated, and ndate is
     * overwritten on every call.
     */
    DateVo vo = new DateVo();
    UserIdVo userIdVo = new UserIdVo();
    /**
     * Stores the two strings in the argument bundle under the keys param1 and param2.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new CourseCalendarFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mycourse, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        content = (CoordinatorLayout) view.findViewById(R.id.content);

        header_title = (TextView) view.findViewById(R.id.header_title);
        monthTv = (TextView) view.findViewById(R.id.month_tv);
        arrowLeft = (ImageView) view.findViewById(R.id.arrow_left);
        arrowRight = (ImageView) view.findViewById(R.id.arrow_right);
        tv_right_title = (Button) view.findViewById(R.id.tv_right_title);
        monthPager = (MonthPager) view.findViewById(R.id.calendar_view);
        right_btn  = (Button) view.findViewById(R.id.right_btn);
        // The label starts as 收起 because the calendar adapter is built in MONTH mode.
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setText("收起");
        tv_right_title.setText("今天");
        tv_right_title.setVisibility(View.VISIBLE);

        scrollHeight= PixelUtil.dp2px(192);
        weekHeight = PixelUtil.dp2px(27);
        monthPager.setViewHeight(scrollHeight);

        //课程列表
        rvToDoList = (RecyclerView)view.findViewById(R.id.list);
        rvToDoList.setHasFixedSize(true) ;
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rvToDoList.setLayoutManager(manager);
        adapter = new CommonAdapter<Course>(context,R.layout.item_calendar_course,courseList) {
            @Override
            protected void convert(ViewHolder holder, Course course, int i) {
                // Each row is drawn by MyCourseConvetor, which gets the list size along with the
                // position.
                MyCourseConvetor.convertCourseView(CourseCalendarFragment.this.context,holder,course,i,courseList.size());
            }
        };
        rvToDoList.setAdapter(adapter);
        // Must follow the findViewById calls above: initCurrentDate writes header_title, and
        // initCalendarView wires monthPager, monthTv and the arrows.
        initCurrentDate();
        initCalendarView();
       //今天
        tv_right_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_right_title.setEnabled(false);
                refreshMonthPager();
                // Passes the full current date, so getCourse can scroll to the first course whose
                // start string equals it.
                getCourse(DateUtil.getCurrentYMD());
                tv_right_title.setEnabled(true);
            }
        });

        String user_id = PreferenceManager.getInstance().getString("user_id");
        // Without a stored user_id, no user id is set on the DateVo here, and the course request
        // below still runs.
        if(!TextUtils.isEmpty(user_id)){
            vo.setUserId(user_id);
        }
        getCourse(DateUtil.getCurrentYM());

        //展开
        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRightClick =  true;
                right_btn.setEnabled(false);
                // In week mode a tap expands to month and scrolls by the pager's full view height.
                // Otherwise it collapses to the week of the pager's current row and scrolls by one
                // cell height.
                if (calendarAdapter.getCalendarType() == CalendarAttr.CalendarType.WEEK) {
                    calendarAdapter.switchToMonth();

                    Utils.scrollTo(content, rvToDoList, monthPager.getViewHeight(), 200);
                    right_btn.setText("收起");
                }else{
                    calendarAdapter.switchToWeek(monthPager.getRowIndex());

                    Utils.scrollTo(content, rvToDoList, monthPager.getCellHeight(), 200);
                    right_btn.setText("展开");
                }
                // After 1000 ms the flag clears and the button is enabled again. Within that
                // second a second tap is blocked, and type-change callbacks do not overwrite the
                // label.
                App.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRightClick =  false;
                        right_btn.setEnabled(true);
                    }
                },1000);
            }
        });

    }

    /**获取当月课程*/
    private void getCourse(final String date) {
        // The loading indicator is dismissed at the end of the callback, after a null response or
        // after a parse error has been logged by XLog.
        Loading.getInstance().onStar(getActivity());
        // Overwrites ndate on the shared vo. The same string is captured as date so the callback
        // can match it against each course's start.
        vo.setNdate(date);
        API.request("getCourse", vo, new MCallback<String>() {
            @Override
            public void callback(String json) {
                if(json !=null){
                    try{
                        Gson g = new Gson();
                        ResponseT<List<Course>> result = g.fromJson(json,new TypeToken<ResponseT<List<Course>>>() {}.getType());
                        // Null or empty data clears the previously shown courses from the list.
                        courseList.clear();
                        if(result.data!=null && result.data.size()>0){
                            courseList.addAll(result.data);
                        }
                        adapter.notifyDataSetChanged();
                        // Example: if the third course's start equals date, the list
                        // smooth-scrolls to index 2. With no match, the scroll position is left as
                        // it is.
                        for (int i = 0; i <courseList.size(); i++){
                           String itemDay  =  courseList.get(i).start;
                           if(date.equals(itemDay)){
                               rvToDoList.smoothScrollToPosition(i);
                               break;
                           }
                        }
                    }catch (Exception e){
                        XLog.e(e);
                    }
                }
                Loading.getInstance().dismiss(getActivity());

            }
        });
    }

    /**
     * Called by the calendar adapter whenever its type changes, and ignored while isRightClick is
     * set. For example, a change to WEEK shows 展开 and re-enables the button.
     */
    private void setRightBtnText(CalendarAttr.CalendarType type) {
        if(isRightClick) return;
        if (type == CalendarAttr.CalendarType.WEEK){
            right_btn.setText("展开");
        }else{
            right_btn.setText("收起");
        }
        right_btn.setEnabled(true);
    }

    /**
     * Builds a CalendarDate with its no-argument constructor and writes its year and month to
     * header_title only. With month 5, the title ends in "5月".
     */
    private void initCurrentDate() {
        currentDate = new CalendarDate();
        currentYear =  currentDate.getYear()+"年";
        currentMoth = currentDate.getMonth()+"月";
        header_title.setText(currentYear + currentMoth);

    }

    /**
     * initListener must run first because its listener is passed into the CalendarViewAdapter
     * constructor. The adapter must exist before initMarkData and initMonthPager, which both use
     * it.
     */
    private void initCalendarView() {
        initListener();
        CustomDayView customDayView = new CustomDayView(context, R.layout.custom_day);
        calendarAdapter = new CalendarViewAdapter(
                context,
                onSelectDateListener,
                CalendarAttr.CalendarType.MONTH,
                CalendarAttr.WeekArrayType.Sunday,
                customDayView);
        calendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {
            @Override
            public void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
                setRightBtnText(type);
            }
        });
        initMarkData();

        initMonthPager();
    }

    /**获取初始化mark数据 */
    private void initMarkData() {
        userIdVo.setUserId(API.getUserId());
        API.request("getCourseYMD", userIdVo, new MCallback<String>() {
            @Override
            public void callback(String s) {
                if(s!=null){
                    Gson g = new Gson();
                    ResponseT<LiveVideo<LYear<LMonth<LDay>>>> result = g.fromJson(s, new TypeToken<ResponseT<LiveVideo<LYear<LMonth<LDay>>>>>() {}.getType());
                    if(result.data !=null && result.data.liveVideo.size()>0){
                        HashMap<String, String> markData = new HashMap<>();
                        for (LYear<LMonth<LDay>> year : result.data.liveVideo) {
                            String year_key = year._year;
                            // Years whose value is "2017" or "2018" are skipped, so they get no
                            // markers.
                            if (year_key!=null && (year_key.equals("2017") || year_key.equals("2018"))) {
                                continue;
                            }
                            for (LMonth<LDay> moth : year._mont) {
                                String moth_key = moth._month;
                                int size = moth._day.size();
                                for (int j = 0; j < size; j++) {
                                    LDay lDay = moth._day.get(j);
                                    String day_key = lDay.daye;
                                    String isSo = getStartOrEnd(moth._day, j, day_key);
                                    // The key has the form year-month-day, with month and day run
                                    // through Integer.parseInt, so month "05" and day "07" give
                                    // "…-5-7". The value is the neighbour code from getStartOrEnd.
                                    markData.put(year_key + "-" + Integer.parseInt(moth_key) + "-" + Integer.parseInt(day_key), isSo);
                                }
                            }
                        }
                        // Marks are handed over only when the response has at least one year. A
                        // null or empty response leaves setMarkData uncalled.
                        calendarAdapter.setMarkData(markData);
                    }
                }
            }
        });
     }


    /**
     * Linear search for the entry whose day number is one less than currentDay; day "1" looks for
     * 0 and so returns null. Days are compared as parsed ints, so "07" and "7" match.
     */
    private LDay getFrontDay(List<LDay> lDays, String currentDay) {
       int _dey = Integer.parseInt(currentDay);
        _dey-=1;
        for (LDay lDay:lDays) {
            if(Integer.parseInt(lDay.daye)==_dey){
                return lDay;
            }
        }
        return null;
    }

   /**
    * Mirror of getFrontDay that looks for the day plus one. It searches only the given month's
    * list and does not check the month's length.
    */
   private LDay getNextDay(List<LDay> lDays,String currentDay){
       int _dey = Integer.parseInt(currentDay);
       _dey+=1;
       for (LDay lDay:lDays) {
           if(Integer.parseInt(lDay.daye)== _dey){
               return lDay;
           }
       }
       return null;
   }

    /**
     * 根据数据  判断 返回 点的位置
     */
    private String getStartOrEnd(List<LDay> lDays,int index,String lDay){
      // Encodes whether the days directly before and after exist in the same month's list. Example
      // with days 3, 4, 5 and 9: day 3 gives "1", day 4 gives "2", day 5 gives "3" and day 9 gives
      // "0".
      LDay frontDay =  getFrontDay(lDays,lDay);
      LDay nextDay = getNextDay(lDays,lDay);
        boolean isHave = false;
        boolean next_day = false;
        if(frontDay!=null){
            isHave = true;
        }
        if(nextDay!=null){
            next_day = true;
        }
        if(isHave){
            if(next_day){
                //前后都有
                return "2";
            }else{
                //前后 前有,后无
                return "3";
            }
        }else{
            if(next_day){
                //前无,后有
                return "1";
            }else{
                //前后都无
                return "0";
            }
        }
    }


    /**
     * A selected date updates the header and loads courses for that day. A tap on another month's
     * day moves the pager by the given offset.
     */
    private void initListener() {
        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                refreshClickDate(date);
                // Year and month are plain ints, and the day is formatted by
                // CourseHelper.getDayString. getCourse compares this exact string with each
                // course's start.
                String strDate = date.getYear()+"-"+date.getMonth()+"-"+ CourseHelper.getDayString(date.getDay());
                getCourse(strDate);
            }
            @Override
            public void onSelectOtherMonth(int offset) {
                monthPager.selectOtherMonth(offset);
            }
        };
    }
    /**
     * Updates header_title only; monthTv keeps the value from the last page change or today reset.
     */
    private void refreshClickDate(CalendarDate date) {
        currentDate = date;
        currentYear=  currentDate.getYear()+"年";
        currentMoth = currentDate.getMonth()+"月";
        header_title.setText(currentYear + currentMoth);
    }

    private void initMonthPager() {

        monthPager.setAdapter(calendarAdapter);
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        // Alpha is sqrt(1 - |position|): fully opaque at 0, 0.5 at ±0.75 and 0 at ±1.
        monthPager.setPageTransformer(false, (page, position) ->
                        page.setAlpha((float) Math.sqrt(1 - Math.abs(position)))
        );
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                currentCalendars = calendarAdapter.getPagers();
                // Pagers form a rotating set indexed by position modulo their count; with 3
                // pagers, position 1001 uses index 2. Because the list holds Calendar, the
                // instanceof test fails only for a null entry.
                if (currentCalendars.get(position
                        % currentCalendars.size()) instanceof Calendar){

                    CalendarDate date = currentCalendars.get(position
                            % currentCalendars.size()).getSeedDate();
                    currentDate = date;
                    currentYear = date.getYear() + "年";
                    currentMoth = date.getMonth() + "月";
                    header_title.setText(currentYear + currentMoth);
                    monthTv.setText(currentYear + currentMoth);
                    // Requests the whole month as a year-month string; the month is not
                    // zero-padded, so month 5 gives "…-5".
                    getCourse(
                            date.getYear()+"-"+date.getMonth()
                    );
                }
            }
        });
        refreshMonthPager();

        // The arrows step one month back or forward through selectOtherMonth, the same call used
        // for taps on another month's day.
        arrowLeft.setOnClickListener((v) -> {
            monthPager.selectOtherMonth(-1);
        });
        arrowRight.setOnClickListener((v) -> {
            monthPager.selectOtherMonth(+1);
        });
    }

    //今天 设置
    private void refreshMonthPager() {
        // Reseeds the calendar adapter with today's date and sets monthTv from it; header_title is
        // not touched here.
        CalendarDate today = new CalendarDate();
        calendarAdapter.notifyDataChanged(today);
        currentYear = today.getYear() + "年";
        currentMoth = today.getMonth() + "月";
        monthTv.setText(currentYear + currentMoth);
    }

}
