package com.velmemex.education.app.questions.modle;

/**
 * One chapter of a question bank course; tcount answered of pcount, p the current question.
 */
public class Chapter {
    public String chapterId;
    public String chapterName;
    public int tcount;
    public int pcount;
    public int p;
}
