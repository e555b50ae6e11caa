/*
 * Keeps arrays of 50 SiteSettings and 50 loading flags, indexed by slot, and builds each row from
 * its slot's status. setItem and setStatus always call notifyDataSetChanged, and setLoading does
 * so only when asked; setFilter never does, so its caller must refresh the list. A row is drawn
 * only when its slot has settings, a status with a non-empty state and a category that passes the
 * filter; every other row is returned with visibility GONE.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Status;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IStatus;

/**
 * The main screen's rows, one per slot. The count is fixed at 50, as ArrangeListAdapter needs; a
 * slot with nothing in it, or outside the category filter, shows nothing and measures 0.
 */
class StatusListAdapter extends BaseAdapter {

    /**
     * Bounds every index; an index outside 0..49 throws ArrayIndexOutOfBoundsException.
     */
    private static final int SLOTS = 50;

    private final Context context;
    /**
     * Labels for states starting at -1, so stateNames[0] is shown for state -1.
     */
    private final String[] stateNames;
    private final SiteSettings[] items = new SiteSettings[SLOTS];
    /**
     * setItem and setStatus clear the flag, so a loading spinner stays until the slot gets new
     * settings or a new status.
     */
    private final boolean[] loading = new boolean[SLOTS];
    /**
     * Starts as "", so every category is shown until setFilter is called.
     */
    private String filter = "";

    StatusListAdapter(Context context) {
        this.context = context;
        this.stateNames = context.getResources().getStringArray(R.array.status_states);
    }

    void setItem(int index, SiteSettings settings) {
        items[index] = settings;
        loading[index] = false;
        notifyDataSetChanged();
    }

    /**
     * Replaces the status of the row; a row without settings is left empty.
     */
    void setStatus(int index, IStatus status) {
        // Without settings the status is dropped, but the loading flag is still cleared.
        if (items[index] != null) {
            items[index].setStatus(status);
        }
        loading[index] = false;
        notifyDataSetChanged();
    }

    /**
     * With notify false a caller can change several flags and refresh the list once.
     */
    void setLoading(int index, boolean loading, boolean notify) {
        this.loading[index] = loading;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * "" shows every category.
     */
    void setFilter(String filter) {
        // The rows change only at the next notifyDataSetChanged.
        this.filter = filter;
    }

    private static String categoryOf(IStatus status) {
        // Only an E2Status carries a category; any other status gives "", so it is shown only
        // while no filter is set.
        return status instanceof E2Status ? ((E2Status) status).getCategory() : "";
    }

    private boolean isShown(int position) {
        SiteSettings settings = items[position];
        // The null checks come before getState, so an empty slot never throws.
        if (settings == null || settings.getStatus() == null || settings.getStatus().getState() == IStatus.STATE_EMPTY) {
            return false;
        }
        // Example: filter "News" shows an E2Status whose category is "News" and hides one in
        // "Sports" as well as every non-E2 status.
        return TextUtils.isEmpty(filter) || filter.equals(categoryOf(settings.getStatus()));
    }

    @Override
    public int getCount() {
        // Always 50, however many slots are filled, so positions match slot indices.
        return SLOTS;
    }

    @Override
    public SiteSettings getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the slot index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The parent is used for layout params, but the row is not attached to it.
            row = LayoutInflater.from(context).inflate(R.layout.row_status, parent, false);
        }
        // A hidden row still returns a view, whether reused or newly inflated, so every position
        // has one.
        if (!isShown(position)) {
            row.setVisibility(View.GONE);
            return row;
        }
        row.setVisibility(View.VISIBLE);
        IStatus status = items[position].getStatus();
        // A null favicon, or bytes that do not decode, clears the image, so a reused row does not
        // keep another slot's icon.
        byte[] favicon = status.getFavicon();
        ((ImageView) row.findViewById(R.id.imageView1)).setImageBitmap(
                favicon == null ? null : BitmapFactory.decodeByteArray(favicon, 0, favicon.length));
        ((TextView) row.findViewById(R.id.textView1)).setText(status.getTitle());
        // Example with five labels: state -1 shows labels[0], state 3 shows labels[4], and state 4
        // or -2 shows the number itself.
        int state = status.getState();
        ((TextView) row.findViewById(R.id.textView2)).setText(
                state >= -1 && state + 1 < stateNames.length ? stateNames[state + 1] : String.valueOf(state));
        ((TextView) row.findViewById(R.id.textView3)).setText(categoryOf(status));
        ((TextView) row.findViewById(R.id.textView4)).setText(
                status.hasResult() ? ObserverUtils.formatDateTime(status.getTimeStamp()) : "");
        // Visibility is set on every row, because a recycled view may still carry the previous
        // row's spinner.
        row.findViewById(R.id.pbar_main).setVisibility(loading[position] ? View.VISIBLE : View.GONE);
        return row;
    }
}
