/*
 * Exercises the Mine tab and the screens it opens under Robolectric. Each check compares what a
 * screen shows, or what it starts, with replies fetched directly through AppDriver.post. Each test
 * starts from AppDriver.reset, creates or reuses an account, logs in through MineSupport.login,
 * then taps views and reads texts, toasts or started intents. Small helpers find views: field
 * finds a profile row, page finds a pager's fragment view, list and tick search a recycler, and
 * popup taps the latest popup window. forResult and handBack work as a pair. forResult only peeks
 * the started intent, so handBack can pop it later and deliver the child screen's result code and
 * intent.
 */
package com.velmemex.education.app.user.activity;

import static com.velmemex.education.AppDriver.newUser;
import static com.velmemex.education.AppDriver.post;
import static com.velmemex.education.app.user.activity.MineSupport.DEMO;
import static com.velmemex.education.app.user.activity.MineSupport.open;
import static com.velmemex.education.app.user.activity.MineSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.luck.picture.lib.PictureSelectorActivity;
import com.google.gson.JsonObject;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.LoginActivity;
import com.velmemex.education.app.MainActivity;
import com.velmemex.education.app.luntan.SelfCenterActivity;
import com.velmemex.education.app.sort.MyOrderActivity;
import com.velmemex.education.app.user.activity.collect.MyCollectActivity;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.adapter.ViewPagerAdapter;
import com.velmemex.education.utils.MUtils;
import com.velmemex.education.view.FieldView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import solid.ren.skinlibrary.SkinConfig;

