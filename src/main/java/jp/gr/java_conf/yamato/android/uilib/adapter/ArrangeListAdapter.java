/*
 * Wraps a ListAdapter and serves its items in a rearranged order. Each position-based call is
 * translated through arrangeMap into a position of the wrapped adapter, while counts, view types
 * and observers pass straight through. onMove updates the map and then forwards the move to the
 * listener, and start and finish events are forwarded unchanged. The item count is captured at
 * construction, and getView refuses to draw once the wrapped adapter's count differs from it, so
 * the map and the data stay the same size.
 */
package jp.gr.java_conf.yamato.android.uilib.adapter;

import android.database.DataSetObserver;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.HashSet;
import java.util.Set;

public class ArrangeListAdapter<T> extends ArrangeAdapterBase<T> implements ListAdapter {

    protected ListAdapter wrappedAdapter;
    protected int count;
    protected ArrangeMap arrangeMap;

    public ArrangeListAdapter(ListAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("adapter is null");
        }
        wrappedAdapter = adapter;
        // This snapshot sizes the initial map and is the size that any later map must match.
        count = adapter.getCount();
        arrangeMap = new ArrangeMapImpl(count);
    }

    public ArrangeMap getArrangeMap() {
        return arrangeMap.copy();
    }

    @Override
    public void onMoveStarted(int from) {
        Log.d("ArrangeListAdapter", "notifyMoveStarted: first = " + from);
        if (listener != null) {
            listener.onMoveStarted(from);
        }
    }

    @Override
    public void onMoveFinished(int from, int to) {
        Log.d("ArrangeListAdapter", "notifyMoveFinished: first, last = " + from + ", " + to);
        if (listener != null) {
            listener.onMoveFinished(from, to);
        }
    }

    /**
     * Accepts a replacement only if it is a permutation of 0..count-1, with every entry in range,
     * no duplicates and a size equal to count. For example, with count 3 the map {2,0,1} is
     * accepted, {0,0,1} fails the duplicate check, and {0,3,1} returns false at once. On rejection
     * the current map is kept.
     */
    public boolean setArrangeMap(ArrangeMap reMap) {
        if (reMap == null) {
            return false;
        }
        boolean ret = true;
        int size = reMap.size();
        Set<Integer> v = new HashSet<>();
        for (int i = 0; i < size; i++) {
            int idx = reMap.get(i);
            if (idx < 0 || idx >= size) {
                return false;
            }
            v.add(idx);
        }
        // Fewer distinct values than entries means two positions point at the same source row.
        if (reMap.size() != v.size()) {
            ret = false;
        }
        if (reMap.size() != count) {
            ret = false;
        }
        if (ret) {
            arrangeMap = reMap;
        }
        return ret;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrappedAdapter.areAllItemsEnabled();
    }

    @Override
    public void onMove(int from, int to) {
        Log.d("ArrangeListAdapter", "movePosition from, to =" + from + ", " + to);
        // The map changes before the listener hears of the move, so a listener that reads items
        // already sees the new order.
        arrangeMap.move(from, to);
        if (listener != null) {
            listener.onMove(from, to);
        }
    }

    @Override
    public int getCount() {
        return wrappedAdapter.getCount();
    }

    @Override
    public T getItem(int position) {
        return (T) wrappedAdapter.getItem(arrangeMap.get(position));
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(arrangeMap.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(arrangeMap.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A changed count means rows were added or removed behind the map, so its indices could
        // point at wrong or missing rows.
        if (wrappedAdapter.getCount() != count) {
            throw new IllegalStateException("Use Arrangeable method instead of your Adapter method");
        }
        return wrappedAdapter.getView(arrangeMap.get(position), convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return wrappedAdapter.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return wrappedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return wrappedAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrappedAdapter.isEnabled(arrangeMap.get(position));
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public T removeItem(int position) {
        throw new UnsupportedOperationException("removePositionItem not support");
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrappedAdapter.unregisterDataSetObserver(observer);
    }

}
