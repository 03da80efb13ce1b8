/*
 * Sends an XResponse through an Android Parcel and back, and checks isSuccess and verifyData. The
 * parcel test shows that code, msg and the data object come back, while the datas array returns
 * null. Anything kept in datas is therefore lost when a response crosses a parcel.
 */
package com.velmemex.education.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velmemex.education.request.XException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XResponseTest {
    @Test
    public void parcelCarriesCodeMsgAndDataButNotDatas() {
        JsonObject data = new JsonObject();
        data.addProperty("id", 7);
        XResponse response = new XResponse(200, "ok", data);
        response.setDatas(new JsonArray());
        Parcel parcel = Parcel.obtain();
        response.writeToParcel(parcel, 0);
        // The reader must start from position 0, where writeToParcel began writing. Without this
        // it would read from the end of the written data.
        parcel.setDataPosition(0);
        XResponse copy = XResponse.CREATOR.createFromParcel(parcel);
        assertEquals(200, copy.getCode());
        assertEquals("ok", copy.getMsg());
        assertEquals(data, copy.getData());
        assertNull(copy.getDatas());
    }

    @Test
    public void onlyCode200SucceedsAndNullDataFailsVerify() {
        assertTrue(new XResponse(200, "", null).isSuccess());
        // Any code other than 200, here 201, counts as failure.
        assertFalse(new XResponse(201, "", null).isSuccess());
        try {
            // verifyData throws XException when data is null even with code 200, and the exception
            // message includes the code.
            new XResponse(200, "", null).verifyData();
            throw new AssertionError("no XException");
        } catch (XException expected) {
            assertTrue(expected.getMessage().contains("code=200"));
        }
    }
}
