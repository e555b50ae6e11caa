/*
 * Serializable status record holding a title, favicon bytes, a state code, flag words, a life
 * count, an interval, two mode words, a result flag, a time stamp and two doubles. The constructor
 * sets all twelve fields, and each accessor then reads or replaces one field, with no validation
 * against the IStatus constants.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

public class CStatus implements IStatus {

	private static final long serialVersionUID = 5023884631598620888L;
	private String title;
	/**
	 * Held by reference; getFavicon returns this same array, so edits to it change the stored
	 * status.
	 */
	private byte[] favicon;
	/**
	 * Any int is accepted; the IStatus STATE_ codes run from -1 (STATE_UNKNOWN) to 7
	 * (STATE_PERMANENT).
	 */
	private int state;
	/**
	 * With the IStatus bits, ERROR_NETWORK | ERROR_CONTENT gives 0x00000006, and SKIP_JOB sits at
	 * 0x00010000, clear of all the error bits.
	 */
	private int extraFlags;
	private int life;
	private long interval;
	/**
	 * With the IStatus bits, NOTIFICATION_SOUND | NOTIFICATION_VIBRATION | NOTIFICATION_ENABLED
	 * gives 0x00008003.
	 */
	private int notificationMode;
	private int repeatingMode;
	private boolean hasResult;
	private long timeStamp;
	private double initialDouble;
	private double currentDouble;

	/**
	 * Package-private; twelve positional arguments, several sharing a type (five int, two long,
	 * two double), so a misordered call compiles silently.
	 */
	CStatus(final String title, final byte[] favicon, final int state, final int extraFlags, final int life, final long interval, final int notificationMode,
			final int repeatingMode, final boolean hasResult, final long timeStamp, final double initialDouble, final double currentDouble) {
		this.title = title;
		this.favicon = favicon;
		this.state = state;
		this.extraFlags = extraFlags;
		this.life = life;
		this.interval = interval;
		this.notificationMode = notificationMode;
		this.repeatingMode = repeatingMode;
		this.hasResult = hasResult;
		this.timeStamp = timeStamp;
		this.initialDouble = initialDouble;
		this.currentDouble = currentDouble;
	}

	@Override
	public double getCurrentDouble() {
		return this.currentDouble;
	}

	@Override
	public int getExtraFlags() {
		return this.extraFlags;
	}

	@Override
	public byte[] getFavicon() {
		return this.favicon;
	}

	@Override
	public double getInitialDouble() {
		return this.initialDouble;
	}

	@Override
	public long getInterval() {
		return this.interval;
	}

	@Override
	public int getLife() {
		return this.life;
	}

	@Override
	public int getNotificationMode() {
		return this.notificationMode;
	}

	@Override
	public int getRepeatingMode() {
		return this.repeatingMode;
	}

	@Override
	public int getState() {
		return this.state;
	}

	@Override
	public long getTimeStamp() {
		return this.timeStamp;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public boolean hasResult() {
		return this.hasResult;
	}

	@Override
	public void setCurrentDouble(final double _currentDouble) {
		this.currentDouble = _currentDouble;
	}

	@Override
	public void setExtraFlags(final int _extraFlags) {
		this.extraFlags = _extraFlags;
	}

	@Override
	public void setFavicon(final byte[] _favicon) {
		this.favicon = _favicon;
	}

	@Override
	public void setHasResult(final boolean _hasResult) {
		this.hasResult = _hasResult;
	}

	@Override
	public void setInitialDouble(final double _initialDouble) {
		this.initialDouble = _initialDouble;
	}

	@Override
	public void setInterval(final long _interval) {
		this.interval = _interval;
	}

	@Override
	public void setLife(final int _life) {
		this.life = _life;
	}

	@Override
	public void setNotificationMode(final int _notificationMode) {
		this.notificationMode = _notificationMode;
	}

	@Override
	public void setRepeatingMode(final int _repeatingMode) {
		this.repeatingMode = _repeatingMode;
	}

	@Override
	public void setState(final int _state) {
		this.state = _state;
	}

	@Override
	public void setTimeStamp(final long _timeStamp) {
		this.timeStamp = _timeStamp;
	}

	@Override
	public void setTitle(final String _title) {
		this.title = _title;
	}

}
