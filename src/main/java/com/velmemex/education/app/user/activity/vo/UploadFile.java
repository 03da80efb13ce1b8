package com.velmemex.education.app.user.activity.vo;

import java.util.List;

/**
 * An image upload: a data URI in file, or camera shots in data; type is the certificate slot.
 */
public class UploadFile {
    private String userId;
    public String file;
    private List<String> data;
    private int type;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "UploadFile{userId=" + userId + ", type=" + type + ", file=" + file + ", data=" + data + "}";
    }
}
