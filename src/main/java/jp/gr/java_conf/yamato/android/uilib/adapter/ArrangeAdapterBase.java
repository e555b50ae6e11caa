/*
 * Base for arrange callbacks, holding the listener that subclasses notify of moves.
 */
package jp.gr.java_conf.yamato.android.uilib.adapter;

public abstract class ArrangeAdapterBase<T> implements ArrangeCallback<T> {
    protected ArrangeListener<T> listener;
}
