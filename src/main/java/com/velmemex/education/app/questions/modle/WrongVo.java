/*
 * Describes one chapter row of a wrong-question list: ids, names and three counts. TabWrongAdapter
 * hides the row when chapterId is null or empty and shows tcount over pcount. It opens the chapter
 * only when pcount or currentP is above zero.
 */
package com.velmemex.education.app.questions.modle;

public class WrongVo {

    public String chapterId;

    public String chapterName;

    /**
     * Also sent as the "current" extra when the chapter opens.
     */
    public int currentP;

    public String courseName;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getTcount() {
        return tcount;
    }

    public void setTcount(int tcount) {
        this.tcount = tcount;
    }

    public int getPcount() {
        return pcount;
    }

    public void setPcount(int pcount) {
        this.pcount = pcount;
    }

    public int tcount;

    public int pcount;

    /**
     * Spelled courseid here, unlike courseId in Wrong; TabWrongAdapter sends this field as the
     * "courseId" extra.
     */
    public String courseid;

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getCurrentP() {
        return currentP;
    }

    public void setCurrentP(int currentP) {
        this.currentP = currentP;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

}
