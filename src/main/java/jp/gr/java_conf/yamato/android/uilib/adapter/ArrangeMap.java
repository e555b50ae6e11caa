package jp.gr.java_conf.yamato.android.uilib.adapter;

/**
 * The display order of an adapter's items: get(p) is the index of the item shown at position p.
 */
public interface ArrangeMap {

    int size();

    int get(int displayPosition);

    /**
     * Takes the entry at from out and puts it back in at to.
     */
    void move(int from, int to);

    ArrangeMap copy();
}
