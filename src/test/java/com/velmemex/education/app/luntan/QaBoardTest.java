package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.MainActivity;
import com.velmemex.education.app.luntan.fragments.QAFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QaBoardTest {
    @Test
    public void boardListsQuestions() throws Exception {
        Forum.login("13800000001");
        MainActivity main = Forum.host(new QAFragment());
        RecyclerView list = main.findViewById(R.id.rv_all_qa);
        Forum.until(() -> list.getAdapter().getItemCount() >= 2);
        System.out.println(Forum.texts(list, 0, R.id.qa_content));
        Forum.row(list, 0).performClick();
        System.out.println(AppDriver.next());
    }
}
