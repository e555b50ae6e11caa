/*
 * Lists fetched text lines for range selection in the normal and word modes. Rows reuse recycled
 * views, record their position with setTagIndex, and get a semi-transparent background when they
 * are the anchor or inside the selected range; without a range every row is transparent.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TextListAdapter extends SelectableListAdapter {

  private Context context;
  private List<String> texts;

  public TextListAdapter(Context context, List<String> texts) {
    this.context = context;
    this.texts = texts;
  }

  public List<String> getTexts() {
    // Read-only view over the adapter's list, handed to the comparison builders.
    return Collections.unmodifiableList(texts);
  }

  @Override
  public int getCount() {
    return texts.size();
  }

  @Override
  public Object getItem(int position) {
    return texts.get(position);
  }

  @Override
  public long getItemId(int position) {

    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView row = (TextView) convertView;
    if (row == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      row = (TextView) inflater.inflate(R.layout.row_text, parent, false);
      initHolder(row);
    }
    // Re-tag on every bind, since a recycled row may carry an old index.
    setTagIndex(row, position);
    row.setText(getItem(position).toString());

    // change BG
    if (hasRange()) {
      if ((position == getAnchorIndex()) || (isInRange(position))) {
        row.setBackgroundColor(0x80008080);
      } else {
        row.setBackgroundColor(0x00000000);
      }
    } else {
      row.setBackgroundColor(0x00000000);
    }

    return row;
  }

}
