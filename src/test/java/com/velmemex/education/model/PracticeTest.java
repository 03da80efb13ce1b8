/*
 * Tests Practice.isRight by building one Practice per case through a helper that sets the type,
 * the right answer and the chosen options. The cases show each option compared by its leading
 * letter against a space-separated answer, in any order. A missing or extra letter fails.
 */
package com.velmemex.education.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Practice.isRight(): the chosen option letters against the right answer, per question type. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    private static boolean right(String typeName, String rightAnswer, String... selected) {
        Practice p = new Practice();
        p.setTypeName(typeName);
        p.setRightAnswer(rightAnswer);
        // The selected options are copied into an ArrayList, so the Practice gets a list that can
        // be changed.
        p.setSelectedOptions(new ArrayList<>(Arrays.asList(selected)));
        return p.isRight();
    }

    @Test
    public void choiceTypesNeedExactlyTheRightLetters() {
        // Only the option's first letter is compared, so "A" followed by its text still matches
        // the answer "A".
        assertTrue(right(Practice.TYPE_SINGLE_SELECT, "A", "A.财务状况"));
        assertFalse(right(Practice.TYPE_SINGLE_SELECT, "A", "B.经营成果"));
        // Order does not matter: B chosen before A still matches "A B".
        assertTrue(right(Practice.TYPE_MULTI_SELECT, "A B", "B.应收账款", "A.银行存款"));
        // Both one letter short and one letter extra fail.
        assertFalse(right(Practice.TYPE_MULTI_SELECT, "A B", "A.银行存款"));
        assertFalse(right(Practice.TYPE_MULTI_SELECT, "A B", "A.银行存款", "B.应收账款", "C.短期借款"));
        assertTrue(right(Practice.TYPE_DOUBLE_SELECT, "B D", "D.x", "B.y"));
        assertTrue(right(Practice.TYPE_TRUE_FALSE, "A", "A.对"));
        assertFalse(right(Practice.TYPE_TRUE_FALSE, "A", "B.错"));
    }

    @Test
    public void otherTypesAndNoChoiceAreNeverRight() {
        assertFalse(right(Practice.TYPE_ESSAY_QUESTION, "A", "A"));
        assertFalse(right(Practice.TYPE_MATERIAL, "A", "A"));
        // Choosing nothing is never right, even for a choice type.
        assertFalse(right(Practice.TYPE_SINGLE_SELECT, "A"));
    }
}
