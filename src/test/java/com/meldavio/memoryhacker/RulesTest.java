/*
 * Checks the edge rules behind the user tasks, one path each: when items count as overdue, what
 * the add form trims, refuses and cuts, when opening an item leaves it alone, where the strength
 * labels change, that No in a confirm dialog changes nothing, how the short-term drill counts
 * steps, and how the fill-in-the-blank test picks and grades blanks. The helpers form(), drill()
 * and test() start home so the table exists, then walk to the screen under test; drill() and
 * test() seed one item due in five days, so opening it does not review it.
 */
package com.meldavio.memoryhacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The rules that the jobs rest on, each path once. */
public class RulesTest extends AppTest {

    /**
     * The drill's first prompt, shown after the content and again when its cycle wraps.
     */
    static final String FIRST_QUESTION = "What else does the item make you think about?";

    @Test
    public void homeMarksItemsDueTodayOrEarlierAsOverdue() throws Exception {
        home();
        item("Past", "a", 0, -1, 0, 0, 1);
        item("Today", "b", 0, 0, 0, 0, 1);
        item("Later", "c", 0, 1, 0, 1, 1);
        home();
        // The second home() sets overDue to 1 for items due yesterday or today and clears it for
        // the one due tomorrow, which was seeded as overdue.
        assertEquals("0 " + day(-1) + " 0 1 1", row("Past"));
        assertEquals("0 " + day(0) + " 0 1 1", row("Today"));
        assertEquals("0 " + day(1) + " 0 0 1", row("Later"));
    }

    static Activity form() throws Exception {
        Activity list = itemList();
        click(list, R.id.itemAddButton);
        return follow(list);
    }

    @Test
    public void formRefusesDuplicateTopicAndBlankField() throws Exception {
        home();
        item("Pi", "3.14159", 0, 0, 0, 0, 1);
        Activity form = form();
        // A padded " Pi " still counts as a duplicate of Pi, so the topic is trimmed before the
        // check.
        type(form, R.id.editTopic, " Pi ");
        type(form, R.id.editContent, "Three point one four");
        click(form, R.id.saveButton);
        assertEquals("Topic already exists!", ShadowToast.getTextOfLatestToast());

        type(form, R.id.editTopic, "Euler");
        // Spaces alone count as a blank field.
        type(form, R.id.editContent, "    ");
        click(form, R.id.saveButton);
        assertEquals("Incomplete", ShadowToast.getTextOfLatestToast());
        // Neither attempt saved a row, and the form stays open for another try.
        assertEquals(1, count());
        assertFalse(form.isFinishing());
    }

    @Test
    public void formCapsTopicAt50AndContentAt600Characters() throws Exception {
        Activity form = form();
        // Overlong input is not refused: the saved topic is cut to 50 characters and the content
        // to 600, and the save still reports success.
        type(form, R.id.editTopic, "t".repeat(60));
        type(form, R.id.editContent, "c".repeat(700));
        click(form, R.id.saveButton);
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        assertEquals("0 " + day(0) + " 0 0 1", row("t".repeat(50)));
        assertEquals(600, db().compileStatement("SELECT length(content) FROM itemTable").simpleQueryForLong());
    }

    @Test
    public void openingLeavesItemsNotDueAndDisabledItemsAlone() throws Exception {
        home();
        // Disabled sorts before NotDue, so they open at positions 0 and 1.
        item("Disabled", "a", 60, -1, 3, 0, 0);
        item("NotDue", "b", 60, 2, 3, 0, 1);
        Activity disabled = openItem(0);
        assertEquals("Next Due - N.A.", text(disabled, R.id.nextDueText));
        // The disabled item, due yesterday, is flagged overdue by home, yet opening it keeps
        // retention and consecutiveDays and shows N.A.
        assertEquals("60 " + day(-1) + " 3 1 0", row("Disabled"));
        Activity notDue = openItem(1);
        assertEquals("Next Due - " + day(2), text(notDue, R.id.nextDueText));
        assertEquals("60 " + day(2) + " 3 0 1", row("NotDue"));
    }

    @Test
    public void strengthBandsAt200And400() throws Exception {
        home();
        // Pairs by index: Weak up to 200, Medium from 201 to 400, Strong above 400. Topic0 to
        // Topic3 sort in index order.
        int[] retention = {200, 201, 400, 401};
        String[] label = {"Weak", "Medium", "Medium", "Strong"};
        for (int i = 0; i < retention.length; i++) {
            item("Topic" + i, "x", retention[i], 5, 0, 0, 1);
        }
        for (int i = 0; i < retention.length; i++) {
            assertEquals("Memory strength: " + label[i], text(openItem(i), R.id.memoryStrengthText));
        }
    }

    @Test
    public void confirmDialogsChangeNothingOnNo() throws Exception {
        home();
        item("Lima", "Capital of Peru", 450, 5, 4, 0, 1);
        String before = row("Lima");
        Activity view = openItem(0);
        // Delete comes last: had its No deleted the item, the screen would have finished, which
        // the last assertion rules out.
        for (int id : new int[] {R.id.enabledButton, R.id.resetButton, R.id.deleteButton}) {
            click(view, id);
            answer(DialogInterface.BUTTON_NEGATIVE);
            assertEquals(before, row("Lima"));
        }
        assertEquals("Memory strength: Strong", text(view, R.id.memoryStrengthText));
        assertEquals("Next Due - " + day(5), text(view, R.id.nextDueText));
        assertFalse(view.isFinishing());
    }