/** The Mine tab and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineTest {

    /**
     * Runs before each test. Several assertions count server rows, such as follows, collections
     * and complaints, and expect only what that test itself added.
     */
    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    /**
     * Goes through MineSupport.find, so on the main screen the id resolves inside the Mine tab's
     * fragment. A ClassCastException means the view is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) MineSupport.find(a, id)).getText().toString();
    }

    /**
     * Taps the view and names the activity that the tap started.
     */
    private static String startedFrom(Activity a, int id) {
        MineSupport.find(a, id).performClick();
        // getNextStartedActivity pops the oldest queued start. Calling it right after each tap
        // keeps one row's start from being read as the next row's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // When nothing was started, the result is a message such as "rl_setting started nothing".
        // The failing assertEquals then names the row that did nothing.
        return started == null ? a.getResources().getResourceEntryName(id) + " started nothing" : started.getComponent().getClassName();
    }

    /** The topic count is all of the user's topics, not the size of one page of them. */
    @Test
    public void topicCountCountsEveryTopic() throws Exception {
        JsonObject user = AppDriver.newUser();
        // Twelve topics are posted straight to the server before login, so the count shown at
        // login has to cover all twelve.
        for (int i = 0; i < 12; i++) { // visible to the user only ("limit" 1), so no other list changes
            post("getRepleaseTopic", "{\"userId\":\"" + user.get("userId").getAsString() + "\",\"plateId\":\"3\",\"limit\":\"1\",\"topicContent\":\"笔记" + i + "\"}");
        }
        MainActivity main = MineSupport.login(user.get("phone").getAsString());
        assertEquals("12", text(main, R.id.tv_topic_num));
    }

    @Test
    public void mineTabShowsTheUserAndOpensEachRow() throws Exception {
        MainActivity main = MineSupport.login(DEMO);
        // DEMO logs in as user 1, as the userId extra checked at the end of this test shows. The
        // expected counts come from the server's own replies for user 1 rather than fixed numbers.
        JsonObject user = post("getuserTopic", "{\"userId\":\"1\",\"page\":1}").getAsJsonObject("data").getAsJsonObject("user");
        // A page size of 100 makes the row count equal the number of follows, as long as the user
        // has no more than 100.
        int follows = post("getfocusLists", "{\"userId\":\"1\",\"page\":1,\"pageSize\":100}").getAsJsonArray("data").size();
        assertEquals("小明", text(main, R.id.tv_name));
        assertEquals(user.get("fans_num").getAsString(), text(main, R.id.tv_fans_num));
        assertEquals(user.get("topic_num").getAsString(), text(main, R.id.tv_topic_num));
        assertEquals(String.valueOf(follows), text(main, R.id.tv_focus_num));

        // Each pair holds a tappable id and the activity class it must start. Three ids
        // (rl_my_info, iv_image, iv_edit) all lead to UserInfoActivity.
        Object[][] rows = {{R.id.rl_my_info, UserInfoActivity.class}, {R.id.iv_image, UserInfoActivity.class},
                {R.id.iv_edit, UserInfoActivity.class}, {R.id.rl_youhui_ticket, YouHuiQuanActivity.class},
                {R.id.rl_score, MyScoreListActivity.class}, {R.id.rl_history, VedioHistoryActivity.class},
                {R.id.ll_my_order, MyOrderActivity.class}, {R.id.ll_member, ChooseMemberActivity.class},
                {R.id.ll_teacher, ContectTeacherActivity.class}, {R.id.ll_download, MDownloadActivity.class},
                {R.id.rl_upload, UserCertficateActivity.class}, {R.id.rl_setting, SettingActivity.class},
                {R.id.ll_attention, MyAttentionActivity.class}, {R.id.ll_myfans, MyFansActivity.class},
                {R.id.ll_my_topic, SelfCenterActivity.class}, {R.id.rl_collection, MyCollectActivity.class},
                {R.id.rl_Complaints_and_suggestions, FeedBackActivity.class}};
        for (Object[] row : rows) {
            // Compares class names, because startedFrom returns a class name or a failure message.
            assertEquals(((Class<?>) row[1]).getName(), startedFrom(main, (Integer) row[0]));
        }
        // Taps again because startedFrom already consumed the earlier start. This start is checked
        // for the logged-in user's id extra.
        MineSupport.find(main, R.id.ll_my_topic).performClick();
        assertEquals("1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("userId"));
    }

    /**
     * Searches only the direct children of ll_fields, matching the exact field title. If no field
     * matches, it throws an AssertionError carrying the title, so the failure names the missing
     * field.
     */
    private static FieldView field(Activity a, String title) {
        LinearLayout fields = a.findViewById(R.id.ll_fields);
        for (int i = 0; i < fields.getChildCount(); i++) {
            View v = fields.getChildAt(i);
            if (v instanceof FieldView && title.equals(((FieldView) v).getFieldTitle())) return (FieldView) v;
        }
        throw new AssertionError(title);
    }

    @Test
    public void editTheProfileAndAvatarThenReadThemBack() throws Exception {
        String phone = newUser().get("phone").getAsString();
        MainActivity main = MineSupport.login(phone);
        Activity info = open(main, R.id.rl_my_info);
        // Saves before the nickname is filled in. The screen must refuse with a toast and stay
        // open.
        info.findViewById(R.id.title_bar_right).performClick();
        assertEquals("昵称 是必须填写的哦", ShadowToast.getTextOfLatestToast()); // a new user has no nickname yet
        assertFalse(info.isFinishing());

        field(info, "昵称").getEtFieldValue().setText("阿明");
        field(info, "签名").getEtFieldValue().setText("每天进步一点");
        // The avatar source is a four-byte temp file, handed back as a file Uri in the gallery
        // result.
        File png = File.createTempFile("avatar", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        field(info, "头像").performClick();
        // Option 1 of the picker dialog starts the gallery for a result.
        MineSupport.choose(1); // 相 册
        // Takes the intent the screen started for the gallery, then delivers RESULT_OK with the
        // file Uri through receiveResult, as a real gallery pick would.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppDriver.settle();
        // The second save has a nickname and an avatar, so it must finish the screen once the
        // upload settles.
        info.findViewById(R.id.title_bar_right).performClick();
        AppDriver.settle();
        assertTrue(info.isFinishing());

        // A new UserInfoActivity instance, so the values shown must come from what the save
        // stored, not from the old screen's fields.
        Activity again = open(main, R.id.rl_my_info);
        assertEquals("阿明", field(again, "昵称").getValue());
        assertEquals("每天进步一点", field(again, "签名").getValue());
        String avatar = field(again, "头像").getValue();
        // Only the shape of the stored avatar is checked: a URL starting with http and ending in
        // .jpeg, even though a .png was picked. The value itself is used as the failure message.
        assertTrue(avatar, avatar.startsWith("http") && avatar.endsWith(".jpeg"));
        // The logged-in user cached in memory must carry the same avatar URL that the screen
        // shows.
        assertEquals(avatar, Cache.user.getAvatar());
    }

    @Test
    public void changeThePasswordSwitchTheThemeAndLogOut() throws Exception {
        String phone = newUser().get("phone").getAsString();
        Activity settings = open(MineSupport.login(phone), R.id.rl_setting);

        Activity password = open(settings, R.id.rl_modify_password);
        ((TextView) password.findViewById(R.id.et_phone)).setText(phone);
        // the repeat must match exactly, case included
        ((TextView) password.findViewById(R.id.et_origin)).setText("Abc123");
        ((TextView) password.findViewById(R.id.et_new_password)).setText("abc123");
        // The two entries differ only in case, so the screen must refuse and stay open.
        password.findViewById(R.id.bt_finish).performClick();
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(password.isFinishing());
        ((TextView) password.findViewById(R.id.et_origin)).setText("654321");
        ((TextView) password.findViewById(R.id.et_new_password)).setText("654321");
        password.findViewById(R.id.bt_finish).performClick();
        AppDriver.settle();
        assertTrue(password.isFinishing());
        // The %s slot takes MUtils.getPassword of a plain password, which is the form appLogin
        // receives.
        String login = "{\"phone\":\"" + phone + "\",\"password\":\"%s\"}";
        // After the change, login succeeds with the new password (code 200) and fails with the old
        // 123456 (code 400).
        assertEquals(200, post("appLogin", String.format(login, MUtils.getPassword("654321"))).get("code").getAsInt());
        assertEquals(400, post("appLogin", String.format(login, MUtils.getPassword("123456"))).get("code").getAsInt());

        Activity theme = open(settings, R.id.rl_theme);
        // Chooses the first skin and confirms with the title bar's right text, which saves
        // blue.skin. Choosing ll_skin2 the same way returns to the default skin.
        theme.findViewById(R.id.ll_skin).performClick();
        theme.findViewById(R.id.tv_right_title).performClick();
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("blue.skin", SkinConfig.getSkinName(theme));
        theme.findViewById(R.id.ll_skin2).performClick();
        theme.findViewById(R.id.tv_right_title).performClick();
        assertTrue(SkinConfig.isDefaultSkin(theme));

        // Logout must open the login screen, drop the cached user and close settings.
        settings.findViewById(R.id.bt_logout).performClick();
        assertTrue(AppDriver.next() instanceof LoginActivity);
        assertNull(Cache.user);
        assertTrue(settings.isFinishing());
    }

    private static View page(Activity a, int pager, int index) {
        // Returns the view of the pager's fragment at this index. This stays null until that
        // fragment's view has been created.
        return ((ViewPagerAdapter) ((ViewPager) a.findViewById(pager)).getAdapter()).getItem(index).getView();
    }

    @Test
    public void couponTabsSplitTheServersCouponsByUse() {
        Activity coupons = open(MineSupport.login(DEMO), R.id.rl_youhui_ticket);
        // Row i holds the coupon name and status expected on tab i. The server's three coupons
        // fall one per tab.
        String[][] tabs = {{"新人立减券", "未使用"}, {"职称冲刺券", "已使用"}, {"春节券", "已过期"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(Collections.singletonList(tabs[i][0]), texts(page(coupons, R.id.vpager, i), R.id.tv_coupons_name));
            assertEquals(Collections.singletonList(tabs[i][1]), texts(page(coupons, R.id.vpager, i), R.id.tv_status));
        }
        // The input row shows on the first tab and hides once the tab at index 2 is selected.
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.ll_input).getVisibility());
        ((TabLayout) coupons.findViewById(R.id.tab_layout)).getTabAt(2).select();
        AppDriver.settle();
        assertEquals(View.GONE, coupons.findViewById(R.id.ll_input).getVisibility());
    }

    /** Collects courses, topics and problems 1 and 2 for the user; returns the ids the server lists for a status. */
    private static List<String> collected(String userId, String status) throws Exception {
        // Only reads the server. It posts getCollectionList for one status, first page of 20 rows,
        // and returns each row's id as a string. The rows themselves are created by collections.
        List<String> ids = new ArrayList<>();
        for (JsonElement row : post("getCollectionList", "{\"userId\":\"" + userId + "\",\"status\":\"" + status + "\",\"page\":1,\"pageSize\":20}").getAsJsonArray("data")) {
            ids.add(row.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    private static Activity collections(JsonObject user) throws Exception {
        String id = user.get("userId").getAsString();
        // Collects products 1 and 2 under each status, six rows in all. Status 1 feeds the first
        // tab (courses), 2 the second (topics) and 3 the third (questions).
        for (String status : new String[]{"1", "2", "3"}) {
            for (String item : new String[]{"1", "2"}) {
                post("getAddsCollection", "{\"userId\":\"" + id + "\",\"status\":\"" + status + "\",\"productid\":\"" + item + "\"}");
            }
        }
        return open(MineSupport.login(user.get("phone").getAsString()), R.id.rl_collection);
    }

    private static RecyclerView list(View v) {
        // A depth-first search that returns the first RecyclerView at or under v, or null if there
        // is none.
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the check box of the row of a list page that shows text under id. */
    private static void tick(View page, int id, String text) {
        RecyclerView list = list(page);
        // Only laid-out children are searched, so the row must be on screen. An absent text ends
        // in an AssertionError naming it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), id).contains(text)) {
                list.getChildAt(i).findViewById(R.id.edit_iv).performClick();
                return;
            }
        }
        throw new AssertionError(text);
    }

    private static void popup(int id) {
        // The edit mode's action bar is a popup window. Its select-all and delete controls are
        // reached through the latest popup's content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        AppDriver.settle();
    }

    private static void showTab(Activity a, int tabs, int index) {
        ((TabLayout) a.findViewById(tabs)).getTabAt(index).select();
        // settle lets the newly selected tab's page load before the test reads or taps it.
        AppDriver.settle();
    }

    @Test
    public void collectionsListCoursesTopicsAndQaAndDeleteTheChosenOnes() throws Exception {
        JsonObject user = newUser();
        Activity collect = collections(user);
        // Both collected courses are listed on the first tab, in this order.
        assertEquals(Arrays.asList("初级会计职称冲刺", "会计基础精讲"), texts(page(collect, R.id.pager_collect, 0), R.id.course_name));
        assertEquals(2, list(page(collect, R.id.pager_collect, 1)).getAdapter().getItemCount()); // rows taller than the screen aren't laid out

        // Switches the list to edit mode. The title text then reads as the done label, checked on
        // the next line.
        collect.findViewById(R.id.tv_right_title).performClick(); // 编辑
        assertEquals("完成", text(collect, R.id.tv_right_title));
        // Marks one course, then deletes the marked set through the popup. The screen keeps the
        // other course, and the server's status 1 list shrinks to one row, id 2.
        tick(page(collect, R.id.pager_collect, 0), R.id.course_name, "会计基础精讲");
        popup(R.id.delete_selected_btn);
        assertEquals(Collections.singletonList("初级会计职称冲刺"), texts(page(collect, R.id.pager_collect, 0), R.id.course_name));
        assertEquals(Collections.singletonList("2"), collected(user.get("userId").getAsString(), "1"));

        // a teacher topic's avatar opens its author's page
        RecyclerView topics = list(page(collect, R.id.pager_collect, 1));
        // Scrolls to the last topic so its row is laid out and is the last child. Its avatar must
        // open the page of user 2.
        topics.scrollToPosition(topics.getAdapter().getItemCount() - 1);
        AppDriver.settle();
        topics.getChildAt(topics.getChildCount() - 1).findViewById(R.id.iv_avatar).performClick();
        assertEquals("2", AppDriver.next().getIntent().getStringExtra("userId"));
    }

    @Test
    public void collectionSelectAllAndDeleteSet() throws Exception {
        JsonObject user = newUser();
        String id = user.get("userId").getAsString();
        Activity collect = collections(user);
        // On the topics tab, select-all followed by delete must remove every status 2 row from the
        // server.
        showTab(collect, R.id.tablayout_collect, 1);
        collect.findViewById(R.id.tv_right_title).performClick();
        popup(R.id.iv_select_all);
        popup(R.id.delete_selected_btn);
        assertEquals(Collections.emptyList(), collected(id, "2"));

        showTab(collect, R.id.tablayout_collect, 2);
        assertEquals(Arrays.asList("劳动合同试用期最长多久？", "固定资产折旧方法有哪些？"), texts(page(collect, R.id.pager_collect, 2), R.id.qa_content));
        collect.findViewById(R.id.tv_right_title).performClick();
        popup(R.id.iv_select_all); // all, then one taken out again
        // Select-all marks both questions. Ticking the first unmarks it again, so only the second
        // question's row, id 2, is deleted.
        tick(page(collect, R.id.pager_collect, 2), R.id.qa_content, "劳动合同试用期最长多久？");
        popup(R.id.delete_selected_btn);
        assertEquals(Collections.singletonList("2"), collected(id, "3"));

        collect.findViewById(R.id.tv_right_title).performClick(); // 完成, then 编辑 again
        collect.findViewById(R.id.tv_right_title).performClick();
        popup(R.id.iv_select_all);
        popup(R.id.iv_select_all); // select-all off empties the set
        popup(R.id.delete_selected_btn);
        // With nothing marked, delete only shows a toast, and the status 3 rows on the server stay
        // as they were.
        assertEquals("你还没有选择任何内容哦.", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("2"), collected(id, "3"));
    }

    @Test
    public void followBackAFanThenUnfollow() throws Exception {
        JsonObject me = newUser(), fan = newUser();
        String myId = me.get("userId").getAsString(), fanId = fan.get("userId").getAsString();
        // The fan follows the user directly on the server (type 1), so the user's fans list holds
        // exactly that one fan.
        post("getFocusUser", "{\"userId\":\"" + fanId + "\",\"coverUserId\":\"" + myId + "\",\"type\":\"1\"}");
        // The request body for the user's own follows list, reused by several checks below.
        String follows = "{\"userId\":\"" + myId + "\",\"page\":1,\"pageSize\":20}";
        MainActivity main = MineSupport.login(me.get("phone").getAsString());

        Activity fans = open(main, R.id.ll_myfans);
        // The only fan is not followed back yet, so the row offers the follow label.
        assertEquals(Collections.singletonList("+ 关注"), texts(fans.findViewById(R.id.rv_list), R.id.tv_attention));
        ((RecyclerView) fans.findViewById(R.id.rv_list)).getChildAt(0).findViewById(R.id.tv_attention).performClick();
        AppDriver.settle();
        assertEquals(Collections.singletonList("已关注"), texts(fans.findViewById(R.id.rv_list), R.id.tv_attention));
        assertEquals("1", text(main, R.id.tv_focus_num));
        assertEquals(fanId, post("getfocusLists", follows).getAsJsonArray("data").get(0).getAsJsonObject().get("bid").getAsString());

        Activity attention = open(main, R.id.ll_attention);
        RecyclerView list = attention.findViewById(R.id.rv_list);
        // The follows list holds just the fan followed above.
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.tv_attention).performClick();
        // Unfollowing asks for confirmation. After the positive button, the row goes, the server
        // list empties and the count drops to 0.
        MineSupport.press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getChildCount());
        assertEquals(0, post("getfocusLists", follows).getAsJsonArray("data").size());
        assertEquals("0", text(main, R.id.tv_focus_num));

        // This follow is made on the server only, so the count can change solely when the Mine tab
        // reloads.
        post("getFocusUser", "{\"userId\":\"" + myId + "\",\"coverUserId\":\"" + fanId + "\",\"type\":\"1\"}");
        main.findViewById(R.id.tab_question).performClick();
        main.findViewById(R.id.tab_mine).performClick(); // the tab counts again when it shows
        AppDriver.settle();
        assertEquals("1", text(main, R.id.tv_focus_num));
    }

    @Test
    public void submitFeedbackWithAPictureThenSeeItInItsTabAndMyList() throws Exception {
        JsonObject user = newUser();
        // The picture must be in the media store before the picker screen queries it.
        MediaStoreProvider.addPicture("shot.png");
        MainActivity main = MineSupport.login(user.get("phone").getAsString());
        // The feedback form sits two screens deep: first the complaints screen, then its feedback
        // button.
        Activity feedback = open(open(main, R.id.rl_Complaints_and_suggestions), R.id.bt_feedback);

        ((ViewGroup) feedback.findViewById(R.id.gl_problem_type)).getChildAt(1).performClick(); // APP问题
        ((TextView) feedback.findViewById(R.id.et_problem)).setText("横屏播放时字幕错位");
        // Option 0 of the attach dialog starts the picture picker for a result.
        feedback.findViewById(R.id.iv_add_img).performClick();
        MineSupport.choose(0); // 图片
        Intent gallery = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // Builds the picker activity from the intent the form started and runs it through setup.
        // Whatever result code and intent it set are passed back to the form.
        Activity picker = Robolectric.buildActivity(PictureSelectorActivity.class, gallery).setup().get();
        shadowOf(feedback).receiveResult(gallery, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // One thumbnail view means the picked picture was attached.
        assertEquals(1, ((ViewGroup) feedback.findViewById(R.id.gl_upload_img)).getChildCount());
        feedback.findViewById(R.id.bt_submit).performClick();
        AppDriver.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = post("complaintList", "{\"userId\":\"" + user.get("userId").getAsString() + "\"}").getAsJsonArray("datas").get(0).getAsJsonObject();
        // The stored complaint has type 2 and one image. Type 2 matches the problem type tapped at
        // child index 1.
        assertEquals(2, stored.get("type").getAsInt());
        assertEquals(1, stored.getAsJsonArray("content_img").size());

        // A fresh complaints screen. The new complaint must appear only under the tab at index 1,
        // not index 0.
        Activity tabs = open(main, R.id.rl_Complaints_and_suggestions);
        showTab(tabs, R.id.tab_layout, 1);
        assertEquals(Collections.singletonList("横屏播放时字幕错位"), texts(page(tabs, R.id.viewpager, 1), R.id.tv_question));
        assertEquals(Collections.emptyList(), texts(page(tabs, R.id.viewpager, 0), R.id.tv_question));
        Activity mine = open(tabs, R.id.bt_feedback);
        // The feedback form reports the user's record count, and tapping that count opens a screen
        // listing the complaint.
        assertEquals("1 条记录", text(mine, R.id.tv_my_feedback));
        assertEquals(Collections.singletonList("横屏播放时字幕错位"), texts(open(mine, R.id.tv_my_feedback).getWindow().getDecorView(), R.id.tv_question));
    }

    /** Starts the screen a tap asks a result of, lets the test act on it, and hands its result back. */
    private static Activity forResult(Activity from, int id) {
        from.findViewById(id).performClick();
        // peekNextStartedActivityForResult leaves the intent queued, so handBack can pop the same
        // intent and deliver the child's result to it.
        return AppDriver.start(shadowOf(from).peekNextStartedActivityForResult().intent);
    }

    private static void handBack(Activity from, Activity to) {
        // Pops the intent that forResult peeked and passes the child screen's result code and data
        // back to the screen that started it.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        AppDriver.settle();
    }

    @Test
    public void uploadEachCertificateAndTheRowShowsUploaded() throws Exception {
        JsonObject user = newUser();
        // One picture serves all five certificate rows.
        File photo = MediaStoreProvider.addPicture("id.png");
        Activity certs = open(MineSupport.login(user.get("phone").getAsString()), R.id.rl_upload);
        // rows and states run in parallel: tapping rows[i] must make states[i] show the uploaded
        // label.
        int[] rows = {R.id.ll_id_up, R.id.ll_id_down, R.id.ll_cert, R.id.ll_photo, R.id.ll_society};
        int[] states = {R.id.tv_up_state, R.id.tv_down_state, R.id.tv_cert_state, R.id.tv_photo_state, R.id.tv_society_state};
        for (int i = 0; i < rows.length; i++) {
            Activity upload = forResult(certs, rows[i]);
            upload.findViewById(R.id.tv_upload).performClick();
            MineSupport.choose(0); // 从相册选择
            // The upload screen's gallery request gets RESULT_OK with the picture's file Uri,
            // which the media store provider resolves by path.
            shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(photo)));
            AppDriver.settle();
            // Returns to the certificate screen with the upload screen's result, so its row can
            // update before being read.
            handBack(certs, upload);
            assertEquals("已上传", text(certs, states[i]));
        }
        // A fresh login with the default password 123456 must report five certificate images, one
        // per row.
        JsonObject login = post("appLogin", "{\"phone\":\"" + user.get("phone").getAsString() + "\",\"password\":\"" + MUtils.getPassword("123456") + "\"}");
        assertEquals(5, login.getAsJsonObject("data").getAsJsonArray("certImages").size());
    }

    @Test
    public void askAndAnswerThroughTheInputScreenListThemAndOpenOne() throws Exception {
        MineSupport.login(newUser().get("phone").getAsString());
        // Started directly after logging in. A new user's list starts empty.
        Activity qa = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), UserAnswerOrQuestionActivity.class));
        RecyclerView list = qa.findViewById(R.id.list);
        assertEquals(0, list.getChildCount());

        // The title bar's right view starts the question input screen for a result.
        Activity ask = forResult(qa, R.id.tv_right_title); // 提问
        ((TextView) ask.findViewById(R.id.et_content)).setText("第三章什么时候直播？");
        ask.findViewById(R.id.bt_confirm).performClick();
        AppDriver.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Delivering the input screen's result is what makes the list show the new question.
        handBack(qa, ask);
        assertEquals(Collections.singletonList("第三章什么时候直播？"), texts(list, R.id.tv_desc));

        list.getChildAt(0).findViewById(R.id.bt_answer).performClick();
        // Peeked, not popped, so the handBack below can pop this answer screen's intent.
        Activity answer = AppDriver.start(shadowOf(qa).peekNextStartedActivityForResult().intent);
        ((TextView) answer.findViewById(R.id.et_content)).setText("周五晚上八点");
        answer.findViewById(R.id.bt_confirm).performClick();
        AppDriver.settle();
        handBack(qa, answer);
        // After the answer's result is handed back, the row's answer count reads one.
        assertEquals(Collections.singletonList("1个回答"), texts(list, R.id.tv_count));

        list.getChildAt(0).performClick();
        // The detail screen is popped with getNext and never handed back. Its list shows the
        // question and then the answer.
        Activity detail = AppDriver.start(shadowOf(qa).getNextStartedActivityForResult().intent);
        assertEquals(Arrays.asList("第三章什么时候直播？", "周五晚上八点"), texts(detail.findViewById(R.id.list), R.id.tv_desc));
    }
}
