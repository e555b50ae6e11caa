/*
 * Static helpers for the observer: screen and resource lookups, date formatting, HTTP connection
 * setup, the WebView icon database and PNG encoding. buildComparison turns a default comparison
 * template plus an observed result and a user-selected range into a new comparison. It maps the
 * range through the result's raw index list with the two private search helpers.
 */
package jp.gr.java_conf.yamato.android.websiteobserver;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.webkit.WebIconDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import app.util.CollectionUtils;
import app.util.NumberUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E1Comparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Comparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IHttp;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INormalComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INumberComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IObserverResult;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IWordComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;
import jp.gr.java_conf.yamato.utils.net.HttpConnection;
import jp.gr.java_conf.yamato.utils.net.HttpConnector;

import org.xmlpull.v1.XmlPullParserException;

public class ObserverUtils {

    /**
     * Truncates toward zero: 10 dp at density 1.5 gives 15 px, while 3 dp gives 4.5 and becomes 4.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * From Android M on, the context's getColor applies the theme; older releases fall back to the
     * Resources lookup without a theme.
     */
    public static int getColor(Context context, int id) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * Returns the value itself, not its index: the first entry at or after min that is 0 or more.
     * With list [-1,-1,3,4] and min 0 it returns 3. If no such entry exists, the result is the
     * last negative entry it looked at, or -1 when min is already past the end.
     */
    private static int findFirstNonNegative(List<Integer> list, int min) {
        int item = -1;
        for (int i = min; i < list.size(); i++) {
            item = list.get(i);
            if (item >= 0) break;
        }
        return item;
    }

