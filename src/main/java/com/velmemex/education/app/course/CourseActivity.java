/*
 * Shows a month or week calendar of the user's courses above a list of those courses. onCreate
 * wires a CommonAdapter over courseList, builds the CalendarViewAdapter and MonthPager, and
 * requests the current month's courses. getCourse then refills courseList whenever a page is
 * swiped to or the "今天" title is tapped. A separate getCourseYMD request turns each course day
 * into a run marker (single, start, middle or end) for the calendar. Tapping a date scrolls the
 * list to the first course starting that day, and the right button toggles between month and week
 * mode.
 */
package com.velmemex.education.app.course;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.velmemex.education.app.course.helper.CourseHelper;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.app.course.vo.LDay;
import com.velmemex.education.app.course.vo.LMonth;
import com.velmemex.education.app.course.vo.LYear;
import com.velmemex.education.app.course.vo.LiveVideo;
import com.velmemex.education.app.mystudy.MyCourseConvetor;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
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
import java.util.HashMap;
import java.util.List;

/**
 * 课程的页面
 */
public class CourseActivity extends BackBaseNativeActivity {

    CoordinatorLayout content;

    Button right_btn;
    TextView tv_right_title;

    RecyclerView rvToDoList;

    private CalendarDate currentDate;
    private OnSelectDateListener onSelectDateListener;
    private CalendarViewAdapter calendarAdapter;

    MonthPager monthPager;
    private ArrayList<Calendar> currentCalendars = new ArrayList<>();
    private int mCurrentPage = MonthPager.CURRENT_DAY_INDEX;

    CommonAdapter adapter;
    private boolean initiated = false;
    private String currentMoth;
    private int _Moth;
    private int _Day;
    private String currentYear;
    /**
     * Backs the list adapter; getCourse clears and refills this same instance in place, so the
     * adapter's reference stays valid.
     */
    List<Course> courseList = new ArrayList<>();

