/*
 * Feedback record with public fields, passed between Android components as a Parcelable.
 */
package com.velmemex.education.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MyFeedBack implements Parcelable {
    public String id;
    public int    type;
    public String userid;
    public String content;
    public List<String> content_img;
    public String answer;
    public int status;
    public int display;
    public String create_at;
    public String data_id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field. Any new field has to go into the same position in both.
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.userid);
        dest.writeString(this.content);
        dest.writeStringList(this.content_img);
        dest.writeString(this.answer);
        dest.writeInt(this.status);
        dest.writeInt(this.display);
        dest.writeString(this.create_at);
        dest.writeString(this.data_id);
    }

    public MyFeedBack() {
    }

    protected MyFeedBack(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.userid = in.readString();
        this.content = in.readString();
        // createStringArrayList gives null when writeStringList wrote a null list, so a null
        // content_img stays null after the round trip.
        this.content_img = in.createStringArrayList();
        this.answer = in.readString();
        this.status = in.readInt();
        this.display = in.readInt();
        this.create_at = in.readString();
        this.data_id = in.readString();
    }

    public static final Parcelable.Creator<MyFeedBack> CREATOR = new Parcelable.Creator<MyFeedBack>() {
        @Override
        public MyFeedBack createFromParcel(Parcel source) {
            return new MyFeedBack(source);
        }

        @Override
        public MyFeedBack[] newArray(int size) {
            return new MyFeedBack[size];
        }
    };
}
