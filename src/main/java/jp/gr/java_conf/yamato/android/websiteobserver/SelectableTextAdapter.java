/*
 * Shows fetched text lines as rows and marks those that parse as numbers under the current
 * ignorable limit. The same parse drives both the drawing in getView and isSelectable, so changing
 * the limit through setIgnorableLimit redraws the list and changes which rows count. Each bound
 * row records its position through setViewPosition so isSelectable can map a row view back to its
 * text.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.util.NumberUtils;

/**
 * Adapter over plain text rows. Rows whose text passes NumberUtils.parseLenientDouble (with
 * ignorableLimit as the second argument) are drawn in the accent color, bold italic.
 */
public class SelectableTextAdapter extends TaggedListAdapter {

  private Context context;
  private List<String> items;
  private ColorStateList secondaryTextColor;
  /**
   * Passed as the second argument to every parse; starts at 0.
   */
  private int ignorableLimit;

  public SelectableTextAdapter(Context context, List<String> items) {
    this.context = context;
    this.items = items;
    this.ignorableLimit = 0;

    // TypedValue.resourceIdは色ステートリスト
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = context.getTheme();
    theme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true);
    // May yield null; getView then leaves a non-numeric row's text color as it was.
    secondaryTextColor = ObserverUtils.loadColorStateList(context,
        context.getResources().getXml(typedValue.resourceId));
  }

  public String getSelectedText() {
    return (String) super.getSelectedItem();
  }

  public void setIgnorableLimit(int limit) {
    this.ignorableLimit = limit;
    // Redraw so the highlighting follows the new limit.
    this.notifyDataSetChanged();
  }

  @Override
  protected boolean isSelectable(View child) {
    Double score = NumberUtils.parseLenientDouble(getItem(getViewPosition(child)), ignorableLimit);
    // True only when the text does not parse, so numeric rows report false.
    return (score == null);
  }

  public int getIgnorableLimit() {
    return ignorableLimit;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public String getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView view = (TextView) convertView;
    if (view == null) {
      LayoutInflater inflater = LayoutInflater.from(context);
      view = (TextView) inflater.inflate(R.layout.row_text, parent, false);
      // initHolder runs only for freshly inflated rows; recycled rows already have it.
      initHolder(view);
    }
    // Set on every bind because a recycled view may have held another position.
    setViewPosition(view, position);

    boolean matched = (NumberUtils.parseLenientDouble(getItem(position), ignorableLimit) != null);
    view.setText(getItem(position));
    if (matched) {
      view.setTextColor(ObserverUtils.getColor(context, R.color.accent));
      view.setTypeface(null, Typeface.BOLD_ITALIC);
    }
    else {
      if (secondaryTextColor != null) {
        view.setTextColor(secondaryTextColor);
      }
      view.setTypeface(null, Typeface.NORMAL);
    }

    // A semi-transparent background marks the selected row; every other row is fully transparent.
    if (position == getSelectedPosition()) {
      view.setBackgroundColor(0x80008080);
    } else {
      view.setBackgroundColor(0x00000000);
    }
    return view;
  }

}
