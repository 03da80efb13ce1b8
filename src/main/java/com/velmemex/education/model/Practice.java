/*
 * Holds one exercise question: its numeric type codes, stem, option texts, correct answer string
 * and the user's chosen options, and it grades that choice. The server's type name alone decides
 * whether a question is an objective one (single, multiple or double choice, or true/false). Only
 * those objective questions can pass isRight(), which compares the first character of each chosen
 * option with the space-separated letters in rightAnswer. Practice is Parcelable so it can move
 * between screens, and the nested Answers holds a submission.
 */
package com.velmemex.education.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 作业
 */
public class Practice implements Parcelable {

    public static final String TYPE_ANALYZE = "案例分析";
    public static final String TYPE_COMPUTE = "计算题";
    public static final String TYPE_DOUBLE_SELECT = "双项选择题";
    public static final String TYPE_ESSAY_QUESTION = "问答题";

    public static final String TYPE_MATERIAL = "材料题";
    public static final String TYPE_MULTI_SELECT = "多项选择题";
    public static final String TYPE_SIMPLE_ANALYZE = "简析题";
    public static final String TYPE_SINGLE_SELECT = "单项选择题";
    public static final String TYPE_TRUE_FALSE = "判断题";
    public static final String TYPE_WORLD_ANALYZE = "名词解释";

    /**
     * Maps the server's numeric type codes to type names. TYPE_SIMPLE_ANALYZE and
     * TYPE_WORLD_ANALYZE have no code in this table.
     */
    public static SparseArray<String> TYPE = new SparseArray<String>() {{
        put(1, TYPE_SINGLE_SELECT);
        put(3, TYPE_MULTI_SELECT);
        put(2, TYPE_ESSAY_QUESTION);
        put(7, TYPE_COMPUTE);
        put(15, TYPE_TRUE_FALSE);
        put(8, TYPE_ANALYZE);
        put(20, TYPE_DOUBLE_SELECT);
        put(4, TYPE_MATERIAL);
    }};

    private int id;
    private int sorting;
    private int type1;
    private int type;
    @SerializedName("question_id")
    private int questionId;
    private String title;
    @SerializedName("type_name")
    private String typeName;
    /**
     * Holds option letters separated by single spaces, for example "A C", which is the form
     * getRightOptions and isRight() split on.
     */
    private String rightAnswer;
    private String description;
    @Nullable
    private List<String> selectedOptions = new ArrayList<>();

    private String answer;

    @Nullable
    private List<String> options = new ArrayList<>();

    /**
     * A flag kept apart from the isRight() methods and carried through the Parcel. Nothing in this
     * class sets it except the Parcel constructor.
     */
    public boolean isRight = false;

    @Nullable
    private List<String> imgs = new ArrayList<>();

    /**
     * The exact negation of isAbsoluteAnswer. Both call equals on getTypeName, so typeName must be
     * non-null.
     */
    public boolean isOptionPractice () {
        //1 单选  2 问答  3 多选  4 材料  7 计算  8 案例分析  15 判断  20  双项选择
        return !(getTypeName().equals(TYPE_DOUBLE_SELECT) // 双选 20
                || getTypeName().equals(TYPE_TRUE_FALSE) // 判断题 15
                || getTypeName().equals(TYPE_SINGLE_SELECT) // 单选 1
                || getTypeName().equals(TYPE_MULTI_SELECT)); // 多选 3
    }

    public boolean isAbsoluteAnswer () {
        return (getTypeName().equals(TYPE_DOUBLE_SELECT) // 双选 20
                || getTypeName().equals(TYPE_TRUE_FALSE) // 判断题 15
                || getTypeName().equals(TYPE_SINGLE_SELECT) // 单选 1
                || getTypeName().equals(TYPE_MULTI_SELECT)); // 多选 3
    }

    public boolean isRight (String descriptor) {
        // Takes the option's leading letter, so "B. Paris" is checked as "B". An empty descriptor
        // would throw from substring.
        return getRightOptions().contains(descriptor.substring(0, 1));
    }