    /**
     * Returns null when the XML cannot be parsed or read, so callers must handle a null result.
     */
    public static ColorStateList loadColorStateList(Context context, XmlResourceParser colorStateXml) {
        ColorStateList colorStates = null;

        int sdk = Build.VERSION.SDK_INT;
        try {
            if (sdk >= Build.VERSION_CODES.M) {
                colorStates = ColorStateList.createFromXml(context.getResources(), colorStateXml, context.getTheme());
            } else {
                colorStates = ColorStateList.createFromXml(context.getResources(), colorStateXml);
            }
        } catch (XmlPullParserException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return colorStates;
    }

    /**
     * Uses the default locale's date-time style and the default time zone.
     */
    public static String formatDateTime(long timeMillis) {
        DateFormat formatter = DateFormat.getDateTimeInstance();
        return formatter.format(new Date(timeMillis));
    }

    /**
     * Mode 1 and mode 3 keep the whole text list but narrow the compared span. Mode 2 takes its
     * reference number from the result's first right-hand entry. Any other mode returns null. The
     * target error is copied from an E1Comparison, or is 5.0 otherwise. Only the first entry of
     * each template list supplies the settings that are carried over.
     */
    public static IComparison buildComparison(IComparison defaultComparison, IObserverResult result, int left, int right) {
        int mode = defaultComparison.getMode();
        float targetError = defaultComparison instanceof E1Comparison ? ((E1Comparison) defaultComparison).getTargetError() : 5.0F;
        List<String> textList = null;
        List<INormalComparison> normalComparisons = null;
        List<INumberComparison> numberComparisons = null;
        List<IWordComparison> wordComparisons = null;

        int from = 0;
        int to = -1;
        if (1 == mode) {
            INormalComparison source = defaultComparison.getINormalComparisons().get(0);
            textList = result.getTextList();
            from = 0;
            to = textList.size();
            // A range is used only when 0 <= left < right. For example, with raw indexes
            // [-1,2,3,-1,7], left 0 and right 4, the span becomes from 2 to 4 (exclusive). An
            // empty or reversed result falls back to the whole text list.
            if (0 <= left && 0 < right && left < right) {
                List<Integer> indexList = result.getRightRawIndexes();
                from = findFirstNonNegative(indexList, left);
                to = findPreviousNonNegative(indexList, right);
                if (from < 0 || to < 1 || from >= to) {
                    from = 0;
                    to = textList.size();
                }
            }
            normalComparisons = CollectionUtils.listOf(Serializations.createINormalComparison(
                    from,
                    to,
                    source.getDistance(),
                    source.getItemDistance(),
                    source.getMaxCharsInNumber()));

        } else if (3 == mode) {
            // Mode 3 requires the template to be an E2Comparison; any other type fails with a cast
            // exception.
            IWordComparison source = ((E2Comparison) defaultComparison).getIWordComparisons().get(0);
            textList = result.getTextList();
            from = 0;
            to = textList.size();
            if (0 <= left && 0 < right && left < right) {
                List<Integer> indexList = result.getRightRawIndexes();
                from = findFirstNonNegative(indexList, left);
                to = findPreviousNonNegative(indexList, right);
                if (from < 0 || to < 1 || from >= to) {
                    from = 0;
                    to = textList.size();
                }
            }
            wordComparisons = CollectionUtils.listOf(Serializations.createIWordComparison(
                    from,
                    to,
                    source.getWords(),
                    source.getCondition()));

        } else if (2 == mode) {
            INumberComparison source = defaultComparison.getINumberComparisons().get(0);
            // Throws if the result has no right-hand entries, because the first element is read
            // directly. The parsed value becomes the new comparison's reference number.
            int rawIndex = result.getRightRawIndexes().get(0);
            double number = NumberUtils.parseLenientDouble(result.getRightList().get(0), source.getMaxCharsInNumber());
            numberComparisons = CollectionUtils.listOf(Serializations.createINumberComparison(
                    rawIndex,
                    source.getMaxCharsInNumber(),
                    source.getCondition(),
                    number,
                    source.getPercentTargetValue()));
            textList = result.getTextList();

        } else {
            return null;
        }

        return Serializations.createE2Comparison(
                mode, textList, normalComparisons, numberComparisons, wordComparisons, targetError);
    }

    /**
     * Returns one past the last entry that is 0 or more before max, which makes it an exclusive
     * end. For [-1,2,3,-1,7] with max 4, it checks index 3 (which gives 0), then index 2, and
     * returns 4. It returns 0 when max is 0 or less or when no such entry exists. buildComparison
     * treats any result below 1 as "no range".
     */
    private static int findPreviousNonNegative(List<Integer> list, int max) {
        int prev = 0;
        for (int i = max - 1; 0 <= i; i--) {
            prev = list.get(i) + 1;
            if (0 < prev) break;
        }
        return prev;
    }

    /**
     * A malformed address throws MalformedURLException, which is an IOException. Redirects are
     * followed, and five request headers are copied from the IHttp settings.
     */
    public static HttpConnection createConnection(IHttp http) throws IOException {
        URL url = new URL(http.getURL());
        HttpConnection connection = new HttpConnector(url);
        connection.setFollowRedirects(true);
        connection.setRequestProperty("User-Agent", http.getUserAgent());
        connection.setRequestProperty("Accept", http.getAccept());
        connection.setRequestProperty("Accept-Encoding", http.getAcceptEncoding());
        connection.setRequestProperty("Accept-Language", http.getAcceptLanguage());
        connection.setRequestProperty("Accept-Charset", http.getAcceptCharset());
        return connection;
    }

    public static void closeIconDatabase() {
        WebIconDatabase db = WebIconDatabase.getInstance();
        db.close();
    }

    /**
     * Icons are stored in an app-private folder named "icons". closeIconDatabase closes the same
     * shared instance.
     */
    public static void openIconDatabase(Context context) {
        File iconDir = context.getDir("icons", Context.MODE_PRIVATE);
        WebIconDatabase db = WebIconDatabase.getInstance();
        db.open(iconDir.getPath());
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect. A null bitmap gives null rather
     * than an empty array.
     */
    public static byte[] bitmapToPng(Bitmap image) {
        byte[] data = null;
        if (null != image) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, output);
            data = output.toByteArray();
        }
        return data;
    }

    /**
     * Both logging methods have empty bodies, so calls such as the one in LogReceiver record
     * nothing.
     */
    public static void logError(String message, String error) { }

    public static void logEvent(String message, String note) { }
}
