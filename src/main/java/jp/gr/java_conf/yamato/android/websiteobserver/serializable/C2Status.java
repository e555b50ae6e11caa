/*
 * Status of an observation that adds a category string to a wrapped C1Status. The category is held
 * and changed here, and each other getter and setter forwards to the inner status. That inner
 * status keeps the network restriction itself and passes the remaining values on to its CStatus.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

/**
 * カテゴリ付きの進行状態
 *
 */

public class C2Status implements E2Status {

	private static final long serialVersionUID = 1564573918129822439L;

	/**
	 * Set once in the constructor; every forwarded call goes through this reference.
	 */
	private C1Status mInner;

	/**
	 * Category name, the one value this layer stores; it is not checked for null or empty.
	 */
	private String mCategory;

	public C2Status(C1Status mInner, String mCategory) {

		this.mInner = mInner;

		this.mCategory = mCategory;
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

	/**
	 * Read from this layer, while every neighbouring getter goes to mInner.
	 */
	@Override
	public String getCategory() {
		return mCategory;
	}

	@Override
	public int getExtraFlags() {
		return mInner.getExtraFlags();
	}

	/**
	 * Answered by the C1Status itself rather than by the CStatus beneath it.
	 */
	@Override
	public int getNetworkRestriction() {
		return mInner.getNetworkRestriction();
	}


	@Override
	public void setState(int state) {
		mInner.setState(state);
	}

	/**
	 * The parameter named currentOut is passed on as the notification mode.
	 */
	@Override
	public void setNotificationMode(int currentOut) {
		mInner.setNotificationMode(currentOut);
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

	/**
	 * Replaces only this layer's category.
	 */
	@Override
	public void setCategory(String category) {
		mCategory = category;
	}

	@Override
	public void setExtraFlags(int flag) {
		mInner.setExtraFlags(flag);
	}

	@Override
	public void setNetworkRestriction(int networkRestriction) {
		// Stops at C1Status, which keeps this value in its own field.
		mInner.setNetworkRestriction(networkRestriction);
	}
}
