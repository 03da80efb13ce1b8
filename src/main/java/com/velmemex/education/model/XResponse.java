/*
 * Wraps a server reply: an integer code, a message, and an optional JSON object or JSON array
 * payload. isSuccess counts only code 200 as success, and verifyData lets callers turn a missing
 * object payload into an XException before they read it. The class is Parcelable. writeToParcel
 * and the Parcel constructor must keep the same field order. Only code, msg and the object payload
 * cross the parcel, so datas is null after unparceling.
 */
package com.velmemex.education.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velmemex.education.request.XException;

public class XResponse implements Parcelable {

    /**
     * 200 成功
     */
    private int code;
    private String msg;

    @Nullable
    private JsonObject data;
    @Nullable
    private JsonArray datas;

    /**
     * datas is left null here and is set only through setDatas.
     */
    public XResponse(int code, String msg, @Nullable JsonObject data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    @Nullable
    public JsonArray getDatas() {
        return datas;
    }

    public void setDatas(@Nullable JsonArray datas) {
        this.datas = datas;
    }

    /**
     * A reply built with the no-argument constructor has code 0, so it reports failure until
     * setCode is called.
     */
    public boolean isSuccess() {
        return code == 200;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "XResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", datas=" + datas +
                '}';
    }

    /**
     * The message appends the full toString, so the code and msg of the failing reply appear in
     * the exception text.
     */
    public void verifyData() throws XException {
        if (data == null) {
            throw new XException("服务器返回了空数据," + XResponse.this.toString());
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        // The JsonObject is flattened to its string form, since Gson's JsonObject is not
        // Parcelable; datas is never written.
        dest.writeString(this.data != null ? this.data.toString() : null);
    }

    public XResponse() {
    }

    protected XResponse(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        // data is written as null when absent
        String json = in.readString();
        // When the string was written by writeToParcel, it came from a JsonObject, so
        // getAsJsonObject matches what was stored.
        this.data = json != null ? new JsonParser().parse(json).getAsJsonObject() : null;
    }

    public static final Parcelable.Creator<XResponse> CREATOR = new Parcelable.Creator<XResponse>() {
        @Override
        public XResponse createFromParcel(Parcel source) {
            return new XResponse(source);
        }

        @Override
        public XResponse[] newArray(int size) {
            return new XResponse[size];
        }
    };
}
