/*
 * Shows an observer result as a two-column diff list, one row per merged line; each row is built
 * on first access and then cached. In comparison mode 3, matched words are wrapped in colored bold
 * italic HTML and rendered with Html.fromHtml. Row selection comes from SelectableListAdapter, and
 * the selected range is highlighted and can be turned into a narrower comparison.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.util.StringUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Comparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IObserverResult;

public class ResultDiffAdapter extends SelectableListAdapter {
    /**
     * Keeps a recycled row's three text views so that binding skips findViewById.
     */
    private static class ResultRowHolder {
        TextView titleView, bodyView, markerView;
    }

    private static class ResultRowData {
        String leftText, rightText;
        Integer difference;
    }

    private Context context;
    private IObserverResult result;
    private IComparison comparison;
    private int size, mode, accentColor;
    /**
     * Per-position cache filled by getItem; a null slot means that row has not been built yet.
     */
    private ResultRowData[] rows;

    public ResultDiffAdapter(Context context, IObserverResult result, IComparison comparison) {
        this.context = context;
        this.result = result;
        // The merged size fixes getCount and the cache length, and the left, right and difference
        // lists are read at these indexes.
        this.size = result.getMergedSize();
        this.rows = new ResultRowData[size];
        this.comparison = comparison;
        this.mode = comparison.getMode();
        this.accentColor = ObserverUtils.getColor(context, R.color.accent);
    }

    /**
     * Wraps every occurrence of each word, one word after another, in a font tag with the accent
     * color plus bold and italic tags; a null string stays null.
     */
    private String highlightWords(String string, String[] words) {
        if (string == null) return null;

        for (String word : words) {
            string = string.replace(word, "<font " + colorToHex(accentColor) + "><i><b>" + word + "</b></i></font>");
        }
        return string;
    }

    private String colorToHex(int color) {
        // Keeps red, green and blue and drops alpha: for example, 0xFF3F51B5 becomes
        // color="#3f51b5", the attribute text placed inside the font tag.
        return String.format("color=\"#%02x%02x%02x\"", (0xFF0000 & color) >> 16, (0xFF00 & color) >> 8, (0xFF & color));
    }

    public IComparison createRangeComparison() {
        // Limits the comparison to rows from getRangeMin up to the exclusive getRangeMax, which
        // covers all rows when no range is set.
        return ObserverUtils.buildComparison(comparison, result, getRangeMin(), getRangeMax());
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int i) {
        if (rows[i] == null) {
            ResultRowData row = new ResultRowData();
            // word comparison mode: highlight the matched words
            if (mode == 3) {
                // Mode 3 requires the comparison to be an E2Comparison, and only the first word
                // comparison's words are used; a null word list is treated as no words.
                List<String> wordList = ((E2Comparison) comparison).getIWordComparisons().get(0).getWords();
                String[] words = (wordList != null ? wordList.toArray(new String[wordList.size()]) : new String[0]);
                String left = result.getLeftList().get(i);
                if (left != null)
                    row.leftText = highlightWords(left, StringUtils.findSubstringMatches(words, left));
                String right = result.getRightList().get(i);
                if (right != null)
                    row.rightText = highlightWords(right, StringUtils.findSubstringMatches(words, right));
            } else {
                row.leftText = result.getLeftList().get(i);
                row.rightText = result.getRightList().get(i);
            }
            row.difference = result.getMergedDifferences().get(i);
            rows[i] = row;
        }
        return rows[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultRowHolder h;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_mdiff, parent, false);
            // initHolder must run before setTagItem, because setTagItem only writes into a RowTag
            // that already exists.
            initHolder(convertView);
            h = new ResultRowHolder();
            h.titleView = (TextView) convertView.findViewById(R.id.textView1);
            h.bodyView = (TextView) convertView.findViewById(R.id.textView3);
            h.markerView = (TextView) convertView.findViewById(R.id.textView2);
            setTagItem(convertView, h);
        } else {
            h = (ResultRowHolder) getTagItem(convertView);
        }
        ResultRowData data = (ResultRowData) getItem(position);
        if (mode == 3) {
            if (data.leftText != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    //noinspection deprecation
                    h.titleView.setText(Html.fromHtml(data.leftText));
                else
                    h.titleView.setText(Html.fromHtml(data.leftText, Html.FROM_HTML_MODE_LEGACY));
            } else
                h.titleView.setText((String) null);
            if (data.rightText != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                    //noinspection deprecation
                    h.bodyView.setText(Html.fromHtml(data.rightText));
                else
                    h.bodyView.setText(Html.fromHtml(data.rightText, Html.FROM_HTML_MODE_LEGACY));
            } else
                h.bodyView.setText((String) null);
        } else {
            h.titleView.setText(data.leftText);
            h.bodyView.setText(data.rightText);
        }
        // A nonzero difference gives > when only the right side exists, < when only the left does,
        // and | when both do; a zero difference gives a blank.
        h.markerView.setText(data.difference != 0 ? (data.leftText == null ? ">" : (data.rightText == null ? "<" : "|")) : " ");
        // The index is rewritten on every bind because recycled views move between positions, and
        // the click listeners read it.
        setTagIndex(convertView, position);
        // Rows in the selected range get the highlight color. Every other row is set back to
        // transparent, since a recycled view keeps its old background.
        if (hasRange() && (position == getAnchorIndex() || isInRange(position)))
            convertView.setBackgroundColor(0x80008080);
        else
            convertView.setBackgroundColor(Color.TRANSPARENT);
        return convertView;
    }
}