    static Activity drill() throws Exception {
        home();
        item("Lima", "Capital of Peru", 0, 5, 0, 0, 1);
        Activity view = openItem(0);
        click(view, R.id.sTMemorizeButton);
        return follow(view);
    }

    @Test
    public void drillDoesNotAdvanceOnBlankAnswer() throws Exception {
        Activity drill = drill();
        click(drill, R.id.nextButton);
        // The first click moved from the content to the question; a spaces-only answer is refused,
        // the prompt stays, and only the first step's 2 points are stored.
        type(drill, R.id.editText, "   ");
        click(drill, R.id.nextButton);
        assertEquals("Please write your answer!", ShadowToast.getTextOfLatestToast());
        assertEquals(FIRST_QUESTION, text(drill, R.id.contentText));
        assertTrue(row("Lima").startsWith("2 "));
    }

    @Test
    public void drillCycleOf27StepsWrapsToFirstQuestion() throws Exception {
        Activity drill = drill();
        // The answer field is emptied after each accepted step, which is why the 27th click, with
        // no new text, is refused.
        for (int step = 1; step <= 26; step++) {
            type(drill, R.id.editText, "answer");
            click(drill, R.id.nextButton);
        }
        click(drill, R.id.nextButton);
        assertEquals("Please write your answer!", ShadowToast.getTextOfLatestToast());
        type(drill, R.id.editText, "answer");
        click(drill, R.id.nextButton);
        assertEquals("Capital of Peru", text(drill, R.id.contentText));
        // 27 accepted steps give 27 × 2 = 54 and end back on the content; one more click starts
        // again at the first question.
        assertTrue(row("Lima").startsWith("54 "));
        click(drill, R.id.nextButton);
        assertEquals(FIRST_QUESTION, text(drill, R.id.contentText));
    }

    /** Words of 4 letters and a space, cut to the given length. */
    static String content(int length) {
        // Trims the trailing space that a multiple of 5 leaves, then adds an x to restore the
        // length: 50 gives ten words ending in abcdx, 49 gives ten words ending in abcd.
        return "abcd ".repeat(length / 5 + 1).substring(0, length).trim() + "x".repeat(length % 5 == 0 ? 1 : 0);
    }

    static Activity test(String content) throws Exception {
        home();
        item("Words", content, 0, 5, 0, 0, 1);
        Activity view = openItem(0);
        click(view, R.id.testButton);
        Activity test = follow(view);
        click(test, R.id.startButton);
        return test;
    }

    @Test
    public void testHidesOneTwoOrThreeWordsByContentLength() throws Exception {
        // Pairs by index: one blank under 50 characters, two from 50 to 99, three at 100.
        int[] lengths = {49, 50, 99, 100};
        int[] blanks = {1, 2, 2, 3};
        for (int i = 0; i < lengths.length; i++) {
            String content = content(lengths[i]);
            assertEquals(lengths[i], content.length());
            // Dropping the table lets the next home() create it afresh, so Words is the only row
            // each round.
            db().execSQL("DROP TABLE IF EXISTS itemTable");
            assertEquals(blanks[i], hidden(content, text(test(content), R.id.contentText)).size());
        }
        // The word count caps the blanks: two words in 121 characters give two blanks, not three.
        String[] fewWords = {"x".repeat(60), "x".repeat(60) + " " + "y".repeat(60)};
        for (int i = 0; i < fewWords.length; i++) {
            db().execSQL("DROP TABLE IF EXISTS itemTable");
            assertEquals(i + 1, hidden(fewWords[i], text(test(fewWords[i]), R.id.contentText)).size());
        }
    }

    @Test
    public void testAcceptsAnswerInAnyOrderCaseAndPunctuation() throws Exception {
        // 75 characters, so two words are hidden.
        String content = "Paris, on the Seine, is the capital: of France. \"Lyon\" and/or Nice are not.";
        Activity test = test(content);
        List<String> words = hidden(content, text(test, R.id.contentText));
        // The two hidden words, as written in the original, are typed in reverse order,
        // upper-cased and wrapped in punctuation, and still pass.
        type(test, R.id.editText, "\"" + words.get(1).toUpperCase() + ".^ " + words.get(0).toUpperCase() + ":/,");
        click(test, R.id.submitButton);
        assertEquals("Correct", text(test, R.id.resultsText));
        // A correct answer adds 2: 0 → 2.
        assertTrue(row("Words").startsWith("2 "));

        click(test, R.id.resetButton);
        type(test, R.id.editText, "wrong words");
        click(test, R.id.submitButton);
        assertEquals("Incorrect", text(test, R.id.resultsText));
        // A wrong answer adds nothing.
        assertTrue(row("Words").startsWith("2 "));
    }
}
