/*
 * Keeps an in-memory, serializable list of log lines, each built from a localized string resource
 * picked by a numeric type code, followed by the current time in parentheses. Entries are appended
 * in call order and only clear removes them; readers get a read-only view.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import jp.gr.java_conf.yamato.android.websiteobserver.R;

public class CServiceLog implements IServiceLog {

	private static final long serialVersionUID = 6772585601412088994L;
	private List<String> logList;

	/**
	 * Starts empty; ArrayList is itself Serializable, so the whole log survives serialization.
	 */
	CServiceLog() {
		this.logList = new ArrayList<String>();
	}

	/**
	 * The time is padded with a space and parenthesis on each side so it can be appended straight
	 * after message text.
	 */
	private String now() {
		return " (" + DateFormat.format("yyyy/MM/dd, E, kk:mm:ss", Calendar.getInstance()) + ") ";
	}

	@Override
	public void addLog(final Context context, final int type) {
		String log;
		switch (type) {
		case SETTINGS_DONE:
			log = context.getString(R.string.log_settings_done) + now();
			break;
		case START_REPEATING_JOBS:
			log = context.getString(R.string.log_start_repeating_jobs) + now();
			break;
		case STOP_REPEATING_JOBS:
			log = context.getString(R.string.log_stop_repeating_jobs) + now();
			break;
		case CANCEL_JOB:
			log = context.getString(R.string.log_cancel_job) + now();
			break;
		case CONNECTION_SUCCEEDED:
			log = context.getString(R.string.log_connection_succeeded) + now();
			break;
		case CONNECTION_FAILED:
			log = context.getString(R.string.log_connection_failed) + now();
			break;
		case SERVER_NOT_OK:
			log = context.getString(R.string.log_server_not_ok) + now();
			break;
		case IO_EXCEPTION:
			log = context.getString(R.string.log_io_exception) + now();
			break;
		case TIME_OUT:
			log = context.getString(R.string.log_timeout) + now();
			break;
		case COMPARISON_FAILED:
			log = context.getString(R.string.log_comparison_failed) + now();
			break;
		case JOB_CONCLUDED:
			log = context.getString(R.string.log_job_concluded) + now();
			break;
		case LIFE_RUNOUT:
			log = context.getString(R.string.log_life_runout) + now();
			break;
		default:
			log = "???";
			break;
		}
		this.logList.add(log);
	}

	@Override
	public void addLog(final Context context, final int type, final int remainingLife) {
		String log;
		switch (type) {
		case REMAINING_LIFE:
			log = context.getString(R.string.log_remaining_life) + remainingLife + now();
			break;
		default:
			log = "???";
			break;
		}
		this.logList.add(log);
	}

	@Override
	public void addLog(final Context context, final String _exception) {
		this.logList.add(_exception + now());
	}

	@Override
	public void clear() {
		this.logList.clear();
	}

	@Override
	public List<String> getLogList() {
		return Collections.unmodifiableList(this.logList);
	}

}
