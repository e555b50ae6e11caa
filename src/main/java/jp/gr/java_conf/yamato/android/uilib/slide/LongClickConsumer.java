/*
 * Consumes every long click on a list item by returning true, so none is passed on for further
 * handling.
 */
package jp.gr.java_conf.yamato.android.uilib.slide;

import android.view.View;
import android.widget.AdapterView;

class LongClickConsumer implements AdapterView.OnItemLongClickListener {
    final SlideListView listView;

    LongClickConsumer(SlideListView listView) {
        this.listView = listView;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long l) {
        return true;
    }

}