    public boolean isRight () {
        if (!isAbsoluteAnswer()
                || selectedOptions == null
                || selectedOptions.size() == 0)
            return false;

        // Trace: with rightAnswer "A C" and choices "A. x" and "C. y", the letters are [A, C], the
        // sizes match, and each side contains the other, so the result is true. Choosing "A. x"
        // twice gives [A, A]: the sizes match, but C is missing, so the result is false.
        List<String> selectedDescriptor = getSelectedDescriptor();
        // Splitting on a single space means "A  C" yields [A, "", C], which fails the size check
        // against two choices.
        List<String> rightOptions = Arrays.asList(getRightAnswer().split(" "));
        if (rightOptions.size() != selectedDescriptor.size())
            return false;

        for (String option : rightOptions)
            if (!selectedDescriptor.contains(option))
                return false;

        for (String option : selectedDescriptor)
            if (!rightOptions.contains(option))
                return false;

        return true;
    }

    public List<String> getSelectedDescriptor () {
        // With no choices the result is an immutable empty list; otherwise a new list of first
        // characters is returned.
        if (selectedOptions == null || selectedOptions.size() == 0) return Collections.emptyList();
        List<String> descriptorList = new ArrayList<>();
        for (String option : selectedOptions)
            descriptorList.add(option.substring(0, 1));
        return descriptorList;
    }

    public List<String> getRightOptions () {
        // Requires rightAnswer to be non-null.
        return Arrays.asList(getRightAnswer().split(" "));
    }

    /**
     * These three statistics are not written to the Parcel, so they come back null after a round
     * trip.
     */
    private String user_num;
    private String right_num;
    private String right_probability;

    public Practice() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSorting() {
        return sorting;
    }

    public void setSorting(int sorting) {
        this.sorting = sorting;
    }

    public int getType1() {
        return type1;
    }

    public void setType1(int type1) {
        this.type1 = type1;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getSelectedOptions() {
        return selectedOptions;
    }

    public void setSelectedOptions(@Nullable List<String> selectedOptions) {
        this.selectedOptions = selectedOptions;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public List<String> getOptions() {
        // A null field yields a fresh empty list that is not stored, so anything added to it is
        // lost.
        return options == null ? new ArrayList<>() : options;
    }

    public void setOptions(@Nullable List<String> options) {
        this.options = options;
    }

    @Nullable
    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(@Nullable List<String> imgs) {
        this.imgs = imgs;
    }

    public String getUser_num() {
        return user_num;
    }

    public void setUser_num(String user_num) {
        this.user_num = user_num;
    }

    public String getRight_num() {
        return right_num;
    }

    public void setRight_num(String right_num) {
        this.right_num = right_num;
    }

    public String getRight_probability() {
        return right_probability;
    }

    public void setRight_probability(String right_probability) {
        this.right_probability = right_probability;
    }

    @Override
    public String toString() {
        return "Practice{" +
                "id=" + id +
                ", sorting=" + sorting +
                ", type1=" + type1 +
                ", type=" + type +
                ", questionId=" + questionId +
                ", title='" + title + '\'' +
                ", typeName='" + typeName + '\'' +
                ", rightAnswer='" + rightAnswer + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor exactly. isRight travels as one byte, 1 for
        // true and 0 for false.
        dest.writeInt(this.id);
        dest.writeInt(this.sorting);
        dest.writeInt(this.type1);
        dest.writeInt(this.type);
        dest.writeInt(this.questionId);
        dest.writeString(this.title);
        dest.writeString(this.typeName);
        dest.writeString(this.rightAnswer);
        dest.writeString(this.description);
        dest.writeStringList(this.selectedOptions);
        dest.writeString(this.answer);
        dest.writeStringList(this.options);
        dest.writeByte(this.isRight ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.imgs);
    }

    protected Practice(Parcel in) {
        this.id = in.readInt();
        this.sorting = in.readInt();
        this.type1 = in.readInt();
        this.type = in.readInt();
        this.questionId = in.readInt();
        this.title = in.readString();
        this.typeName = in.readString();
        this.rightAnswer = in.readString();
        this.description = in.readString();
        this.selectedOptions = in.createStringArrayList();
        this.answer = in.readString();
        this.options = in.createStringArrayList();
        this.isRight = in.readByte() != 0;
        this.imgs = in.createStringArrayList();
    }

    public static final Parcelable.Creator<Practice> CREATOR = new Parcelable.Creator<Practice>() {
        @Override
        public Practice createFromParcel(Parcel source) {
            return new Practice(source);
        }

        @Override
        public Practice[] newArray(int size) {
            return new Practice[size];
        }
    };


    /**
     * 试卷答案
     */

    public static class Answers {

        /**
         * Submission payload: a list of string-to-string maps plus the exercise id, a long do_time
         * and the user id.
         */
        public List<Map<String, String>> array;
        public String exercises_id;
        public long do_time;
        public String userId;
    }
}
