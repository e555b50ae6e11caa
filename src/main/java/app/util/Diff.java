/*
 * Computes differences between two sequences with a greedy forward scan. findSnake steps past
 * matching items. On a mismatch it searches growing diagonals for the next matching pair and
 * records each skipped stretch as a paired half-open range on the old and new Sequence objects.
 * diffWithFactory rescans inside every recorded range pair with a per-pair Equivalence, which
 * diffRecursive and diffLines use to refine a coarse first pass. buildEditScript then walks the
 * ranges in order, turns them into Edit entries and adjusts the edit count when a second
 * equivalence re-judges a pair. Ranges accumulate on the Sequence objects themselves and are read
 * back by index, the i-th old range pairing with the i-th new range.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Diff {

    /**
     * Result of one scan. start and stop are the requested old-index window, while oldRange and
     * newRange are the spans actually covered as {begin, end}. From findSnake, editCount is the
     * number of skipped items on both sides inside the window, and an aborted scan reports changed
     * as true with a count of -1.
     */
    public interface DiffSummary {
        public int editCount();
        public boolean abort();
        public int maxDistance();
        public boolean changed();
        public int[] oldRange();
        public int[] newRange();
        public int start();
        public int stop();
    }

    /**
     * Adds no members of its own; EditScriptImpl supplies the edit list.
     */
    public interface EditScript<E> extends DiffSummary { }

    /**
     * Summary plus the two sequences, whose stored ranges are the changed stretches the summary
     * describes.
     */
    public interface DiffResult<E> extends DiffSummary {
        public Sequence<E> newSequence();
        public Sequence<E> oldSequence();
    }

    /**
     * Indices may be -1 when a caller compares items without positions, as delegateEquals and the
     * one-sided checks in buildEditScript do; the item on an absent side is then null.
     */
    public interface Equivalence<T> {
        public boolean matches(int oldIndex, T oldItem, int newIndex, T newItem);
    }

    /**
     * Called once per range pair by diffWithFactory with that pair's subsequences, so an
     * equivalence that reads items by index, such as LookaheadEquivalence, can be built over the
     * same subsequences findSnake indexes.
     */
    public interface ComparatorFactory<T> {
        public Equivalence<T> create(Sequence<T> oldSequence, Sequence<T> newSequence);
    }

    /**
     * Uses one equivalence for every range pair by wrapping it in a factory that ignores its
     * arguments.
     */
    public static <T> DiffResult<T> diff(DiffResult<T> result, Equivalence<T> basic) {
        return diffWithFactory(result, new ComparatorFactory<T>() {
            @Override
            public Equivalence<T> create(Sequence<T> oldSequence, Sequence<T> newSequence) {
                return basic;
            }
        });
    }

    /**
     * Refines an earlier result. Each old/new range pair is cut out and scanned again from its
     * first old item to its end, using the factory's equivalence and the result's maxDistance.
     * Sub-ranges that still differ are shifted back by the pair's start into fresh full-length
     * sequences, and pairs the rescan finds equal are dropped. For example, range {4, 7} whose
     * rescan leaves {1, 2} yields {5, 6}. The edit count becomes the total length of all kept
     * ranges on both sides.
     */
    public static <T> DiffResult<T> diffWithFactory(DiffResult<T> result, ComparatorFactory<T> comparatorFactory) {
        Sequence<T> oldSequence = result.oldSequence();
        Sequence<T> newSequence = result.newSequence();
        // Full-length copies start with no ranges, so only refined ranges land on them and the
        // input sequences keep their own.
        Sequence<T> oldList = oldSequence.subsequence(0, oldSequence.length());
        Sequence<T> newList = newSequence.subsequence(0, newSequence.length());
        int editCount = 0;
        boolean aborted = false;
        // Old and new ranges are always appended in pairs, so one index selects matching ranges on
        // both sides.
        for (int i = 0; i < oldSequence.rangeCount(); i++) {
            int[] oldRange = oldSequence.getRange(i);
            int[] newRange = newSequence.getRange(i);
            Sequence<T> oldSub = oldSequence.subsequence(oldRange[0], oldRange[1]);
            Sequence<T> newSub = newSequence.subsequence(newRange[0], newRange[1]);
            Equivalence<T> comp = comparatorFactory.create(oldSub, newSub);
            // A fresh subsequence has no ranges yet, so after this call its ranges are exactly the
            // differences within the pair, relative to the pair's start.
            DiffSummary summary = createResult(oldSub, newSub, comp, 0, oldSub.length(), result.maxDistance());
            // An unchanged summary means the whole pair matched under this equivalence, so its
            // range disappears from the output. An aborted scan still counts as changed, and its
            // recorded ranges then run to the ends of the subsequences.
            if (summary.changed()) {
                if (summary.abort())
                    aborted = true;
                for (int j = 0; j < oldSub.rangeCount(); j++) {
                    int[] r = oldSub.getRange(j);
                    oldList.addRange(oldRange[0] + r[0], oldRange[0] + r[1]);
                    editCount += r[1] - r[0];
                }
                for (int j = 0; j < newSub.rangeCount(); j++) {
                    int[] r = newSub.getRange(j);
                    newList.addRange(newRange[0] + r[0], newRange[0] + r[1]);
                    editCount += r[1] - r[0];
                }
            }
        }
        boolean sawDiff = editCount != 0;
        // Window and overall span are carried over from the input, so later trimming in
        // buildEditScript still uses the caller's window.
        return new DiffResultImpl<T>(sawDiff,
                aborted, result.start(), result.stop(), result.maxDistance(), editCount,
                result.oldRange(), result.newRange(),
                oldList, newList);
    }

    /**
     * First scans with LookaheadEquivalence, so an item that reappears within the next stride
     * positions of its own sequence can never match and cannot anchor the alignment. It then
     * rescans the changed ranges with a fresh lookahead per pair, up to iterations times, and
     * stops early once a pass leaves the edit count unchanged. A plain pass with comp finishes.
     * basic is the equality used inside every lookahead test.
     */
    private static <T> DiffResult<T> diffRecursive(Sequence<T> oldSequence, Sequence<T> newSequence, int start,
                                            int stop, Equivalence<T> comp,
                                            Equivalence<T> basic, int maxDistance, int stride,
                                            int iterations) {
        DiffResult<T> result = createResult(oldSequence, newSequence,
                new LookaheadEquivalence<T>(false, oldSequence, newSequence, basic, stride),
                start, stop, maxDistance);
        for (int i = 0; i < iterations; i++) {
            int oldCount = result.editCount();
            result = diffWithFactory(result,
                    new ComparatorFactory<T>() {
                        @Override
                        public Equivalence<T> create(Sequence<T> oldSequence, Sequence<T> newSequence) {
                            // These parameters shadow the outer sequences, so each lookahead reads
                            // the subsequence whose indices findSnake passes in.
                            return new LookaheadEquivalence<T>(false, oldSequence, newSequence, basic, stride);
                        }
                    });
            if (result.editCount() == oldCount) {
                break;
            }
        }
        return diff(result, comp);
    }

    /**
     * Answers defaultMatch for any pair where either item occurs again within the next lookahead
     * positions of its own sequence, and defers to delegate otherwise. Results are memoized per
     * index, so an instance only gives sound answers for indices into the two sequences it was
     * built over.
     */
    public static class LookaheadEquivalence<T> implements Equivalence<T> {

        private final boolean defaultMatch;
        private Sequence<T> oldSequence;
        private Sequence<T> newSequence;
        private Equivalence<T> delegate;
        private final int lookahead;
        /**
         * Values already found to repeat, shared by both sides: once a value repeats in either
         * sequence, it counts as repeated at every index not yet memoized.
         */
        private Set<T> matchedOld;
        /**
         * Per-index memo of matchesAhead; null means not yet computed, which is why Boolean is
         * used rather than boolean.
         */
        private Boolean[] oldMatched;
        private Boolean[] newMatched;

        public LookaheadEquivalence(boolean defaultMatch, Sequence<T> oldSequence, Sequence<T> newSequence,
                                    Equivalence<T> delegate, int lookahead) {
            this.defaultMatch = defaultMatch;
            this.oldSequence = oldSequence;
            this.newSequence = newSequence;
            this.delegate = delegate;
            this.lookahead = lookahead;
            matchedOld = new HashSet<T>();
            oldMatched = new Boolean[this.oldSequence.length()];
            newMatched = new Boolean[this.newSequence.length()];
        }

        /**
         * Tests whether expect equals, by the delegate, one of the up to lookahead items following
         * index. For example, with lookahead 2 and items a, b, a, index 0 compares a with b and
         * then with a. It finds the match, memoizes true and adds a to matchedOld. Items near the
         * end have fewer followers. A lookahead of zero or less gives false unless the value is
         * already known.
         */
        private boolean matchesAhead(Sequence<T> sequence, Boolean[] matched, int index, T expect) {
            if (matched[index] != null) {
                return matched[index];
            }
            if (matchedOld.contains(expect)) {
                matched[index] = true;
                return true;
            }
            boolean found = false;
            for (int i = 0; i < lookahead; i++) {
                if (index+1+i>=sequence.length()) {
                    break;
                }
                if (delegateEquals(expect, sequence.itemAt(index+1+i))) {
                    matched[index] = true;
                    matchedOld.add(expect);
                    found = true;
                    break;
                }
            }
            if (!found) {
                matched[index] = false;
            }
            return found;
        }

        /**
         * Positions are passed as -1 because both items come from one sequence, not from an
         * old/new pair.
         */
        private boolean delegateEquals(T oldItem, T newItem) {
            return delegate.matches(-1, oldItem, -1, newItem);
        }

        @Override
        public boolean matches(int oldIndex, T oldItem, int newIndex, T newItem) {
            // The passed items are replaced by reads from this instance's own sequences, so only
            // the indices matter and they must be relative to those sequences.
            oldItem = this.oldSequence.itemAt(oldIndex);
            newItem = this.newSequence.itemAt(newIndex);
            // Because of the short-circuit, the new item is only tested, and memoized, when the
            // old item does not repeat.
            if (matchesAhead(this.oldSequence, this.oldMatched, oldIndex, oldItem)
                    || matchesAhead(this.newSequence, this.newMatched, newIndex, newItem)) {
                return defaultMatch;
            } else {
                return delegate.matches(oldIndex, oldItem, newIndex, newItem);
            }
        }
    }

    /**
     * Greedy scan from the start of both sequences. Matching items advance both indices. On a
     * mismatch it tries pairs whose combined skip is 1, then 2 and so on, jumps to the first match
     * and records the skipped items as a range pair. Edits count only from where the scan reaches
     * start, and the scan ends when the old index reaches stop or either side runs out. For
     * example, old abc against new axc gives ranges {1, 2} on both sides and a count of 2, since a
     * substitution costs one removal plus one insertion.
     */
    private static <T> DiffSummary findSnake(Sequence<T> oldSequence,
                                             Sequence<T> newSequence, Equivalence<T> equivalence, int start,
                                             int stop, int maxDistance) {
        int n = oldSequence.length();
        int m = newSequence.length();
        // The window is checked only for a non-empty old side, where it must satisfy 0 <= start <
        // stop <= length; with an empty old side any window is accepted.
        if (n > 0) {
            if (start < 0 || stop <= 0 || start >= oldSequence.length() || stop > oldSequence.length() || start >= stop) {
                throw new IllegalArgumentException();
            }
        }
        Equivalence<T> comp = equivalence;
        // A null equivalence falls back to equals, which diffStrings relies on when called with
        // null.
        if (comp == null) {
            comp = new EqualsEquivalence<T>();
        }
        // A negative maxDistance disables the distance limit.
        boolean unbounded = maxDistance < 0;
        int oldSize = n;
        int newSize = m;
        int eCount = 0;
        int xStart = 0;
        int yStart = 0;
        // edit count reached when the counted window begins
        int startCount = 0;
        boolean counting = false;
        boolean abort = false;
        int[] oldRange;
        int[] newRange;
        // A non-empty side starts as {0, 1} and an empty side as {-1, 0}. The begin follows the
        // scan until counting starts, and the end is set when the scan stops. The -1 begin is what
        // keeps buildEditScript from reading an empty old side.
        if (oldSize > 0)
            oldRange = new int[] { 0, 1 };
        else
            oldRange = new int[] { -1, 0 };
        if (newSize > 0)
            newRange = new int[] { 0, 1 };
        else
            newRange = new int[] { -1, 0 };
        outer:
        while (true) {
            // Once either side is used up, what is left on the other is one unmatched tail. Both
            // tails are recorded, one of them empty, so the ranges stay paired. For example, old
            // length 5 with xStart 3 and the new side used up adds 2 edits.
            if (xStart >= oldSize || yStart >= newSize) {
                int remaining = oldSize - xStart + (newSize - yStart);
                // With nothing left on either side, no empty range pair is added.
                if (remaining > 0) {
                    oldSequence.addRange(xStart, oldSize);
                    newSequence.addRange(yStart, newSize);
                }
                eCount += remaining;
                oldRange[1] = oldSize;
                newRange[1] = newSize;
                break;
            }
            // While not counting, the reported begin follows the scan so that it lands on the
            // first position inside the window.
            if (!counting) {
                oldRange[0] = xStart;
                newRange[0] = yStart;
                if (xStart >= start) {
                    startCount = eCount;
                    counting = true;
                }
            }
            // A mismatch whose old position is at or after stop is never examined, so it is
            // neither recorded nor counted; a jump that starts inside the window may still end
            // past it.
            if (!(xStart < stop)) {
                oldRange[1] = xStart;
                newRange[1] = yStart;
                break;
            }
            if (comp.matches(xStart, oldSequence.itemAt(xStart), yStart,
                    newSequence.itemAt(yStart))) {
                xStart += 1;
                yStart += 1;
                continue;
            }
            // max and yMax are the items remaining on each side from the current positions.
            int max = oldSize -xStart;
            int yMax = newSize - yStart;
            int offset = 1;
            // search ever larger diagonals for the next matching pair
            while (true) {
                // Compares the edits counted so far plus the cost of this diagonal with
                // maxDistance. For example, with maxDistance 1 and nothing counted yet, reaching
                // offset 2 aborts, so a single substitution already exceeds the limit.
                if (counting && !unbounded && eCount-startCount+offset>maxDistance) {
                    abort = true;
                }
                // The largest useful offset is max + yMax - 2, the pair of the last items on both
                // sides; beyond it no pair exists.
                if (offset > max+yMax-2 || abort) {
                    break;
                }
                int xOff = 0;
                int yOff = 0;
                boolean locked = false;
                // Each offset is the total of old skips xOff and new skips yOff. When the new side
                // has more items left, candidates start with the most new skips; otherwise they
                // start with the most old skips. The lower bounds keep each skip below the items
                // remaining on its side.
                if (max < yMax) {
                    int loX = offset < yMax ? 0 : offset-yMax+1;
                    for (xOff=loX;xOff<=offset && xOff < max;xOff++) {
                        yOff = offset - xOff;
                        if (comp.matches(xStart+xOff, oldSequence.itemAt(xStart+xOff),
                                yStart+yOff,
                                newSequence.itemAt(yStart+yOff))) {
                            locked = true;
                            break;
                        }
                    }
                } else {
                    int hiX = offset<max ? 0 : offset-max+1;
                    for (yOff=hiX;yOff<=offset && yOff < yMax; yOff++) {
                        xOff = offset-yOff;
                        if (comp.matches(xStart+xOff, oldSequence.itemAt(xStart+xOff),
                                yStart+yOff,newSequence.itemAt(yStart+yOff))) {
                            locked = true;
                            break;
                        }
                    }
                }
                if (locked) {
                    // A jump that crosses start begins counting before its cost is added, so the
                    // whole jump is counted and recorded, including old items before start.
                    if (!counting && xStart+xOff >start) {
                        startCount = eCount;
                        counting = true;
                    }
                    // Jumps before the window add to eCount but record no range, and startCount
                    // subtracts them from the final count.
                    if (counting) {
                        oldSequence.addRange(xStart, xStart + xOff);
                        newSequence.addRange(yStart, yStart + yOff);
                    }
                    eCount += offset;
                    xStart += xOff;
                    yStart += yOff;
                    continue outer;
                }
                offset++;
            }
            // Either no match exists in the rest or the limit was hit, so everything left on both
            // sides becomes one final range pair.
            oldSequence.addRange(xStart, oldSize);
            newSequence.addRange(yStart, newSize);
            // An abort sets eCount to startCount - 1, so the reported count is -1 and changed is
            // true; callers such as LengthLimitedEquivalence must test abort() to tell this apart.
            if (!abort) {
                eCount += max + yMax;
            } else {
                eCount = startCount-1;
            }
            oldRange[1] = oldSize;
            newRange[1] = newSize;
            break;
        }
        int count = (eCount - startCount);
        boolean result = count != 0;
        return new SummaryImpl(result, abort, start, stop, maxDistance, count, oldRange,
                newRange);
    }

    /**
     * Delegates every summary value to the wrapped summary and exposes the sequences as
     * ListSequence.
     */
    public static class ListDiffResult<E> implements DiffResult<E> {
        private DiffSummary summary;
        private ListSequence<E> oldList;
        private ListSequence<E> newList;

        /**
         * The casts need the result's sequences to be ListSequence objects. Results of diffLists
         * qualify, and so do results of diffWithFactory or diffRecursive over them, because
         * ListSequence.subsequence returns ListSequence.
         */
        public ListDiffResult(DiffResult<E> result) {
            this.summary = result;
            this.oldList = (ListSequence<E>) result.oldSequence();
            this.newList = (ListSequence<E>) result.newSequence();
        }

        public ListDiffResult(DiffSummary summary, ListSequence<E> oldList, ListSequence<E> newList) {
            this.summary = summary;
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override public int editCount() {
            return summary.editCount();
        }

        @Override public boolean abort() {
            return summary.abort();
        }

        @Override public int maxDistance() {
            return summary.maxDistance();
        }

        @Override public boolean changed() {
            return summary.changed();
        }

        @Override public int[] oldRange() {
            return summary.oldRange();
        }

        @Override public int[] newRange() {
            return summary.newRange();
        }

        @Override public ListSequence<E> newSequence() {
            return newList;
        }

        @Override public ListSequence<E> oldSequence() {
            return oldList;
        }

        @Override public int start() {
            return summary.start();
        }

        @Override public int stop() {
            return summary.stop();
        }
    }

    /**
     * Same delegation as ListDiffResult, for the character sequences built by diffStringsRange.
     */
    public static class StringDiffResult implements DiffResult<Character> {
        private DiffSummary summary;
        private StringSequence oldStr;
        private StringSequence newStr;

        public StringDiffResult(DiffSummary summary, StringSequence oldStr, StringSequence newStr) {
            this.summary = summary;
            this.oldStr = oldStr;
            this.newStr = newStr;
        }

        @Override public int editCount() {
            return summary.editCount();
        }

        @Override public boolean abort() {
            return summary.abort();
        }

        @Override public int maxDistance() {
            return summary.maxDistance();
        }

        @Override public boolean changed() {
            return summary.changed();
        }

        @Override public int[] oldRange() {
            return summary.oldRange();
        }

        @Override public int[] newRange() {
            return summary.newRange();
        }

        @Override public StringSequence newSequence() {
            return newStr;
        }

        @Override public StringSequence oldSequence() {
            return oldStr;
        }

        @Override public int start() {
            return summary.start();
        }

        @Override public int stop() {
            return summary.stop();
        }
    }

    /**
     * Indexes a List directly. Subsequences are subList views over the same list, so they share
     * its elements and start with their own empty ranges.
     */
    public static class ListSequence<E> extends Sequence<E> {
        private List<E> list;
        private List<E> unmodifiable;

        public ListSequence(List<E> list) {
            this.list = list;
            this.unmodifiable = Collections.unmodifiableList(this.list);
        }

        @Override public int length() {
            return list.size();
        }

        @Override public ListSequence<E> subsequence(int start, int stop) {
            return (new ListSequence<E>(list.subList(start, stop)));
        }

        @Override public E itemAt(int pos) {
            return list.get(pos);
        }
    }

    /**
     * Besides its items, each sequence carries an ordered list of half-open {start, stop} ranges
     * marking changed stretches. findSnake and diffWithFactory append to it, and buildEditScript
     * reads it.
     */
    public static abstract class Sequence<E> {
        private List<int[]> ranges = new ArrayList<>();

        Sequence() {
        }

        public abstract int length();

        /**
         * Empty ranges with start equal to stop are kept, which keeps the old and new lists paired
         * when only one side changed; a pure insertion records, say, {3, 3} on the old side. A
         * reversed range is dropped and false is returned.
         */
        boolean addRange(int start, int stop) {
            if (start <= stop) {
                ranges.add(new int[] {start, stop});
                return true;
            }
            return false;
        }

        public int[] getRange(int pos) {
            return ranges.get(pos);
        }

        public int rangeCount() {
            return ranges.size();
        }

        public abstract Sequence<E> subsequence(int start, int stop);
        public abstract E itemAt(int pos);
    }

    /**
     * Characters of a String; subsequence copies a substring, so its indices are relative to that
     * substring.
     */
    public static class StringSequence extends Diff.Sequence<Character> {
        private String str;

        public StringSequence(String str) {
            this.str = str;
        }

        @Override public int length() {
            return str.length();
        }

        @Override
        public StringSequence subsequence(int start, int stop) {
            return new StringSequence(str.substring(start, stop));
        }

        @Override public Character itemAt(int pos) {
            return str.charAt(pos);
        }
    }

    /**
     * Pairs a summary with the sequences whose ranges it describes; the second constructor builds
     * the summary in place.
     */
    public static class DiffResultImpl<E> implements DiffResult<E> {
        private DiffSummary summary;
        private Sequence<E> oldSeq;
        private Sequence<E> newSeq;

        public DiffResultImpl(DiffSummary summary, Sequence<E> oldSeq, Sequence<E> newSeq) {
            this.summary = summary;
            this.oldSeq = oldSeq;
            this.newSeq = newSeq;
        }

        public DiffResultImpl(boolean changed, boolean abort, int start, int stop,
                              int maxDistance, int eCount, int[] oldRange, int[] newRange, Sequence<E> oldSeq, Sequence<E> newSeq) {
            this.summary = new SummaryImpl(changed, abort, start, stop, maxDistance, eCount, oldRange, newRange);
            this.oldSeq = oldSeq;
            this.newSeq = newSeq;
        }

        @Override public int editCount() {
            return summary.editCount();
        }

        @Override public boolean abort() {
            return summary.abort();
        }

        @Override public int maxDistance() {
            return summary.maxDistance();
        }

        @Override public boolean changed() {
            return summary.changed();
        }

        @Override public int[] oldRange() {
            return summary.oldRange();
        }

        @Override public int[] newRange() {
            return summary.newRange();
        }

        @Override public Sequence<E> newSequence() {
            return newSeq;
        }

        @Override public Sequence<E> oldSequence() {
            return oldSeq;
        }

        @Override public int start() {
            return summary.start();
        }

        @Override public int stop() {
            return summary.stop();
        }
    }

    /**
     * The range arrays are stored and returned as given, so a change made through one reference
     * shows through the other.
     */
    public static class SummaryImpl implements DiffSummary {
        private boolean changed;
        private boolean aborted;
        private int start;
        private int stop;
        private int maxDistance;
        private int eCount;
        private int[] oldRange;
        private int[] newRange;

        public SummaryImpl(boolean changed, boolean abort, int start, int stop,
                           int maxDistance, int eCount, int[] oldRange, int[] newRange) {
            this.changed = changed;
            this.aborted = abort;
            this.start = start;
            this.stop = stop;
            this.maxDistance = maxDistance;
            this.eCount = eCount;
            this.oldRange = oldRange;
            this.newRange = newRange;
        }

        @Override public int editCount() {
            return eCount;
        }

        @Override public boolean abort() {
            return aborted;
        }

        @Override public int maxDistance() {
            return maxDistance;
        }

        @Override public boolean changed() {
            return changed;
        }

        @Override public int[] oldRange() {
            return oldRange;
        }

        @Override public int[] newRange() {
            return newRange;
        }

        @Override public int start() {
            return start;
        }

        @Override public int stop() {
            return stop;
        }
    }

    /**
     * Edits in script order. add and remove are package-private, so only code in this package
     * builds and trims the list.
     */
    public static class EditList<E> {
        private List<Edit<E>> list;

        EditList() {
            list = new ArrayList<>();
        }

        public int size() {
            return list.size();
        }

        public Edit<E> get(int pos) {
            return list.get(pos);
        }

        boolean add(E oldItem, E newItem, int oldIndex, int newIndex, int type) {
            return list.add(new Edit<E>(oldItem, newItem, oldIndex, newIndex, type));
        }

        Edit<E> remove(int pos) {
            return list.remove(pos);
        }
    }

    /**
     * One step of a script; a one-sided edit uses null for the missing item and -1 for its index.
     */
    public static class Edit<E> {
        private E oldItem;
        private E newItem;
        private int oldIndex;
        private int newIndex;
        // 0 = unchanged, 1 = present on one side only, 2 = changed
        private int type;

        Edit(E oldItem, E newItem, int oldIndex, int newIndex, int type) {
            this.oldItem = oldItem;
            this.newItem = newItem;
            this.oldIndex = oldIndex;
            this.newIndex = newIndex;
            this.type = type;
        }

        public int type() {
            return type;
        }

        public E oldItem() {
            return oldItem;
        }

        public int oldIndex() {
            return oldIndex;
        }

        public E newItem() {
            return newItem;
        }

        public int newIndex() {
            return newIndex;
        }
    }

    /**
     * Summary of the scan after buildEditScript has adjusted the count and trimmed the span, plus
     * the edits themselves.
     */
    public static class EditScriptImpl<E> implements EditScript<E> {
        private DiffSummary summary;
        private EditList<E> edits;

        public EditScriptImpl(boolean changed, boolean abort, int start, int stop, int maxDistance,
                       int eCount, int[] oldRange, int[] newRange, EditList<E> edits) {
            this.summary = new SummaryImpl(changed, abort, start, stop, maxDistance, eCount, oldRange, newRange);
            this.edits = edits;
        }

        @Override
        public int editCount() {
            return summary.editCount();
        }

        @Override
        public boolean abort() {
            return summary.abort();
        }

        @Override
        public int maxDistance() {
            return summary.maxDistance();
        }

        @Override
        public boolean changed() {
            return summary.changed();
        }

        @Override
        public int[] oldRange() {
            return summary.oldRange();
        }

        @Override
        public int[] newRange() {
            return summary.newRange();
        }

        @Override
        public int start() {
            return summary.start();
        }

        @Override
        public int stop() {
            return summary.stop();
        }

        public EditList<E> edits() {
            return edits;
        }
    }

    /**
     * Refines a list result with one equivalence for every range pair and wraps the result back as
     * a ListDiffResult.
     */
    public static <T> ListDiffResult<T> diffResult(ListDiffResult<T> result, Equivalence<T> equivalence) {
        return diffResultWithFactory(result, new ComparatorFactory<T>() {
            @Override
            public Equivalence<T> create(Sequence<T> oldSequence, Sequence<T> newSequence) {
                return equivalence;
            }
        });
    }

    public static <T> ListDiffResult<T> diffResultWithFactory(ListDiffResult<T> result,
                                                              ComparatorFactory<T> comparatorFactory) {
        DiffResult<T> r = diffWithFactory(result, comparatorFactory);
        return new ListDiffResult<T>(r);
    }

    /**
     * Runs a single findSnake over two lists; the returned sequences carry the changed range
     * pairs, indexed against the full lists.
     */
    public static <T> ListDiffResult<T> diffLists(List<T> oldList,
                                              List<T> newList, Equivalence<T> equivalence, int start,
                                              int stop, int maxDistance) {
        ListSequence<T> os = new ListSequence<T>(oldList);
        ListSequence<T> ns = new ListSequence<T>(newList);
        DiffSummary summary = findSnake(os, ns, equivalence, start, stop, maxDistance);
        return new ListDiffResult<T>(summary, os, ns);
    }

    /**
     * Type 0 uses the equivalence to re-judge the unchanged stretches between ranges, and type 1
     * uses it to re-judge the pairs inside ranges; any other type throws.
     */
    public static <T> EditScriptImpl<T> buildScript(int type, DiffResult<T> result, Equivalence<T> equivalence) {
        EditScript<T> script;
        switch (type) {
            case 0:
                script = buildEditScript(result, equivalence, null);
                break;
            case 1:
                script = buildEditScript(result, null, equivalence);
                break;
            default:
                throw new IllegalArgumentException();
        }
        // The cast holds because buildEditScript returns an EditScriptImpl on every path.
        return (EditScriptImpl<T>) script;
    }

    /**
     * With neither equivalence, unchanged stretches become type 0 entries, items inside ranges
     * become type 2 or 1 entries, and the count stays as the result reported.
     */
    public static <T> EditScriptImpl<T> buildScriptDefault(DiffResult<T> result) {
        return (EditScriptImpl<T>) buildEditScript(result, null, null);
    }

    public static <T> EditScriptImpl<T> buildScriptWith(DiffResult<T> result,
                                                    Equivalence<T> mismatch, Equivalence<T> match) {
        return (EditScriptImpl<T>) buildEditScript(result, mismatch, match);
    }

    /**
     * Runs findSnake and pairs its summary with the same sequences, which now hold the ranges it
     * recorded.
     */
    private static <T> DiffResult<T> createResult(Sequence<T> oldSequence,
                                                  Sequence<T> newSequence,
                                                  Equivalence<T> comparator,
                                                  int start,
                                                  int stop,
                                                  int maxDistance) {
        DiffSummary summary = findSnake(oldSequence, newSequence,
                comparator, start, stop, maxDistance);
        return new DiffResultImpl<T>(summary, oldSequence, newSequence);
    }

    /**
     * Walks from the begin of the result's span through each range pair. It emits the unchanged
     * items before each range, then that range's items, then the stretch after the last range. A
     * given mismatch can turn a pair outside a range into a change, adding 2 to the count. A given
     * match can turn a pair inside a range into an unchanged entry, subtracting 2, or a one-sided
     * item, subtracting 1. Leading and trailing unchanged entries outside the window are then
     * trimmed.
     */
    private static <T> EditScript<T> buildEditScript(DiffResult<T> result,
                                                     Equivalence<T> mismatch, Equivalence<T> match) {
        int eCount;
        EditList<T> script = new EditList<T>();
        Sequence<T> os = result.oldSequence();
        Sequence<T> ns = result.newSequence();
        int adjustment = 0;
        // p and q advance together outside ranges, matching findSnake, which moves both indices
        // together between recorded jumps.
        int p = result.oldRange()[0];
        int q = result.newRange()[0];
        for (int i = 0; i < os.rangeCount(); i++) {
            int[] oldRange = os.getRange(i);
            int[] newRange = ns.getRange(i);
            while (p < oldRange[0]) {
                // A begin of -1 marks an empty old side; nothing can be read, so the stretch is
                // skipped.
                if (p >= 0) {
                    T oldItem = os.itemAt(p);
                    T newItem = ns.itemAt(q);
                    if (mismatch == null || mismatch.matches(p, oldItem, q, newItem)) {
                        script.add(oldItem, newItem, p, q, 0);
                    } else {
                        script.add(oldItem, newItem, p, q, 2);
                        adjustment += 2;
                    }
                    p += 1;
                    q += 1;
                } else
                    break;
            }
            int oldLength = oldRange[1] - oldRange[0];
            int newLength = newRange[1] - newRange[0];
            // Inside a range, items pair by position until the shorter side runs out, and the rest
            // of the longer side becomes one-sided entries. For example, old range {2, 5} against
            // new range {2, 3} gives one paired entry at 2/2 plus old-only entries at 3 and 4.
            int loops = Math.max(oldLength, newLength);
            for (int j = 0; j < loops; j++) {
                if (j<oldLength && j<newLength) {
                    T oldItem = os.itemAt(p);
                    T newItem = ns.itemAt(q);
                    if (match != null && match.matches(p,oldItem,q,newItem)) {
                        script.add(oldItem, newItem, p, q, 0);
                        adjustment -= 2;
                    } else {
                        script.add(oldItem, newItem, p, q, 2);
                    }
                    p += 1;
                    q += 1;
                } else if (j<oldLength && j>=newLength) {
                    T oldItem = os.itemAt(p);
                    if (match != null && match.matches(p,oldItem,-1,null)) {
                        script.add(oldItem, null, p, -1, 0);
                        adjustment--;
                    } else {
                        script.add(oldItem, null, p, -1, 1);
                    }
                    p += 1;
                } else if (j>=oldLength && j<newLength) {
                    T newItem = ns.itemAt(q);
                    if (match != null && match.matches(-1,null,q,newItem)) {
                        script.add(null, newItem, -1, q, 0);
                        adjustment--;
                    } else {
                        script.add(null, newItem, -1, q, 1);
                    }
                    q += 1;
                }
            }
        }
        // The stretch after the last range runs to the reported end of the old span.
        while (p < result.oldRange()[1]) {
            if (p >= 0) {
                T oldItem = os.itemAt(p);
                T newItem = ns.itemAt(q);
                if (mismatch == null || mismatch.matches(p, oldItem, q, newItem)) {
                    script.add(oldItem, newItem, p, q, 0);
                } else {
                    script.add(oldItem, newItem, p, q, 2);
                    adjustment += 2;
                }
                p += 1;
                q += 1;
            } else
                break;
        }
        // For example, a range of two old items against one new item counts 3; if match accepts
        // the paired item, the count drops to 1.
        eCount = result.editCount() + adjustment;
        boolean changed = eCount != 0;
        int oldStart = result.oldRange()[0];
        int newStart = result.newRange()[0];
        int windowStart = result.start();
        // Leading unchanged entries that begin before the window start are dropped, and the
        // reported begins move to the next remaining entry. For example, with window start 5 and
        // unchanged entries at old 3 and 4 before a change at 5, both are removed and the begin
        // becomes 5.
        while (oldStart < windowStart
                && script.size() > 0
                && script.get(0).type == 0) {
            script.remove(0);
            if (script.size() == 0) {
                break;
            }
            Edit<T> first = script.get(0);
            oldStart = first.oldIndex;
            newStart = first.newIndex;
        }
        int oldStop = result.oldRange()[1];
        int newStop = result.newRange()[1];
        int windowStop = result.stop();
        // Trailing unchanged edits past the window end are trimmed the same way. The reported ends
        // are exclusive, so they are set one past the last remaining edit. A one-sided edit keeps
        // the end of the side it lacks.
        while (oldStop > windowStop
                && script.size() > 0
                && (script.get(script.size()-1).type() == 0)) {
            script.remove(script.size() - 1);
            if (script.size() == 0) {
                break;
            }
            Edit<T> last = script.get(script.size() - 1);
            if (last.oldIndex >= 0)
                oldStop = last.oldIndex + 1;
            if (last.newIndex >= 0)
                newStop = last.newIndex + 1;
        }
        return new EditScriptImpl<T>(changed, result.abort(), result.start(), result.stop(), result.maxDistance(), eCount,
                new int[] { oldStart, oldStop }, new int[] { newStart, newStop }, script);
    }

    /**
     * Uses equals on the items; a null old item never matches, not even another null.
     */
    public static class EqualsEquivalence<T> implements Equivalence<T> {
        @Override
        public boolean matches(int oldIndex, T oldItem, int newIndex, T newItem) {
            return oldItem != null && oldItem.equals(newItem);
        }
    }

    /**
     * Diffs the lines of the old window start..stop. When the plain diff changes more than
     * editLimit percent of the window, a recursive lookahead diff is tried and kept if it is no
     * worse. novelty is the count if every window line changed on both sides, so a 10-line window
     * gives 20 and an edit count of 5 reads as 25 percent. A negative tolerance compares lines by
     * equals; otherwise numeric lines go through the tolerance equivalences.
     */
    public static EditScriptImpl<String> diffLines(List<String> oldList, List<String> newList, int start, int stop,
                                                   int charLevel, int tolerance, float editLimit) {
        int novelty;
        EditScriptImpl<String> script, recursiveScript;
        ListDiffResult<String> lineDiff;
        novelty = (stop - start) * 2;
        Equivalence<String> equals = new EqualsEquivalence<String>();
        LengthLimitedEquivalence lengthLimiter = charLevel > 0 ?
                new LengthLimitedEquivalence(charLevel) : null;
        if (tolerance < 0) {
            // This scan aborts once more than 10000 edits are counted inside the window.
            lineDiff = Diff.diffLists(oldList, newList, equals, start, stop, 10000);
            script = Diff.buildScriptDefault(lineDiff);
            // A zero-width window reads as 0 percent instead of dividing by zero.
            float percentage = novelty == 0 ? 0 : (100f * script.editCount()) / novelty;
            if (percentage > editLimit) {
                ListSequence<String> oldSequence = new ListSequence<String>(oldList);
                ListSequence<String> newSequence = new ListSequence<String>(newList);
                // Stride 100 keeps any line repeated within its next 100 lines from matching, and
                // up to 100 refinement passes follow.
                DiffResult<String> result =
                        Diff.diffRecursive(oldSequence, newSequence, start, stop, equals,
                                equals, 10000, 100, 100);
                ListDiffResult<String> recursiveDiff = new ListDiffResult<>(result);
                recursiveScript = buildScriptDefault(recursiveDiff);
                float betterPercentage = novelty == 0 ? 0 : (100f * recursiveScript.editCount()) / novelty;
                // Ties go to the recursive script.
                if (betterPercentage <= percentage) {
                    script = recursiveScript;
                    lineDiff = recursiveDiff;
                }
            }
            // A positive charLevel rescans the changed ranges so that lines within charLevel
            // character edits align, and type 1 then marks remaining pairs inside ranges unchanged
            // when they pass the same test.
            if (lengthLimiter != null) {
                ListDiffResult<String> refined = diffResult(lineDiff, lengthLimiter);
                return buildScript(1, refined, lengthLimiter);
            }
        } else {
            // toleranceMismatch makes any two numeric lines unequal and toleranceEquals makes them
            // equal; lines that do not both parse fall back to equals.
            ToleranceEquivalence toleranceEquals = new ToleranceEquivalence(true, tolerance, equals);
            ToleranceEquivalence toleranceMismatch = new ToleranceEquivalence(false, tolerance, equals);
            // Numeric pairs never match in the first pass, so they cannot anchor the alignment.
            // The second pass rescans the changed ranges with numeric pairs always matching, so
            // they line up by position.
            ListDiffResult<String> firstPass = diffLists(oldList, newList, toleranceMismatch, start, stop, 10000);
            ListDiffResult<String> numericDiff = new ListDiffResult<>(diff(firstPass, toleranceEquals));
            // Type 0 lets NumericEquivalence judge the unchanged stretches, so two numeric lines
            // with different parsed values become a changed entry and add 2 to the count.
            script = buildScript(0, numericDiff, new NumericEquivalence(tolerance, equals));
            float percentage = novelty == 0 ? 0 : (100f * script.editCount()) / novelty;
            if (percentage > editLimit) {
                ListSequence<String> oldSequence = new ListSequence<String>(oldList);
                ListSequence<String> newSequence = new ListSequence<String>(newList);
                // Here the lookahead tests use toleranceMismatch and the final pass uses
                // toleranceEquals, mirroring the two passes above.
                ListDiffResult<String> recursiveDiff = new ListDiffResult<>(
                        Diff.diffRecursive(oldSequence, newSequence, start, stop, toleranceEquals,
                                toleranceMismatch, 10000, 100, 100));
                recursiveScript = buildScript(0, recursiveDiff, new NumericEquivalence(tolerance, equals));
                float betterPercentage = novelty == 0 ? 0 : (100f * recursiveScript.editCount()) / novelty;
                if (betterPercentage <= percentage) {
                    script = recursiveScript;
                    numericDiff = recursiveDiff;
                }
            }
            if (lengthLimiter != null) {
                ListDiffResult<String> refined = diffResult(numericDiff, lengthLimiter);
                // Outside ranges, numeric lines compare by value and other lines by the
                // character-edit limit; inside ranges only that limit can mark pairs unchanged.
                return buildScriptWith(refined, new NumericEquivalence(tolerance,lengthLimiter), lengthLimiter);
            }
        }
        return script;
    }

    /**
     * Uses the whole old string as the window and charLevel as the distance limit.
     */
    public static StringDiffResult diffStrings(String oldStr, String newStr,
                                               Equivalence<Character> mismatch, int charLevel) {
        return diffStringsRange(oldStr, newStr, mismatch, 0, oldStr.length(), charLevel);
    }

    public static StringDiffResult diffStringsRange(String oldStr, String newStr,
                                                    Equivalence<Character> mismatch, int start, int stop,
                                                    int charLevel) {
        StringSequence os = new StringSequence(oldStr);
        StringSequence ns = new StringSequence(newStr);
        // The window must be valid for a non-empty old string, because findSnake throws otherwise.
        DiffSummary d = findSnake(os, ns, mismatch, start, stop, charLevel);
        return new StringDiffResult(d, os, ns);
    }

    /**
     * When both items parse through NumberUtils.parseLenientDouble with the tolerance, the parsed
     * Double values are compared with equals; otherwise delegate decides.
     */
    public static class NumericEquivalence implements Equivalence<String> {
        private final int tolerance;
        private Equivalence<String> delegate;

        public NumericEquivalence(int tolerance, Equivalence<String> delegate) {
            this.tolerance = tolerance;
            this.delegate = delegate;
        }

        @Override
        public boolean matches(int oldIndex, String oldItem, int newIndex, String newItem) {
            Double oldNum = NumberUtils.parseLenientDouble(oldItem, tolerance);
            Double newNum = NumberUtils.parseLenientDouble(newItem, tolerance);
            if (oldNum == null || newNum == null) {
                return delegate.matches(oldIndex, oldItem, newIndex, newItem);
            }
            return oldNum.equals(newNum);
        }
    }

    /**
     * Two strings match when a character scan limited to threshold edits finishes within that
     * limit; null counts as empty. A substitution costs 2, so cat against cut matches with
     * threshold 2 but aborts with threshold 1.
     */
    public static class LengthLimitedEquivalence implements Equivalence<String> {
        private final int threshold;

        public LengthLimitedEquivalence(int threshold) {
            this.threshold = threshold;
        }

        @Override
        public boolean matches(int oldIndex, String oldItem, int newIndex, String newItem) {
            DiffSummary result = diffStrings(oldItem == null ? "" : oldItem,
                    newItem == null ? "" : newItem,
                    null, this.threshold);
            int eCount = result.editCount();
            // The abort check is needed because an aborted scan reports -1, which would otherwise
            // pass the count test.
            return !result.abort() && eCount <= threshold;
        }
    }

    /**
     * Answers the fixed matches value for any two items that both parse as numbers, whatever their
     * values, and defers to delegate otherwise; diffLines builds one instance of each polarity.
     */
    public static class ToleranceEquivalence implements Equivalence<String> {
        private final boolean matches;
        private final int tolerance;
        private Equivalence<String> delegate;

        public ToleranceEquivalence(boolean matches, int tolerance, Equivalence<String> delegate) {
            this.matches = matches;
            this.tolerance = tolerance;
            this.delegate = delegate;
        }

        @Override
        public boolean matches(int oldIndex, String oldItem, int newIndex, String newItem) {
            Double oldNum = NumberUtils.parseLenientDouble(oldItem, tolerance);
            Double newNum = NumberUtils.parseLenientDouble(newItem, tolerance);
            if (oldNum == null || newNum == null) {
                return delegate.matches(oldIndex, oldItem, newIndex, newItem);
            }
            return matches;
        }
    }
}
