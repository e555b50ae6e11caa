/*
 * Status of an observation that adds a network restriction value to a wrapped CStatus. The network
 * restriction is stored and changed here, and every other getter and setter passes straight
 * through to the inner object, so that state lives only there. C2Status wraps this class in turn
 * to add a category, so calls on a C2Status reach the CStatus through two layers.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

/**
 * 進行状態共通部分
 */

public class C1Status implements E1Status {

    private static final long serialVersionUID = -9125027466172681278L;

    /**
     * Owner of all status values except the network restriction; assigned only in the constructor.
     */
    private CStatus mInner;

    /**
     * Network restriction, the single value this wrapper keeps itself.
     */
    private int mNetworkRestriction;

    /**
     * Both arguments are stored as given; neither is checked.
     */
    public C1Status(CStatus mInner, int mNetworkRestriction) {

        this.mInner = mInner;

        this.mNetworkRestriction = mNetworkRestriction;
    }

    @Override
    public int getState() {
        return mInner.getState();
    }

    @Override
    public int getNotificationMode() {
        return mInner.getNotificationMode();
    }

    @Override
    public long getInterval() {
        return mInner.getInterval();
    }

    @Override
    public double getInitialDouble() {
        return mInner.getInitialDouble();
    }

    @Override
    public double getCurrentDouble() {
        return mInner.getCurrentDouble();
    }

    @Override
    public long getTimeStamp() {
        return mInner.getTimeStamp();
    }

    @Override
    public String getTitle() {
        return mInner.getTitle();
    }

    @Override
    public byte[] getFavicon() {
        return mInner.getFavicon();
    }

    @Override
    public boolean hasResult() {
        return mInner.hasResult();
    }

    @Override
    public int getRepeatingMode() {
        return mInner.getRepeatingMode();
    }

    @Override
    public int getLife() {
        return mInner.getLife();
    }

    @Override
    public int getExtraFlags() {
        return mInner.getExtraFlags();
    }

    /**
     * Read from this object, not from mInner.
     */
    @Override
    public int getNetworkRestriction() {
        return mNetworkRestriction;
    }

    /**
     * From here on, each setter except the last forwards to mInner, matching the getters above.
     */
    @Override
    public void setState(int state) {
        mInner.setState(state);
    }

    @Override
    public void setNotificationMode(int notificationMode) {
        mInner.setNotificationMode(notificationMode);
    }

    @Override
    public void setInterval(long interval) {
        mInner.setInterval(interval);
    }

    @Override
    public void setInitialDouble(double initialDouble) {
        mInner.setInitialDouble(initialDouble);
    }

    @Override
    public void setCurrentDouble(double currentDouble) {
        mInner.setCurrentDouble(currentDouble);
    }

    @Override
    public void setTimeStamp(long timestamp) {
        mInner.setTimeStamp(timestamp);
    }

    @Override
    public void setTitle(String title) {
        mInner.setTitle(title);
    }

    @Override
    public void setFavicon(byte[] favicon) {
        mInner.setFavicon(favicon);
    }

    @Override
    public void setHasResult(boolean hasResult) {
        mInner.setHasResult(hasResult);
    }

    @Override
    public void setRepeatingMode(int repeatingMode) {
        mInner.setRepeatingMode(repeatingMode);
    }

    @Override
    public void setLife(int life) {
        mInner.setLife(life);
    }

    @Override
    public void setExtraFlags(int flags) {
        mInner.setExtraFlags(flags);
    }

    /**
     * Changes only this wrapper's value; the inner CStatus is not touched.
     */
    @Override
    public void setNetworkRestriction(int networkRestriction) {
        this.mNetworkRestriction = networkRestriction;
    }

}
