/*
 * Tests the messaging screens and the IM layer around RongIM: calling the head teacher, the
 * teacher conversation list, the Messages tab, IMManager's teacher map and partner lookup, token
 * renewal, opening a clicked push, and logout when kicked offline. setUp runs Messages.reset
 * before each test, so process-wide IM statics, caches and logs start empty. Tests sign in through
 * AppDriver and answer the app's AlertDialogs with confirm. Most expectations are built from what
 * the backend returns to direct posts, so they follow the seed data.
 */
package com.velmemex.education.app.message;

import static com.velmemex.education.AppDriver.post;
import static com.velmemex.education.app.message.Messages.row;
import static com.velmemex.education.app.message.Messages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.aliim.LoginUtil;
import com.velmemex.education.app.LoginActivity;
import com.velmemex.education.app.MainActivity;
import com.velmemex.education.app.rongcloud.RongPushActivity;
import com.velmemex.education.app.user.activity.ContectTeacherActivity;
import com.velmemex.education.app.user.activity.MyMessageActivity;
import com.velmemex.education.app.user.activity.TeacherConversationActivity;
import com.velmemex.education.im.IMManager;
import com.velmemex.education.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.push.notification.PushMessageReceiver;

/** Chat with the teachers over the IM stand-in, the IM connection and its token, and push. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ImTest {

    /**
     * IM statics, RongIM caches and logs outlive a test within the process. Clearing them keeps
     * one test's connection, token or chats out of the next.
     */
    @Before
    public void setUp() throws Exception {
        Messages.reset();
    }

    private static void confirm(String message) {
        // Reads the latest dialog, so call this right after the click that raises it. The message
        // must match exactly before the positive button is pressed, and settle lets whatever that
        // button triggered finish before the test goes on.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }

    /** The head teachers of the seed user 小明: 张老师, reached from the message centre. */
    private static Activity teachers() {
        // Signs in as the seed user, opens the message centre and taps its teacher row.
        // AppDriver.next returns the activity that the click started.
        AppDriver.signIn("13800000001");
        Messages.start(MyMessageActivity.class).findViewById(R.id.rl_my_teacher).performClick();
        return AppDriver.next();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Each row goes through row, which lays the list out first, so every position read here
        // has a holder.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(text(row(list, i), R.id.tv_nickname));
        return out;
    }

    @Test
    public void contactTheHeadTeacherByPhoneAfterConfirmation() {
        Activity teachers = teachers();
        assertEquals(ContectTeacherActivity.class, teachers.getClass());
        View teacher = row(teachers.findViewById(R.id.list), 0);
        assertEquals("张老师", text(teacher, R.id.tv_name));
        assertEquals("13800000009", text(teacher, R.id.tv_phone));
        teacher.findViewById(R.id.ib_tell).performClick();
        // Calling first needs a confirmation dialog that shows the teacher's number.
        confirm("是否拨打电话:13800000009");
        // the system asks for the call permission; the user allows it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission result is delivered by hand with request code 104, since no system dialog
        // answers in the test. The activity must then start ACTION_CALL on the tel: URI of the
        // number.
        teachers.onRequestPermissionsResult(104, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(teachers).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000009", call.getDataString());
    }

    @Test
    public void teacherConversationsListTheChatsStartedAndTheTeachers() {
        Activity teachers = teachers();
        // Tapping the message button starts a chat with the head teacher, so she appears among the
        // listed conversations.
        row(teachers.findViewById(R.id.list), 0).findViewById(R.id.ib_msg).performClick();
        Activity conversations = Messages.start(TeacherConversationActivity.class);
        List<String> titles = titles(conversations.findViewById(R.id.rv_conversations));
        assertTrue(titles.contains("李华")); // the teachers IMManager got from the server come first
        // The head teacher's chat, just started, is listed last.
        assertEquals("张老师", titles.get(titles.size() - 1));
    }

    /** The Messages tab: the head teacher first, then the chats the IM account (logged in with the main screen) opened. */
    @Test
    public void messagesTabListsTheHeadTeacherAndTheImChats() {
        MainActivity main = AppDriver.signIn("13800000001");
        main.findViewById(R.id.tab_message).performClick();
        // toNav(4) gives the fragment behind the Messages tab. Row 0 is the head teacher, and
        // clicking it starts a screen whose userId extra is her IM id.
        View head = row(main.toNav(4).getView().findViewById(R.id.list), 0);
        assertEquals("张老师", text(head, R.id.tv_title));
        assertEquals("班主任", text(head, R.id.tv_desc));
        head.performClick();
        assertEquals("zhang", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("userId"));

        // Opening an IM chat with wang adds a conversation. Signing in again rebuilds the main
        // screen, so the tab lists that chat after the head teacher.
        LoginUtil.openIM(main, "wang", "key");
        MainActivity again = AppDriver.signIn("13800000001");
        again.findViewById(R.id.tab_message).performClick();
        RecyclerView list = again.toNav(4).getView().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount()); // the head teacher's chat is her row
        assertEquals("wang", text(row(list, 1), R.id.tv_title));
    }

    /** Rules: the teachers map is the server's teachers; a chat partner's portrait comes from the server. */
    @Test
    public void imManagerMapsTheTeachersAndLooksUpAChatPartner() throws Exception {
        Activity teachers = teachers();
        Map<String, String> expected = new HashMap<>();
        // The expected map takes each teacher in the server's data.reacher array, keyed by userId
        // with realname as the value.
        for (JsonElement t : post("rongyunTeacherArr", "{\"userId\":\"1\"}").getAsJsonObject("data").getAsJsonArray("reacher")) {
            expected.put(t.getAsJsonObject().get("userId").getAsString(), t.getAsJsonObject().get("realname").getAsString());
        }
        assertEquals(expected, IMManager.mTeachers);
        // a restart with the stored login fetches them again
        IMManager.mTeachers.clear();
        // init with the stored login runs the fetch again, and settle waits for it before the
        // comparison.
        IMManager.init(RuntimeEnvironment.getApplication());
        AppDriver.settle();
        assertEquals(expected, IMManager.mTeachers);
        row(teachers.findViewById(R.id.list), 0).findViewById(R.id.ib_msg).performClick();
        RecyclerView list = Messages.start(TeacherConversationActivity.class).findViewById(R.id.rv_conversations);
        // Opening the chat listed under that name should give conversation 2 the avatar that
        // getUserinfo returns for rongyun id 2.
        row(list, titles(list).indexOf("李华")).performClick();
        AppDriver.settle();
        String avatar = post("getUserinfo", "{\"rongyunid\":\"2\"}").getAsJsonObject("data").get("avatar").getAsString();
        // A one-slot array lets the anonymous callback hand out its result. settle runs the
        // callback before the slot is read.
        String[] portrait = new String[1];
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                // Only the conversation with target 2 is used; the slot stays null if there is
                // none, and the assert fails.
                for (Conversation c : list) if (c.getTargetId().equals("2")) portrait[0] = c.getPortraitUrl();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        AppDriver.settle();
        assertEquals(avatar, portrait[0]);
    }

    @Test
    public void imConnectsWithTheServersTokenRenewingAMissingOne() throws Exception {
        JsonObject user = AppDriver.newUser();
        AppDriver.signIn(user.get("phone").getAsString());
        // The token is read back from the student entry of rongyunTeacherArr for the new user.
        String token = post("rongyunTeacherArr", "{\"userId\":\"" + user.get("userId").getAsString() + "\"}")
                .getAsJsonObject("data").getAsJsonObject("student").get("rongyun_token").getAsString();
        // A renewed token starts with rong-token-, then the userId and a dash. The token itself is
        // the failure message.
        assertTrue(token, token.startsWith("rong-token-" + user.get("userId").getAsString() + "-"));
        // The connection status callback must have logged the success message under the tag
        // onChanged-->.
        assertTrue(ShadowLog.getLogsForTag("onChanged-->").stream().anyMatch(l -> l.msg.equals("连接成功")));
    }

    @Test
    public void aClickedPushOpensItsText() {
        // Broadcasting the clicked-push action to the app's own package acts as a tapped
        // notification. pushContent is the text the opened screen must show.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushMessageReceiver.ACTION_CLICKED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("pushId", "p1").putExtra("pushContent", "今晚八点直播").putExtra("extra", ""));
        Activity push = AppDriver.next();
        assertEquals(RongPushActivity.class, push.getClass());
        assertEquals("今晚八点直播", text(push, R.id.content));
    }

    @Test
    public void loggedInElsewhereLogsOutAfterConfirmation() throws Exception {
        AppDriver.signIn("13800000001");
        // statusListener is a private static of RongIM, read by reflection so the test can report
        // the kick-off itself.
        Field listener = RongIM.class.getDeclaredField("statusListener");
        listener.setAccessible(true);
        ((RongIMClient.ConnectionStatusListener) listener.get(null))
                .onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        // Confirming the kick-off dialog must open the login screen and clear the stored psw_m5
        // preference.
        confirm("账户在其他设备登录，本机会被踢掉线");
        assertEquals(LoginActivity.class, AppDriver.next().getClass());
        assertNull(PreferenceManager.getInstance().getString("psw_m5"));
    }
}
