package com.velmemex.education.app.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.common.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReportWrongActivityTest {
    private volatile JsonObject posted;

    @Test
    public void reportIsSentForTheShownQuestionAndAnEmptyOneIsRefused() throws Exception {
        Bank.login();
        CheckQuestionActivity check = CheckQuestionActivityTest.openChapter("1", 1, 4);
        check.findViewById(R.id.tv_right_title).performClick();
        Activity report = AppDriver.next();

        report.findViewById(R.id.bt_report_commit).performClick();
        assertEquals("请简要描述您的问题", ShadowToast.getTextOfLatestToast());
        ((RadioButton) report.findViewById(R.id.rb_report_other)).setChecked(true);
        report.findViewById(R.id.bt_report_commit).performClick();
        AppDriver.settle();
        assertFalse(report.isFinishing());

        // the server's side is only to store the body: take it here, at the server's address
        HttpServer capture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        capture.createContext("/", ex -> {
            posted = new JsonParser().parse(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            byte[] reply = "{\"code\":200,\"msg\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        capture.start();
        String server = Constant.API_SERVER_URL;
        Constant.API_SERVER_URL = "http://127.0.0.1:" + capture.getAddress().getPort() + "/api/";
        try {
            ((RadioButton) report.findViewById(R.id.rb_report_answer)).setChecked(true);
            ((EditText) report.findViewById(R.id.et_content)).setText("应为B");
            report.findViewById(R.id.bt_report_commit).performClick();
            AppDriver.settle();
        } finally {
            Constant.API_SERVER_URL = server;
            capture.stop(0);
        }
        assertEquals(2, posted.get("questionId").getAsInt());
        assertEquals("答案有误; 应为B", posted.get("content").getAsString());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }
}
