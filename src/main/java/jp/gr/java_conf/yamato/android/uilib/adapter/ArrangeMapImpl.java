/*
 * Holds the display order as a list of item indices, starting as the identity order; move shifts
 * one entry and the ones between it and its target, and copy builds a separate list that later
 * moves on this map do not affect.
 */
package jp.gr.java_conf.yamato.android.uilib.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An ArrangeMap that starts as the identity order 0..count-1.
 */
public class ArrangeMapImpl implements ArrangeMap {

    private final List<Integer> order;

    public ArrangeMapImpl(int count) {
        order = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            order.add(i);
        }
    }

    private ArrangeMapImpl(List<Integer> order) {
        this.order = new ArrayList<>(order);
    }

    @Override
    public int size() {
        return order.size();
    }

    @Override
    public int get(int displayPosition) {
        return order.get(displayPosition);
    }

    @Override
    public void move(int from, int to) {
        // The remove runs first, so to indexes the shortened list: [0,1,2,3] with move(0,2) gives
        // [1,2,0,3].
        order.add(to, order.remove(from));
    }

    @Override
    public ArrangeMap copy() {
        return new ArrangeMapImpl(order);
    }
}
