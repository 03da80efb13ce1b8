package com.velmemex.education.model;

/**
 * A row of the local MJson table: JSON text of one item (type "1" Q&A, "2" chat) of the course
 * typeId. Every field is a column, so every field is a String.
 */
public class MJson {
    private String id;
    private String type;
    private String typeId;
    private String jsonStr;

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