    int scrollHeight = 0;
    int weekHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);
        content = (CoordinatorLayout) getView(R.id.content);

        tv_right_title = (TextView) getView(R.id.tv_right_title);

        monthPager = (MonthPager) getView(R.id.calendar_view);
        right_btn = (Button) getView(R.id.right_btn);

        right_btn.setVisibility(View.VISIBLE);
        right_btn.setText("收起");

        tv_right_title.setText("今天");

        tv_right_title.setVisibility(View.VISIBLE);

        // The 192dp value becomes the pager's full month-view height, which the right button later
        // reads back through monthPager.getViewHeight() when expanding.
        scrollHeight = PixelUtil.dp2px(192f);
        weekHeight = PixelUtil.dp2px(27f);
        monthPager.setViewHeight(scrollHeight);
        rvToDoList = (RecyclerView) getView(R.id.list);
        rvToDoList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvToDoList.setLayoutManager(layoutManager);
        adapter = new CommonAdapter<Course>(this, R.layout.item_calendar_course, courseList) {
            @Override
            protected void convert(ViewHolder holder, Course course, int position) {
                MyCourseConvetor.convertCourseView(CourseActivity.this, holder, course, position, courseList.size());
            }
        };

        rvToDoList.setAdapter(adapter);
        // Order matters: the header is set from today's date first, and initCalendarView must
        // create calendarAdapter before the right button handler can dereference it.
        initCurrentDate();
        initCalendarView();

        // Resets the calendar pages and header to today and reloads courses for the current date.
        tv_right_title.setOnClickListener(view -> {
            tv_right_title.setEnabled(false);
            refreshMonthPager();
            getCourse(DateUtil.getCurrentYMD());
            tv_right_title.setEnabled(true);
        });


        // The stored user id is copied into the shared request object only when it is non-empty;
        // otherwise vo keeps whatever user id it already held.
        String userId = PreferenceManager.getInstance().getString("user_id");
        if (!TextUtils.isEmpty(userId)) {
            vo.setUserId(userId);
        }
        getCourse(DateUtil.getCurrentYM());

        right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises the guard that setRightBtnText checks, so type-change callbacks during
                // this toggle cannot rewrite the label chosen here.
                isRightClick = true;
                right_btn.setEnabled(false);
                // In week mode the button expands to the month grid; otherwise it collapses to the
                // row given by getRowIndex. The label always names the next action.
                if (calendarAdapter.getCalendarType() == CalendarAttr.CalendarType.WEEK) {
                    calendarAdapter.switchToMonth();
                    Utils.scrollTo(content, rvToDoList, monthPager.getViewHeight(), 200);
                    right_btn.setText("收起");
                } else {
                    calendarAdapter.switchToWeek(monthPager.getRowIndex());
                    Utils.scrollTo(content, rvToDoList, monthPager.getCellHeight(), 200);
                    right_btn.setText("展开");
                }

                // After one second the guard is lowered and the button re-enabled, which blocks
                // repeated taps while the switch and the 200 ms scroll run.
                App.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRightClick = false;
                        right_btn.setEnabled(true);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Every getCourse call reuses this one request object: only its date is overwritten, and the
     * user id set in onCreate carries over. Field initializers run before onCreate, so it already
     * exists when onCreate fills it.
     */
    DateVo vo = new DateVo();

    /**
     * Shows the loading dialog, sends the given date string as ndate, and on reply replaces
     * courseList with the parsed course array before closing the dialog.
     */
    private void getCourse(String time) {
        Loading.getInstance().onStar(this);
        vo.setNdate(time);
        API.request("getCourse", vo, new MCallback<String>() {
            @Override
            public void callback(String s) {
                // A null reply leaves the current list untouched; only the loading dialog is
                // closed.
                if (s != null) {
                    try {
                        // Because the list is cleared before parsing, a malformed reply ends with
                        // an empty list, which the catch block still pushes to the adapter.
                        courseList.clear();
                        ResponseT<List<Course>> responseT = new Gson().fromJson(s, new TypeToken<ResponseT<List<Course>>>() {
                        }.getType());
                        if (responseT.data != null && responseT.data.size() > 0) {
                            courseList.addAll(responseT.data);
                        }

                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        XLog.e(e);
                        adapter.notifyDataSetChanged();
                    }

                }
                Loading.getInstance().dismiss(CourseActivity.this);
            }
        });
    }

    private void setRightBtnText(CalendarAttr.CalendarType type) {
        // Skipped while a manual toggle is in progress so the click handler's label wins; other
        // type changes (such as swipe gestures) set the label and re-enable the button.
        if (isRightClick) {
            return;
        }
        if (type == CalendarAttr.CalendarType.WEEK) {
            right_btn.setText("展开");
        } else {
            right_btn.setText("收起");
        }
        right_btn.setEnabled(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshes only on the first focus gain; the initiated flag stops later focus changes,
        // such as returning from another screen, from resetting the calendar to today.
        if (hasFocus && !initiated) {
            refreshMonthPager();
            initiated = true;
        }
    }

    /**
     * 初始化当前日期
     */
    private void initCurrentDate() {
        currentDate = new CalendarDate();
        currentYear = currentDate.getYear() + "年";
        currentMoth = currentDate.getMonth() + "月";

        setHeaderTitle(currentYear + currentMoth);
    }

    /**
     * 初始化日历控件
     */
    private void initCalendarView() {
        initListener();

        CustomDayView customDayView = new CustomDayView(this, R.layout.custom_day);
        calendarAdapter = new CalendarViewAdapter(
                this,
                onSelectDateListener,

                CalendarAttr.CalendarType.MONTH,
                CalendarAttr.WeekArrayType.Sunday,
                customDayView
        );

        // Keeps the right button's label in step with the calendar's current mode.
        calendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {
            @Override
            public void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
                setRightBtnText(type);
            }
        });
        initMarkData();
        initMonthPager();
    }

    /**
     * Fetches every day that has a course, builds a map from "year-month-day" keys to run markers,
     * and hands it to the calendar adapter. Nothing is marked if the reply is null or its
     * liveVideo list is empty.
     */
    private void initMarkData() {
        userIdVo.setUserId(API.getUserId());
        API.request("getCourseYMD", userIdVo, new MCallback<String>() {
            @Override
            public void callback(String s) {
                if (s != null) {
                    ResponseT<LiveVideo<LYear<LMonth<LDay>>>> responseT = new Gson().fromJson(s,
                            new TypeToken<ResponseT<LiveVideo<LYear<LMonth<LDay>>>>>() {
                            }.getType());
                    if (responseT.data != null && responseT.data.liveVideo.size() > 0) {
                        HashMap<String, String> hashMap = new HashMap<>();
                        for (LYear lYear : responseT.data.liveVideo) {

                            String year = lYear._year;
                            // The year type is used raw here, so each month arrives as Object and
                            // must be cast.
                            for (Object o : lYear._mont) {
                                LMonth lMonth = (LMonth) o;
                                String month = lMonth._month;
                                List<LDay> dayList = lMonth._day;

                                int size = dayList.size();
                                for (int i = 0; i < size; i++) {
                                    LDay lDay = dayList.get(i);
                                    String day = lDay.daye;
                                    String text = getStartOrEnd(dayList, i, day);
                                    // Month and day are parsed to ints, so month "03" and day "05"
                                    // give the key "<year>-3-5" with leading zeros dropped.
                                    hashMap.put(year + "-" + Integer.parseInt(month) + "-" + Integer.parseInt(day), text);
                                }
                            }
                        }

                        calendarAdapter.setMarkData(hashMap);
                    }
                }

            }
        });
    }

    /**
     * Linear search for the entry whose day is one less. Days are compared as ints, so "04"
     * matches 4. Day 1 looks for 0 and finds nothing, so runs never link across a month boundary.
     */
    private LDay getFrontDay(List<LDay> list, String day) {
        int curDay = Integer.parseInt(day) - 1;
        for (LDay lDay : list) {
            if (Integer.parseInt(lDay.daye) == curDay) {
                return lDay;
            }
        }
        return null;
    }

    /**
     * Mirror of getFrontDay for the following day; returns null when that day has no entry.
     */
    private LDay getNextDay(List<LDay> list, String day) {
        int curDay = Integer.parseInt(day) + 1;
        for (LDay lDay : list) {
            if (Integer.parseInt(lDay.daye) == curDay) {
                return lDay;
            }
        }
        return null;
    }

    /**
     * 根据前后相邻的日期返回标记：0 单独，1 开始，2 中间，3 结束
     */
    private String getStartOrEnd(List<LDay> list, int position, String day) {

        LDay frontDay = getFrontDay(list, day);
        LDay nextDay = getNextDay(list, day);
        boolean front = frontDay != null;
        boolean next = nextDay != null;
        if (front) {
            if (next) {
                return "2";
            } else {
                return "3";
            }
        } else {
            if (next) {
                return "1";
            } else {
                return "0";
            }
        }
    }

    boolean isRightClick = false;

    /**
     * 初始化日期选择监听
     */
    private void initListener() {
        onSelectDateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                refreshClickDate(date);
                // The tapped date is formatted as year-month-day and compared to each course's
                // start string. The list scrolls to the first exact match, and nothing moves if
                // none matches.
                String format = date.getYear() + "-" + date.getMonth() + "-" + CourseHelper.getDayString(date.getDay());
                for (int i = 0; i < courseList.size(); i++) {
                    String start = courseList.get(i).start;
                    if (format.equals(start)) {
                        rvToDoList.smoothScrollToPosition(i);
                        break;
                    }
                }
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                // Forwards taps on days outside the shown month so the pager moves by the given
                // page offset.
                monthPager.selectOtherMonth(offset);
            }
        };
    }

    /**
     * 点击日历之后更新日历数据
     */
    private void refreshClickDate(CalendarDate date) {
        currentDate = date;
        currentYear = currentDate.getYear() + "年";
        currentMoth = currentDate.getMonth() + "月";
        setHeaderTitle(currentYear + currentMoth);
    }

    /**
     * 初始化月视图
     */
    private void initMonthPager() {
        monthPager.setAdapter(calendarAdapter);
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Fades pages as they slide: position 0 gives alpha 1, 0.75 gives sqrt(0.25) =
                // 0.5, and ±1 gives 0.
                page.setAlpha((float) Math.sqrt(1 - Math.abs(position)));
            }
        });
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPage = position;
                currentCalendars = calendarAdapter.getPagers();
                // The adapter holds a small ring of calendar pages, so the pager position is
                // reduced modulo their count to find the page now in view.
                if (currentCalendars.get(position % currentCalendars.size()) instanceof Calendar) {
                    CalendarDate date = currentCalendars.get(position % currentCalendars.size()).getSeedDate();
                    currentDate = date;
                    currentYear = currentDate.getYear() + "年";
                    currentMoth = currentDate.getMonth() + "月";
                    setHeaderTitle(currentYear + currentMoth);
                    // Each newly selected month reloads the course list for that year and month.
                    getCourse(date.getYear() + "-" + date.getMonth());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * 刷新月视图
     */
    private void refreshMonthPager() {
        // Points the calendar back at today and resets the header to today's year and month. It
        // does not reload courses, so callers request them separately.
        CalendarDate today = new CalendarDate();
        calendarAdapter.notifyDataChanged(today);
        currentYear = today.getYear() + "年";
        currentMoth = today.getMonth() + "月";
        setHeaderTitle(currentYear + currentMoth);


    }

    /**
     * Used only by initMarkData, which takes its user id from API.getUserId rather than from
     * preferences.
     */
    UserIdVo userIdVo = new UserIdVo();
}
