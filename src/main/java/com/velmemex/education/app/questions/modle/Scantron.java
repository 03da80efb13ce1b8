/*
 * Generic container for many separately named lists, all with the same element type T, plus two
 * integer counters, true_num and false_num. Each list is a public field with a matching getter and
 * setter. The getters return the stored list reference and the setters store the given reference,
 * so callers share one list object. No field is initialized, so every list is null and both
 * counters are 0 until set, and nothing here derives the counters from the lists.
 */
package com.velmemex.education.app.questions.modle;

import java.util.List;

/**
 * T is shared by every list, so all groups must hold the same element type; the class puts no
 * bound on T.
 */
public class Scantron<T> {

    /**
     * Like every getter here, returns the field as it is, so callers must handle null when the
     * list was never set.
     */
    public List<T> getShortAnswer() {
        return shortAnswer;
    }

    /**
     * Like every setter here, stores the reference without copying it, so later changes to the
     * passed list are visible through this object.
     */
    public void setShortAnswer(List<T> shortAnswer) {
        this.shortAnswer = shortAnswer;
    }

    public List<T> getSingeSelect() {
        return singeSelect;
    }

    public void setSingeSelect(List<T> singeSelect) {
        this.singeSelect = singeSelect;
    }

    public List<T> getMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(List<T> multiSelect) {
        this.multiSelect = multiSelect;
    }

    public List<T> getMaterialQuestion() {
        return materialQuestion;
    }

    public void setMaterialQuestion(List<T> materialQuestion) {
        this.materialQuestion = materialQuestion;
    }

    /**
     * From here on, some pairs put the setter before the getter; they work exactly like the pairs
     * above.
     */
    public void setMcjsQuestion(List<T> mcjsQuestion) {
        this.mcjsQuestion = mcjsQuestion;
    }

    public List<T> getMcjsQuestion() {
        return mcjsQuestion;
    }

    public void setLstQuestion(List<T> lstQuestion) {
        this.lstQuestion = lstQuestion;
    }

    public List<T> getLstQuestion() {
        return lstQuestion;
    }

    public void setAlfxQuestion(List<T> alfxQuestion) {
        this.alfxQuestion = alfxQuestion;
    }

    public List<T> getAlfxQuestion() {
        return alfxQuestion;
    }

    public void setYdtQuestion(List<T> ydtQuestion) {
        this.ydtQuestion = ydtQuestion;
    }

    public List<T> getYdtQuestion() {
        return ydtQuestion;
    }

    public void setTktQuestion(List<T> tktQuestion) {
        this.tktQuestion = tktQuestion;
    }

    public List<T> getTktQuestion() {
        return tktQuestion;
    }

    public void setJxtQuestion(List<T> jxtQuestion) {
        this.jxtQuestion = jxtQuestion;
    }

    public List<T> getJxtQuestion() {
        return jxtQuestion;
    }

    public void setZhyytQuestion(List<T> zhyytQuestion) {
        this.zhyytQuestion = zhyytQuestion;
    }

    public List<T> getZhyytQuestion() {
        return zhyytQuestion;
    }

    public void setJstQuestion(List<T> jstQuestion) {
        this.jstQuestion = jstQuestion;
    }

    public List<T> getJstQuestion() {
        return jstQuestion;
    }

    public void setZhjsfxtQuestion(List<T> zhjsfxtQuestion) {
        this.zhjsfxtQuestion = zhjsfxtQuestion;
    }

    public List<T> getZhjsfxtQuestion() {
        return zhjsfxtQuestion;
    }

    public void setZwtQuestion(List<T> zwtQuestion) {
        this.zwtQuestion = zwtQuestion;
    }

    public List<T> getZwtQuestion() {
        return zwtQuestion;
    }

    public void setPdtQuestion(List<T> pdtQuestion) {
        this.pdtQuestion = pdtQuestion;
    }

    public List<T> getPdtQuestion() {
        return pdtQuestion;
    }

    public void setCyjsQuestion(List<T> cyjsQuestion) {
        this.cyjsQuestion = cyjsQuestion;
    }

    public List<T> getCyjsQuestion() {
        return cyjsQuestion;
    }

    /**
     * Fields are public, so code may read or assign them directly and skip the accessors; both
     * routes see the same value, since the accessors add no logic.
     */
    public List<T> shortAnswer;

    public List<T> getGwbstQuestion() {
        return gwbstQuestion;
    }

    public void setGwbstQuestion(List<T> gwbstQuestion) {
        this.gwbstQuestion = gwbstQuestion;
    }

    public List<T> getSctQuestion() {
        return sctQuestion;
    }

    public void setSctQuestion(List<T> sctQuestion) {
        this.sctQuestion = sctQuestion;
    }

    public List<T> getGwydtQuestion() {
        return gwydtQuestion;
    }

    public void setGwydtQuestion(List<T> gwydtQuestion) {
        this.gwydtQuestion = gwydtQuestion;
    }

    public List<T> getSyjstQuestion() {
        return syjstQuestion;
    }

    public void setSyjstQuestion(List<T> syjstQuestion) {
        this.syjstQuestion = syjstQuestion;
    }

    public List<T> getCwcltQuestion() {
        return cwcltQuestion;
    }

    public void setCwcltQuestion(List<T> cwcltQuestion) {
        this.cwcltQuestion = cwcltQuestion;
    }

    public List<T> getQjfxtQuestion() {
        return qjfxtQuestion;
    }

