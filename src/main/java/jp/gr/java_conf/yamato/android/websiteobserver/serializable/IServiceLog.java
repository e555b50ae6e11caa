/*
 * Serializable log contract in which type codes select the message. It has three addLog forms: a
 * plain event, an event with a remaining-life count, and free text. clear empties the log and
 * getLogList reads it.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

public interface IServiceLog extends Serializable {

	/**
	 * Codes 1 to 12 are for addLog(Context, int); REMAINING_LIFE (13) is the only code the
	 * three-argument form accepts in CServiceLog.
	 */
	public static final int SETTINGS_DONE = 1;
	public static final int START_REPEATING_JOBS = 2;
	public static final int STOP_REPEATING_JOBS = 3;
	public static final int CANCEL_JOB = 4;
	public static final int CONNECTION_SUCCEEDED = 5;
	public static final int CONNECTION_FAILED = 6;
	public static final int SERVER_NOT_OK = 7;
	public static final int IO_EXCEPTION = 8;
	public static final int TIME_OUT = 9;
	public static final int COMPARISON_FAILED = 10;
	public static final int JOB_CONCLUDED = 11;
	public static final int LIFE_RUNOUT = 12;
	public static final int REMAINING_LIFE = 13;

	public void addLog(final Context context, final int type);

	public void addLog(final Context context, final int type, final int remainingLife);

	public void addLog(final Context context, final String exception);

	public void clear();

	public List<String> getLogList();
}
