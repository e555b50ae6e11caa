/*
 * Checks Diff.diffLines on short line lists: what counts as changed, how the line window limits
 * the comparison, how a char-level threshold ignores small edits, and the ranges reported when
 * trailing lines are deleted.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class DiffTest {

    private static final List<String> OLD = Arrays.asList("head", "apples 120", "pears 98", "foot");

    @Test
    public void aChangedLineInTheWindowIsReported() {
        List<String> changed = Arrays.asList("head", "apples 150", "pears 98", "foot");
        // The window 0 to 4 covers every line, so the edited second line is reported at edit index
        // 1 with type 2.
        Diff.EditScriptImpl<String> script = Diff.diffLines(OLD, changed, 0, 4, -1, -1, 100f);
        assertTrue(script.changed());
        assertEquals(2, script.editCount());
        assertEquals(2, script.edits().get(1).type());
        assertEquals("apples 150", script.edits().get(1).newItem());
    }

    @Test
    public void equalListsAndAChangeOutsideTheWindowAreUnchanged() {
        assertFalse(Diff.diffLines(OLD, OLD, 0, 4, -1, -1, 100f).changed());
        List<String> footChanged = Arrays.asList("head", "apples 120", "pears 98", "new foot");
        // Only indexes 1 and 2 are compared here, so the changed last line at index 3 goes
        // unreported.
        assertFalse(Diff.diffLines(OLD, footChanged, 1, 3, -1, -1, 100f).changed());
    }

    @Test
    public void charLevelAcceptsSmallEditsAndSurvivesAnEmptyOldList() {
        List<String> typo = Arrays.asList("head", "apples 12O", "pears 98", "foot");
        assertTrue(Diff.diffLines(OLD, typo, 0, 4, 1, -1, 100f).changed());
        // The one-character difference between 120 and 12O counts as a change when the fifth
        // argument is 1 but not when it is 2.
        assertFalse(Diff.diffLines(OLD, typo, 0, 4, 2, -1, 100f).changed());
        List<String> none = Collections.emptyList();
        Diff.EditScriptImpl<String> script = Diff.diffLines(none, Arrays.asList("a", "b"), 0, 0, 1, -1, 100f);
        assertEquals(0, script.edits().size());
    }

    @Test
    public void trailingDeletionsPastTheWindowKeepTheNewEnd() {
        List<String> old = Arrays.asList("head", "body", "gone long line", "z");
        Diff.EditScriptImpl<String> script = Diff.diffLines(old, Arrays.asList("head", "body"), 0, 3, 1, -1, 100f);
        // The old range runs to 3, past the two kept lines, while the new range ends at the new
        // list's size of 2.
        assertArrayEquals(new int[] {0, 3}, script.oldRange());
        assertArrayEquals(new int[] {0, 2}, script.newRange());
    }
}
