/*
 * Runs DiffLogic in its three comparison modes against the fixed three-line page BASE. Each helper
 * builds an E2Comparison holding one rule for its mode (1 normal, 2 number, 3 word), pairs it with
 * a new page, and returns diff(0). The last two tests check the errors: a watched line with no
 * number, and a null page.
 */
package jp.gr.java_conf.yamato.android.websiteobserver.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.util.CollectionUtils;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INormalComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.INumberComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.IWordComparison;
import jp.gr.java_conf.yamato.android.websiteobserver.serializable.Serializations;

public class DiffLogicTest {

    private static final List<String> BASE = Arrays.asList("Market", "Apples 120 yen", "Open daily");

    private static boolean normal(List<String> now) throws Exception {
        return new DiffLogic(Serializations.createE2Comparison(1, BASE,
                CollectionUtils.listOf(new INormalComparison[] {Serializations.createINormalComparison(1, 2, -1, -1, -1)}),
                null, null, 5.0F), now).diff(0);
    }

    private static boolean number(int condition, double target, double percent, String line) throws Exception {
        return new DiffLogic(Serializations.createE2Comparison(2, BASE, null,
                CollectionUtils.listOf(new INumberComparison[] {Serializations.createINumberComparison(1, 20, condition, target, percent)}),
                null, 5.0F), Arrays.asList("Market", line, "Open daily")).diff(0);
    }

    private static boolean words(int condition, List<String> now, String... words) throws Exception {
        return new DiffLogic(Serializations.createE2Comparison(3, BASE, null, null,
                CollectionUtils.listOf(new IWordComparison[] {Serializations.createIWordComparison(0, 3, Arrays.asList(words), condition)}),
                5.0F), now).diff(0);
    }

    @Test
    public void normalModeSeesChangesInsideTheRangeOnly() throws Exception {
        assertFalse(normal(BASE));
        assertTrue(normal(Arrays.asList("Market", "Apples 150 yen", "Open daily")));
        assertFalse(normal(Arrays.asList("Supermarket", "Apples 120 yen", "Closed")));
    }

    @Test
    public void numberModeTestsTheConditionOnTheNewValue() throws Exception {
        // Conditions 1 and 2 give opposite answers for 120 against target 120. Conditions 3 and 5
        // give opposite answers for 150 against target 100.
        assertTrue(number(1, 120, 10, "Apples 120 yen"));
        assertFalse(number(2, 120, 10, "Apples 120 yen"));
        assertTrue(number(3, 100, 10, "Apples 150 yen"));
        assertFalse(number(5, 100, 10, "Apples 150 yen"));
        // Conditions 7 and 8 are opposite for 150, and condition 8 turns true when the value drops
        // to 100, below BASE's 120.
        assertTrue(number(7, 0, 10, "Apples 150 yen"));
        assertFalse(number(8, 0, 10, "Apples 150 yen"));
        assertTrue(number(8, 0, 10, "Apples 100 yen"));
    }

    @Test(expected = DiffLogic.DiffException.class)
    public void numberModeRefusesALineWithoutANumber() throws Exception {
        // "Apples sold out" holds no number, so diff throws DiffException instead of returning
        // false.
        number(1, 120, 10, "Apples sold out");
    }

    @Test
    public void wordModeWantsAnyOrAllWords() throws Exception {
        List<String> sale = Arrays.asList("Market", "Apples 120 yen", "Sale today");
        // "SALE" matches "Sale today", so matching ignores case. OR needs one listed word, AND
        // needs all of them, and "apples" and "sale" are found on different lines.
        assertTrue(words(IWordComparison.CONDITION_OR, sale, "SALE", "closed"));
        assertFalse(words(IWordComparison.CONDITION_AND, sale, "SALE", "closed"));
        assertTrue(words(IWordComparison.CONDITION_AND, sale, "sale", "apples"));
        assertFalse(words(IWordComparison.CONDITION_OR, BASE, "sale"));
    }

    @Test
    public void aMissingPageIsAnError() {
        try {
            // A null page fails in the constructor itself with "data not found", before diff is
            // ever called.
            new DiffLogic(Serializations.createE2Comparison(1, BASE, null, null, null, 5.0F), null);
        } catch (DiffLogic.DiffException expected) {
            assertEquals("data not found", expected.getMessage());
            return;
        }
        throw new AssertionError("no DiffException");
    }
}
