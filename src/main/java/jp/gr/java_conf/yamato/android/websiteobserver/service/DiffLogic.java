/*
 * Decides whether one rule of an IComparison fires by comparing the stored text lines with newly
 * fetched lines. The diff method chooses the rule kind by the comparison's mode: mode 1 is a line
 * diff, mode 2 compares a number and mode 3 looks for words. Each kind runs Diff.diffLines over
 * the rule's index range and saves the edit script, the time, and for number rules the old and new
 * values in fields. getObserverResult packs that saved state into an IObserverResult and returns
 * null until some diff has succeeded. Each diff call replaces the previous result, so an instance
 * reports only the latest rule it ran.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service;

import app.util.Diff;
import app.util.Diff.Edit;
import app.util.Diff.EditList;
import app.util.Diff.EditScriptImpl;
import app.util.NumberUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import jp.gr.java_conf.yamato.android.websiteobserver.ObserverUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E1Comparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.E2Comparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INumberComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IObserverResult;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IWordComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;

public class DiffLogic {

    private IComparison iComparison;
    private List<String> srcCodeList;
    private List<String> newSrcCodeList;
    private EditScriptImpl<String> diffResult;
    private boolean gotResult;
    private long lastDiffTime;
    /**
     * The old and new numbers from the most recent number rule. They stay 0 when no number rule
     * has run on this instance.
     */
    private double leftValue;
    private double rightValue;
    private float targetError;
    private double targetValue;
    private double percentTargetValue;

    /**
     * Throws DiffException when the stored or the new line list is null, so the other methods can
     * assume both lists exist.
     */
    public DiffLogic(IComparison iComparison, List<String> newSrcCodeList) throws DiffException {
        this.iComparison = iComparison;
        // Comparisons that are not E1Comparison use 5.0, the same value Serializations gives when
        // it upgrades old comparisons.
        this.targetError = 5.0f;
        if (this.iComparison instanceof E1Comparison) {
            this.targetError = ((E1Comparison) this.iComparison).getTargetError();
        }
        this.srcCodeList = iComparison.getTextList();
        this.newSrcCodeList = newSrcCodeList;
        if (srcCodeList == null
                || this.newSrcCodeList == null) {
            throw new DiffException("data not found");
        }
        gotResult = false;
        diffResult = null;
    }

    /**
     * The argument selects one entry of getINormalComparisons. Its range, item distance and number
     * width go to Diff.diffLines. The result is whether the edit script reports a change, and any
     * exception from the diff is wrapped in DiffException.
     */
    private boolean diffNormal(int iNComparison) throws DiffException {
        boolean ret = false;
        int fromIndex = iComparison.getINormalComparisons().get(iNComparison).getFromIndex();
        int toIndex = iComparison.getINormalComparisons().get(iNComparison).getToIndex();
        int itemDistance = iComparison.getINormalComparisons().get(iNComparison).getItemDistance();
        int maxCharsInNumber = iComparison.getINormalComparisons().get(iNComparison).getMaxCharsInNumber();
        try {
            diffResult = Diff.diffLines(
                    srcCodeList, newSrcCodeList,
                    fromIndex, toIndex, itemDistance, maxCharsInNumber, targetError);
            lastDiffTime = System.currentTimeMillis();
            gotResult = true;
        } catch (Exception e) {
            throw new DiffException("exception in diffNormal", e);
        }
        ret = diffResult.changed();
        return ret;
    }

    private boolean diffNumber(int iNComparison) throws DiffException {
        boolean ret = false;
        INumberComparison iNumberComparison = iComparison.getINumberComparisons().get(iNComparison);
        int index = iNumberComparison.getIndex();
        int fromIndex = index;
        // The range ends one past index, so only the single line at index is compared.
        int toIndex = index + 1;
        int maxCharsInNumber = iNumberComparison.getMaxCharsInNumber();
        try {
            diffResult = Diff.diffLines(
                    srcCodeList, newSrcCodeList,
                    fromIndex, toIndex, -1, maxCharsInNumber, targetError);
            EditList<String> editList = getResultList();
            Edit<String> diff = editList.get(0);

            // Parses the old and new text of the first edit leniently, reading at most
            // maxCharsInNumber characters, and fails if either side has no number.
            Double left = NumberUtils.parseLenientDouble(diff.oldItem(), maxCharsInNumber);
            if (left == null) {
                throw new DiffException("diffNumber: failed to extractDouble left");
            }
            Double right = NumberUtils.parseLenientDouble(diff.newItem(), maxCharsInNumber);
            if (right == null) {
                throw new DiffException("diffNumber: failed to extractDouble right");
            }
            leftValue = left;
            rightValue = right;
            targetValue = iNumberComparison.getTargetValue();
            percentTargetValue = iNumberComparison.getPercentTargetValue();

            // Percent change from old to new: for old 200 and new 230 the ratio is 30 / 200 * 100
            // = 15. An old value of 0 gives an infinite or NaN ratio in double arithmetic instead
            // of throwing.
            double diffRatio = (rightValue - leftValue) / leftValue * 100;
            ObserverUtils.logEvent("DiffLogic", leftValue + "," + rightValue + "," + diffRatio);
            ObserverUtils.logEvent("DiffLogic", iNumberComparison.getCondition() + "," + targetValue + "," + percentTargetValue);
            // Conditions 1 to 6 test the new value against targetValue. Condition 7 fires on a
            // rise of at least percentTargetValue percent and condition 8 on a fall of at least
            // that much. Any other value leaves ret false.
            switch (iNumberComparison.getCondition()) {
                case 1:
                    ret = (rightValue == targetValue);
                    break;
                case 2:
                    ret = (rightValue != targetValue);
                    break;
                case 3:
                    ret = (rightValue > targetValue);
                    break;
                case 4:
                    ret = (rightValue >= targetValue);
                    break;
                case 5:
                    ret = (rightValue < targetValue);
                    break;
                case 6:
                    ret = (rightValue <= targetValue);
                    break;
                case 7:
                    ret = (diffRatio >= percentTargetValue);
                    break;
                case 8:
                    ret = (diffRatio <= -percentTargetValue);
                    break;
            }
            lastDiffTime = System.currentTimeMillis();
            gotResult = true;
        } catch (DiffException de) {
            // Rethrown as it is, so the broader catch below does not wrap this method's own
            // exceptions a second time.
            throw de;
        } catch (Exception e) {
            throw new DiffException("exception in diffNumber", e);
        }
        return ret;
    }

    /**
     * The cast requires mode 3 comparisons to be E2Comparison objects. Only the new side of each
     * edit in the range is searched, and words match as substrings regardless of case.
     */
    private boolean diffWord(int iWordComparison) throws DiffException {
        boolean ret = false;
        IWordComparison iWord = ((E2Comparison)iComparison).getIWordComparisons().get(iWordComparison);
        int fromIndex = iWord.getFromIndex();
        int toIndex = iWord.getToIndex();
        try {
            diffResult = Diff.diffLines(
                    srcCodeList, newSrcCodeList,
                    fromIndex, toIndex, -1, -1, targetError);
            lastDiffTime = System.currentTimeMillis();
            gotResult = true;
            // Set to true here so that the early returns below report a match. Every path that
            // falls through resets it to false.
            ret = true;
        } catch (Exception e) {
            throw new DiffException("exception in diffWord", e);
        }

        EditList<String> editList = diffResult.edits();

        int condition = iWord.getCondition();
        List<String> words = iWord.getWords();
        // OR returns true at the first edit whose new text contains any word. An empty word list
        // never matches, so the result is false.
        if (condition == IWordComparison.CONDITION_OR) {
            for (int i = 0; i < editList.size(); i++) {
                String item = editList.get(i).newItem();
                if (item != null) {
                    for (int j = 0; j < words.size(); j++) {
                        if (StringUtils.containsIgnoreCase(item, words.get(j))) {
                            return ret;
                        }
                    }
                }
            }
            ret = false;
        } else if (condition == IWordComparison.CONDITION_AND) {
            // AND lets the words appear in different edits. For example, with the words "sale" and
            // "today", an edit "Sale ends" marks the first word and a later edit "today only"
            // marks the second, which returns true. An empty word list never enters the inner
            // loop, so the result is false.
            boolean[] appreared = new boolean[words.size()];
            for (int i = 0; i < editList.size(); i++) {
                String item = editList.get(i).newItem();
                if (item != null) {
                    for (int j = 0; j < words.size(); j++) {
                        if (StringUtils.containsIgnoreCase(item, words.get(j))) {
                            appreared[j] = true;
                            boolean allAppreard = true;
                            for (boolean b : appreared) {
                                if (!b) {
                                    allAppreard = false;
                                    break;
                                }
                            }
                            if (allAppreard) {
                                return ret;
                            }
                        }
                    }
                }
            }
            ret = false;
        } else {
            throw new DiffException("exception in diffWord, invalid condition");
        }
        return ret;
    }

    /**
     * Copies each edit's old item, new item, old index, new index and type into parallel lists at
     * the same position. The edit count becomes the distance and the old and new ranges become the
     * two scopes.
     */
    public IObserverResult getObserverResult() {
        IObserverResult observerResult = null;
        if (gotResult) {
            EditList<String> editList = diffResult.edits();
            int size = editList.size();
            List<String> oldItemList = new ArrayList<>();
            List<String> newItemList = new ArrayList<>();
            List<Integer> oldIndexList = new ArrayList<>();
            List<Integer> newIndexList = new ArrayList<>();
            List<Integer> typeList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                oldItemList.add(editList.get(i).oldItem());
                newItemList.add(editList.get(i).newItem());
                oldIndexList.add(editList.get(i).oldIndex());
                newIndexList.add(editList.get(i).newIndex());
                typeList.add(editList.get(i).type());
            }
            observerResult = Serializations.createIObserverResult(
                    lastDiffTime,
                    newSrcCodeList,
                    diffResult.changed(),
                    diffResult.abort(),
                    diffResult.editCount(),
                    diffResult.oldRange(),
                    diffResult.newRange(),
                    size,
                    oldItemList,
                    newItemList,
                    oldIndexList,
                    newIndexList,
                    typeList,
                    leftValue,
                    rightValue
            );
        }
        return observerResult;
    }

    /**
     * The argument is an index into the rule list that matches the mode: normal rules for mode 1,
     * number rules for mode 2 and word rules for mode 3. Any other mode throws.
     */
    public boolean diff(int iComparison) throws DiffException {
        boolean ret;
        if (this.iComparison.getMode() == 1) {
            ret = diffNormal(iComparison);
        } else if (this.iComparison.getMode() == 3) {
            ret = diffWord(iComparison);
        } else if (this.iComparison.getMode() == 2) {
            ret = diffNumber(iComparison);
        } else {
            throw new DiffException("unknown mode");
        }
        return ret;
    }

    /**
     * diffResult is null until a diff call has reached Diff.diffLines, so call this only after
     * such a call.
     */
    public EditList<String> getResultList() {
        return diffResult.edits();
    }

    public static class DiffException extends Exception {
        private static final long serialVersionUID = 618615677853233305L;

        public DiffException(String message, Throwable cause) {
            super(message, cause);
        }

        protected DiffException(String message) {
            super(message);
        }
        public DiffException(Throwable cause) {
            super(cause);
        }

        protected DiffException() {
            super();
        }
    }
}
