/*
 * Checks the news screen against the backend: it signs in a seeded user, fetches this year's news
 * list and one article's content directly through AppDriver.post, and compares them with what the
 * screens show. The list screen must show as many rows as the fetched list, and its first row must
 * carry the first item's title. Tapping that row has to start WebActivity, whose header repeats
 * the title and whose web view gets the article content inside a body tag.
 */
package com.velmemex.education.app.message;

import static com.velmemex.education.AppDriver.post;
import static com.velmemex.education.app.message.Messages.row;
import static com.velmemex.education.app.message.Messages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.WebActivity;
import com.velmemex.education.utils.date.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The news notices: this year's list, and an article in the X5 web view. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewsTest {

    @Test
    public void newsListOpensTheArticleInTheWebView() throws Exception {
        // Resets and signs in before any post, so the fetched data and the screens come from the
        // same signed-in user.
        Messages.reset();
        AppDriver.signIn("13800000001");
        // The "month" field is sent the current year from DateUtil, and the items sit under
        // data.data in the reply.
        JsonArray news = post("notice/getNewsList", "{\"month\":\"" + DateUtil.getCurrentY() + "\"}")
                .getAsJsonObject("data").getAsJsonArray("data");
        Activity list = Messages.start(NotificationActivity.class);
        RecyclerView rows = list.findViewById(R.id.list);
        assertEquals(news.size(), rows.getAdapter().getItemCount());
        // Row 0 and news.get(0) need at least one item; an empty list passes the count check and
        // then fails here.
        View first = row(rows, 0);
        String title = news.get(0).getAsJsonObject().get("title").getAsString();
        assertEquals(title, text(first, R.id.tv_title));
        first.performClick();
        // AppDriver.next opens the activity that the row click started.
        Activity web = AppDriver.next();
        assertEquals(WebActivity.class, web.getClass());
        assertEquals(title, text(web, R.id.header_title));
        // X5 without its core runs on the system web view inside it, which gets the article's page
        android.webkit.WebView system = (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.webView)).getChildAt(0);
        String content = post("notice/newsdetail", "{\"newsId\":\"" + news.get(0).getAsJsonObject().get("newsId").getAsString()
                + "\"}").getAsJsonObject("data").get("content").getAsString();
        // Checks with contains, so the page may add a head or other markup around the body.
        assertTrue(shadowOf(system).getLastLoadDataWithBaseURL().data.contains("<body>" + content + "</body>"));
    }
}
