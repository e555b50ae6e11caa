/*
 * Comparison settings that add a target error value to a wrapped CComparison. Every other getter
 * and setter forwards to the inner object, so mode, text list and the comparison lists live only
 * there. C2Comparison wraps this class in turn.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import java.util.List;

/**
 * 比較条件共通部分
 */
public class C1Comparison implements E1Comparison {

    private static final long serialVersionUID = 6698151962893694631L;

    /**
     * Holds all state except the target error; it is set only in the constructor.
     */
    private CComparison mInner;

    /**
     * Target error, the single value this wrapper stores itself and the one value its setters do
     * not pass down.
     */
    private float mTargetError;

    /**
     * Both arguments are stored as given, with no null or range check.
     */
    public C1Comparison(CComparison mInner, float mTargetError) {
        this.mInner = mInner;

        this.mTargetError = mTargetError;

    }

    @Override
    public int getMode() {
        return mInner.getMode();
    }

    @Override
    public List<String> getTextList() {
        return mInner.getTextList();
    }

    @Override
    public float getTargetError() {
        return mTargetError;
    }

    @Override
    public List<INormalComparison> getINormalComparisons() {
        return mInner.getINormalComparisons();
    }

    @Override
    public List<INumberComparison> getINumberComparisons() {
        return mInner.getINumberComparisons();
    }

    @Override
    public void setMode(int mode) {
        mInner.setMode(mode);
    }

    @Override
    public void setTargetError(float error) {
        mTargetError = error;
    }

    @Override
    public void setTextList(List<String> textList) {
        mInner.setTextList(textList);
    }

    @Override
    public void setINormalComparisons(List<INormalComparison> searchs) {
        mInner.setINormalComparisons(searchs);
    }

    @Override
    public void setINumberComparisons(List<INumberComparison> borders) {
        mInner.setINumberComparisons(borders);
    }

}
