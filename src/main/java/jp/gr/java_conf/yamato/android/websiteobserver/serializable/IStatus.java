/*
 * Serializable contract for a status record, with a getter and setter for each of twelve values;
 * CStatus implements it. It also defines the state codes and the flag bits for the extra-flags,
 * repeating-mode and notification-mode words.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import java.io.Serializable;

public interface IStatus extends Serializable {

	/**
	 * State codes are consecutive values from -1 to 7, not bits, so they cannot be combined and a
	 * state holds exactly one of them.
	 */
	public static final int STATE_UNKNOWN = -1;
	public static final int STATE_EMPTY = 0;
	public static final int STATE_SETTING = 1;
	public static final int STATE_WAITING = 2;
	public static final int STATE_RUNNING = 3;
	public static final int STATE_PENDING = 4;
	public static final int STATE_FINISH = 5;
	public static final int STATE_RUNOUT = 6;
	public static final int STATE_PERMANENT = 7;

	/**
	 * NORMAL is 0, meaning no flag is set, and differs from IComparison.NORMAL, which is 1. The
	 * error bits and SKIP_JOB are distinct powers of two and can be combined with OR.
	 */
	public static final int NORMAL = 0x00000000;
	public static final int ERROR_READ_SETTINGS = 0x00000001;
	public static final int ERROR_NETWORK = 0x00000002;
	public static final int ERROR_CONTENT = 0x00000004;
	public static final int SKIP_JOB = 0x00010000;

	/**
	 * REPEATING_STRICT is the only repeating-mode bit defined here.
	 */
	public static final int REPEATING_STRICT = 0x00000001;

	/**
	 * Notification bits combine, so sound plus enabled gives 0x00008001, and (mode &
	 * NOTIFICATION_ENABLED) != 0 tests the enabled bit alone.
	 */
	public static final int NOTIFICATION_SOUND = 0x00000001;
	public static final int NOTIFICATION_VIBRATION = 0x00000002;
	public static final int NOTIFICATION_ENABLED = 0x00008000;

	public double getCurrentDouble();

	public int getExtraFlags();

	public byte[] getFavicon();

	public double getInitialDouble();

	public long getInterval();

	public int getLife();

	public int getNotificationMode();

	public int getRepeatingMode();

	public int getState();

	public long getTimeStamp();

	public String getTitle();

	public boolean hasResult();

	public void setCurrentDouble(final double _currentDouble);

	public void setExtraFlags(final int _extraFlags);

	public void setFavicon(final byte[] _favicon);

	public void setHasResult(final boolean _hasResult);

	public void setInitialDouble(final double _initialDouble);

	public void setInterval(final long _interval);

	public void setLife(final int _life);

	public void setNotificationMode(final int _notificationMode);

	public void setRepeatingMode(final int _repeatingMode);

	public void setState(final int _state);

	public void setTimeStamp(final long _timeStamp);

	public void setTitle(final String _title);

}