    public void setQjfxtQuestion(List<T> qjfxtQuestion) {
        this.qjfxtQuestion = qjfxtQuestion;
    }

    public List<T> getSxxztQuestion() {
        return sxxztQuestion;
    }

    public void setSxxztQuestion(List<T> sxxztQuestion) {
        this.sxxztQuestion = sxxztQuestion;
    }

    public List<T> getTbtQuestion() {
        return tbtQuestion;
    }

    public void setTbtQuestion(List<T> tbtQuestion) {
        this.tbtQuestion = tbtQuestion;
    }

    public List<T> getZmtQuestion() {
        return zmtQuestion;
    }

    public void setZmtQuestion(List<T> zmtQuestion) {
        this.zmtQuestion = zmtQuestion;
    }

    public List<T> getZhtQuestion() {
        return zhtQuestion;
    }

    public void setZhtQuestion(List<T> zhtQuestion) {
        this.zhtQuestion = zhtQuestion;
    }

    public List<T> getBxtQuestion() {
        return bxtQuestion;
    }

    public void setBxtQuestion(List<T> bxtQuestion) {
        this.bxtQuestion = bxtQuestion;
    }

    public List<T> getFxlsQuestion() {
        return fxlsQuestion;
    }

    public void setFxlsQuestion(List<T> fxlsQuestion) {
        this.fxlsQuestion = fxlsQuestion;
    }

    public List<T> getXzwQuestion() {
        return xzwQuestion;
    }

    public void setXzwQuestion(List<T> xzwQuestion) {
        this.xzwQuestion = xzwQuestion;
    }

    /**
     * Field placement among the accessors has no effect; each field backs the getter and setter of
     * the same name.
     */
    public List<T> dzwtQuestion;

    public List<T> getDzwtQuestion() {
        return dzwtQuestion;
    }

    public void setDzwtQuestion(List<T> dzwtQuestion) {
        this.dzwtQuestion = dzwtQuestion;
    }

    public List<T> getGwbdtQuestion() {
        return gwbdtQuestion;
    }

    public void setGwbdtQuestion(List<T> gwbdtQuestion) {
        this.gwbdtQuestion = gwbdtQuestion;
    }

    public List<T> jsfxQuestion;

    public List<T> getJsfxQuestion() {
        return jsfxQuestion;
    }

    public void setJsfxQuestion(List<T> jsfxQuestion) {
        this.jsfxQuestion = jsfxQuestion;
    }

    /**
     * These are the backing fields for the accessors above, matched by name; none has a default
     * list.
     */
    public List<T> fxlsQuestion;

    public List<T> gwbdtQuestion;

    public List<T> xzwQuestion;

    public List<T> gwbstQuestion;

    public List<T> sctQuestion;

    public List<T> gwydtQuestion;

    public List<T> syjstQuestion;

    public List<T> cwcltQuestion;

    public List<T> qjfxtQuestion;

    public List<T> sxxztQuestion;

    public List<T> tbtQuestion;

    public List<T> zmtQuestion;

    public List<T> zhtQuestion;

    public List<T> bxtQuestion;

    public List<T> singeSelect;

    public List<T> materialQuestion;

    public List<T> multiSelect;

    public List<T> mcjsQuestion;

    public List<T> lstQuestion;

    public List<T> alfxQuestion;

    public List<T> ydtQuestion;

    public List<T> tktQuestion;

    public List<T> jxtQuestion;

    public List<T> zhyytQuestion;

    public List<T> jstQuestion;


    public List<T> zhjsfxtQuestion;

    public List<T> zwtQuestion;

    public List<T> pdtQuestion;

    public List<T> cyjsQuestion;

    /**
     * Plain counters with no link to the lists' contents in this class; both start at 0.
     */
    public int true_num;

    public int false_num;

    /**
     * Prints only the fields it names, plus the two counters. tbtQuestion, zmtQuestion,
     * zhtQuestion, bxtQuestion, sxxztQuestion, fxlsQuestion, xzwQuestion, dzwtQuestion,
     * gwbdtQuestion and jsfxQuestion do not appear in its output. Each list prints through its own
     * toString, and a list that was never set prints as "null".
     */
    @Override
    public String toString() {
        return "Scantron{" +
                "singeSelect=" + singeSelect +
                ", multiSelect=" + multiSelect +
                ", gwbstQuestion=" + gwbstQuestion +
                ", sctQuestion=" + sctQuestion +
                ", gwydtQuestion=" + gwydtQuestion +
                ", syjstQuestion=" + syjstQuestion +
                ", cwcltQuestion=" + cwcltQuestion +
                ", qjfxtQuestion=" + qjfxtQuestion +
                ", shortAnswer=" + shortAnswer +
                ", materialQuestion=" + materialQuestion +
                ", mcjsQuestion=" + mcjsQuestion +
                ", lstQuestion=" + lstQuestion +
                ", alfxQuestion=" + alfxQuestion +
                ", ydtQuestion=" + ydtQuestion +
                ", tktQuestion=" + tktQuestion +
                ", jxtQuestion=" + jxtQuestion +
                ", zhyytQuestion=" + zhyytQuestion +
                ", jstQuestion=" + jstQuestion +
                ", zhjsfxtQuestion=" + zhjsfxtQuestion +
                ", zwtQuestion=" + zwtQuestion +
                ", pdtQuestion=" + pdtQuestion +
                ", cyjsQuestion=" + cyjsQuestion +
                ", true_num=" + true_num +
                ", false_num=" + false_num +
                '}';
    }
}
