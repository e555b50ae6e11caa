/*
 * Keeps a bounded list of log lines for the observer service. Each addLog variant turns a message
 * code, a code plus a number, or a raw error text into a line and appends a timestamp. It then
 * passes the line to addLogList, which first drops the oldest lines to hold the size at
 * Serializations.MAX_LOG_SIZE.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.serializable;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import jp.gr.java_conf.yamato.android.websiteobserver.R;

public class C1ServiceLog implements IServiceLog {

    private static final long serialVersionUID = 521034957409627011L;

    /**
     * Oldest line first; a LinkedList makes removing from the front cheap.
     */
    private List<String> logList;

    C1ServiceLog() {
        logList = new LinkedList<>();
    }

    private void addLogList(String log) {
        // Example: with a limit of N and N lines stored, startIndex is N - N + 1 = 1, so one
        // oldest line is removed and the add brings the size back to N; a list already over the
        // limit loses enough lines to end at N after the add.
        if (logList.size() >= Serializations.MAX_LOG_SIZE) {
            int startIndex = logList.size() - Serializations.MAX_LOG_SIZE + 1;
            for (int i=0; i<startIndex; i++) {
                // remove(0) takes an int index, so it removes by position, not by value.
                logList.remove(0);
            }
        }
        logList.add(log);
    }

    private String now() {
        Calendar cal = Calendar.getInstance();
        // kk formats the hour as 1 to 24 and E as the short day name; the result is wrapped as "
        // (time) " with a space on each side.
        CharSequence time = DateFormat.format("yyyy/MM/dd, E, kk:mm:ss", cal);
        StringBuilder buf = new StringBuilder();
        buf.append(" (");
        buf.append(time);
        buf.append(") ");
        return buf.toString();
    }


    /**
     * Codes 1 to 12 select a string resource; any other code stores "???" at once, without a
     * timestamp.
     */
    @Override
    public void addLog(Context context, int msgType) {
        String log;
        switch (msgType) {
            case 1  : log = context.getString(R.string.log_settings_done        ); break;
            case 2  : log = context.getString(R.string.log_start_repeating_jobs ); break;
            case 3  : log = context.getString(R.string.log_stop_repeating_jobs  ); break;
            case 4  : log = context.getString(R.string.log_cancel_job           ); break;
            case 5  : log = context.getString(R.string.log_connection_succeeded ); break;
            case 6  : log = context.getString(R.string.log_connection_failed    ); break;
            case 7  : log = context.getString(R.string.log_server_not_ok        ); break;
            case 8  : log = context.getString(R.string.log_io_exception         ); break;
            case 9  : log = context.getString(R.string.log_timeout              ); break;
            case 10 : log = context.getString(R.string.log_comparison_failed    ); break;
            case 11 : log = context.getString(R.string.log_job_concluded        ); break;
            case 12 : log = context.getString(R.string.log_life_runout          ); break;
            default : log = "???"; addLogList(log); return;

        }
        log += now();
        addLogList(log);
    }

    /**
     * Only code 13 is handled here. Example: code 13 with extra 5 stores the remaining-life text,
     * then 5, then the time part; any other code stores "???".
     */
    @Override
    public void addLog(Context context, int msgType, int extra) {
        String log;
        switch (msgType) {
            case 13: log = context.getString(R.string.log_remaining_life); break;
            default: log = "???"; addLogList(log); return;
        }
        log += extra + now();
        addLogList(log);
    }

    @Override
    public void addLog(Context context, String error) {
        // The error text is used as given, with no resource lookup.
        String log = error + now();
        addLogList(log);
    }

    @Override
    public void clear() {
        logList.clear();
    }

    /**
     * Returns the live list, so changes made by a caller alter this log.
     */
    @Override
    public List<String> getLogList() {
        return logList;
    }

}
