package com.velmemex.education.app.user.activity;

import static com.velmemex.education.app.user.activity.MineSupport.DEMO;
import static com.velmemex.education.app.user.activity.MineSupport.newUser;
import static com.velmemex.education.app.user.activity.MineSupport.open;
import static com.velmemex.education.app.user.activity.MineSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.LoginActivity;
import com.velmemex.education.app.MainActivity;
import com.velmemex.education.app.luntan.SelfCenterActivity;
import com.velmemex.education.app.sort.MyOrderActivity;
import com.velmemex.education.app.user.activity.collect.MyCollectActivity;
import com.velmemex.education.common.Cache;
import com.velmemex.education.utils.MUtils;
import com.velmemex.education.view.FieldView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import solid.ren.skinlibrary.SkinConfig;

/** The Mine tab and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String startedFrom(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mineTabShowsTheUserAndOpensEachRow() throws Exception {
        MainActivity main = MineSupport.login(DEMO);
        JsonObject user = post("getuserTopic", "{\"userId\":\"1\",\"page\":1}").getAsJsonObject("data").getAsJsonObject("user");
        int follows = post("getfocusLists", "{\"userId\":\"1\",\"page\":1,\"pageSize\":100}").getAsJsonArray("data").size();
        assertEquals("小明", text(main, R.id.tv_name));
        assertEquals(user.get("fans_num").getAsString(), text(main, R.id.tv_fans_num));
        assertEquals(user.get("topic_num").getAsString(), text(main, R.id.tv_topic_num));
        assertEquals(String.valueOf(follows), text(main, R.id.tv_focus_num));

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
            assertEquals(((Class<?>) row[1]).getName(), startedFrom(main, (Integer) row[0]));
        }
        main.findViewById(R.id.ll_my_topic).performClick();
        assertEquals("1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("userId"));
    }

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
        String phone = newUser();
        MainActivity main = MineSupport.login(phone);
        Activity info = open(main, R.id.rl_my_info);
        info.findViewById(R.id.title_bar_right).performClick();
        assertEquals("昵称 是必须填写的哦", ShadowToast.getTextOfLatestToast()); // a new user has no nickname yet
        assertFalse(info.isFinishing());

        field(info, "昵称").getEtFieldValue().setText("阿明");
        field(info, "签名").getEtFieldValue().setText("每天进步一点");
        File png = File.createTempFile("avatar", ".png");
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        field(info, "头像").performClick();
        MineSupport.choose(1); // 相 册
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppDriver.settle();
        info.findViewById(R.id.title_bar_right).performClick();
        AppDriver.settle();
        assertTrue(info.isFinishing());

        Activity again = open(main, R.id.rl_my_info);
        assertEquals("阿明", field(again, "昵称").getValue());
        assertEquals("每天进步一点", field(again, "签名").getValue());
        String avatar = field(again, "头像").getValue();
        assertTrue(avatar, avatar.startsWith("http") && avatar.endsWith(".jpeg"));
        assertEquals(avatar, Cache.user.getAvatar());
    }

    @Test
    public void changeThePasswordSwitchTheThemeAndLogOut() throws Exception {
        String phone = newUser();
        Activity settings = open(MineSupport.login(phone), R.id.rl_setting);

        Activity password = open(settings, R.id.rl_modify_password);
        ((TextView) password.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) password.findViewById(R.id.et_origin)).setText("654321");
        ((TextView) password.findViewById(R.id.et_new_password)).setText("654321");
        password.findViewById(R.id.bt_finish).performClick();
        AppDriver.settle();
        assertTrue(password.isFinishing());
        String login = "{\"phone\":\"" + phone + "\",\"password\":\"%s\"}";
        assertEquals(200, post("appLogin", String.format(login, MUtils.getPassword("654321"))).get("code").getAsInt());
        assertEquals(400, post("appLogin", String.format(login, MUtils.getPassword("123456"))).get("code").getAsInt());

        Activity theme = open(settings, R.id.rl_theme);
        theme.findViewById(R.id.ll_skin).performClick();
        theme.findViewById(R.id.tv_right_title).performClick();
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        assertEquals("blue.skin", SkinConfig.getSkinName(theme));
        theme.findViewById(R.id.ll_skin2).performClick();
        theme.findViewById(R.id.tv_right_title).performClick();
        assertTrue(SkinConfig.isDefaultSkin(theme));

        settings.findViewById(R.id.bt_logout).performClick();
        assertTrue(AppDriver.next() instanceof LoginActivity);
        assertNull(Cache.user);
        assertTrue(settings.isFinishing());
    }
}
