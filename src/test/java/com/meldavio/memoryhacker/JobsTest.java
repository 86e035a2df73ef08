/*
 * Drives the app through whole user tasks: each test starts the launcher screen, seeds rows
 * straight into itemTable, walks the screens by following the intent each click starts, and checks
 * both the screen and the stored row. item() needs the table that starting home creates, so each
 * test starts home before inserting. Stored rows read as "retention nextDue consecutiveDays
 * overDue enabled", so most checks compare an item's whole stored state. Taking the next started
 * intent removes it, so where the extras must be read and the screen still opened, the peek form
 * is used instead.
 */
package com.meldavio.memoryhacker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** One test a job of ../shared/JOBS.md, through the screens as a user moves through them. */
public class JobsTest extends AppTest {

    /**
     * Compared with started(), which gives the started component's class name as a string.
     */
    static final String ITEM_LIST = ItemListActivity.class.getName();

    /**
     * The list adapter's items are maps, and a row's topic sits under the "First Line" key.
     */
    static String topicAt(Activity list, int position) {
        ListView view = list.findViewById(R.id.itemList);
        return ((Map<?, ?>) view.getAdapter().getItem(position)).get("First Line").toString();
    }

    @Test
    public void startAndHome() throws Exception {
        // Buttons and screens pair by index; a fresh home screen is built each round, so every
        // button is checked from the same starting state.
        int[] buttons = {R.id.memorizeButton, R.id.alertsButton, R.id.aboutButton};
        Class<?>[] screens = {ItemListActivity.class, AlertsActivity.class, AboutActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Activity home = home();
            assertEquals(MainActivity.class, home.getClass());
            for (int id : new int[] {R.id.imageLogo, R.id.memorizeButton, R.id.alertsButton, R.id.aboutButton, R.id.versionText}) {
                assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
            }
            click(home, buttons[i]);
            assertEquals(screens[i].getName(), started(home));
        }
        // count() would fail on a missing table, so this shows that starting home creates the
        // table and adds no rows.
        assertEquals(0, count());
        Activity home = home();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aboutShowsHelpAndReturnsHome() throws Exception {
        Activity home = home();
        click(home, R.id.aboutButton);
        Activity about = follow(home);
        // Only that each help label and text is non-empty is checked, not its wording.
        for (int id : new int[] {R.id.about, R.id.aboutText, R.id.shortTerm, R.id.shortTermText, R.id.permanent,
                R.id.permanentText, R.id.instructions, R.id.addText}) {
            assertFalse(text(about, id).isEmpty());
        }
        assertBackOpens(about, MainActivity.class);
        assertTrue(about.isFinishing());
    }

    @Test
    public void itemListShowsSortedItemsAndOpensThem() throws Exception {
        Activity home = home();
        click(home, R.id.memorizeButton);
        // Inserted after home has created the table but before the list is built, so the list sees
        // both rows. Rome is due yesterday but not flagged; Oslo is due in three days but flagged
        // overdue.
        item("Rome", "Capital of Italy", 0, -1, 0, 0, 1);
        item("Oslo", "Capital of Norway", 0, 3, 0, 1, 1);
        Activity list = follow(home);

        assertEquals(2, ((ListView) list.findViewById(R.id.itemList)).getAdapter().getCount());
        // Oslo was inserted second yet is listed first, so the order follows the topic, not
        // insertion.
        assertEquals("Oslo", topicAt(list, 0));
        assertEquals("Rome", topicAt(list, 1));
        // By the time the list shows, overDue has been recomputed from nextDue: Oslo drops to 0
        // and Rome rises to 1, both still enabled.
        assertTrue(row("Oslo").endsWith(" 0 1"));
        assertTrue(row("Rome").endsWith(" 1 1"));

        tapRow(list, 1);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(ItemViewActivity.class.getName(), view.getComponent().getClassName());
        assertEquals("I", view.getStringExtra("flag"));
        // Rome is both position 1 and row id 1, as it was inserted first, so this does not tell
        // which of the two is sent; total is the row count.
        assertEquals(1, view.getIntExtra("itemId", -1));
        assertEquals(2, view.getIntExtra("total", -1));

        click(list, R.id.itemAddButton);
        assertEquals(FormActivity.class.getName(), started(list));
        assertBackOpens(list, MainActivity.class);
    }

    @Test
    public void addItemSavesTrimmedRowAndOpensList() throws Exception {
        Activity list = itemList();
        click(list, R.id.itemAddButton);
        Activity form = follow(list);

        // Leading and trailing spaces must be stripped before saving.
        type(form, R.id.editTopic, "  Pi  ");
        type(form, R.id.editContent, " 3.14159 ");
        click(form, R.id.saveButton);

        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        // A new item starts with retention 0, due today, no consecutive days, not overdue and
        // enabled.
        assertEquals("0 " + day(0) + " 0 0 1", row("Pi"));
        assertEquals("3.14159", db().compileStatement("SELECT content FROM itemTable").simpleQueryForString());
        assertTrue(form.isFinishing());
        // Saving finishes the form and starts the list, which now shows the new topic.
        assertEquals("Pi", topicAt(follow(form), 0));

        // 0 marks the Back key; the other two ids are clicked. The first list activity is reused
        // to open each fresh form.
        for (int id : new int[] {R.id.backButton, R.id.backArrow, 0}) {
            click(list, R.id.itemAddButton);
            form = follow(list);
            if (id == 0) {
                form.onBackPressed();
            } else {
                click(form, id);
            }
            assertEquals(ITEM_LIST, started(form));
        }
    }

    @Test
    public void alertsListOnlyOverdueItems() throws Exception {
        home();
        // The second home() below flags Tokyo (due today) and Bern (due two days ago) as overdue,
        // while Lima, due in four days, stays off the alerts.
        item("Tokyo", "Capital of Japan", 0, 0, 0, 0, 1);
        item("Lima", "Capital of Peru", 0, 4, 0, 0, 1);
        item("Bern", "Capital of Switzerland", 0, -2, 1, 0, 1);
        Activity home = home();
        click(home, R.id.alertsButton);
        Activity alerts = follow(home);

        assertEquals(2, ((ListView) alerts.findViewById(R.id.itemList)).getAdapter().getCount());
        // Bern sorts before Tokyo by topic.
        assertEquals("Bern", topicAt(alerts, 0));
        assertEquals("Tokyo", topicAt(alerts, 1));

        tapRow(alerts, 1);
        Intent view = shadowOf(alerts).getNextStartedActivity();
        assertEquals("A", view.getStringExtra("flag"));
        // Tokyo is position 1 and also row id 1, so either could be what alertId carries.
        assertEquals(1, view.getIntExtra("alertId", -1));

        click(alerts, R.id.seeAllText);
        assertEquals(ITEM_LIST, started(alerts));
        assertBackOpens(alerts, MainActivity.class);
    }

    @Test
    public void openingAnOverdueItemReviewsIt() throws Exception {
        home();
        // Bern is due yesterday and Lima and Oslo today, so all three are overdue once home runs;
        // they sort Bern, Lima, Oslo.
        item("Bern", "Capital of Switzerland", 100, -1, 2, 0, 1);
        item("Lima", "Capital of Peru", 170, 0, 0, 0, 1);
        item("Oslo", "Capital of Norway", 0, 0, 0, 0, 1);
        Activity view = openItem(0);

        assertEquals("Bern", text(view, R.id.topicText));
        assertEquals("Capital of Switzerland", text(view, R.id.contentText));
        assertEquals("Next Due - " + day(3), text(view, R.id.nextDueText));
        assertEquals("Memory strength: Weak", text(view, R.id.memoryStrengthText));
        // Opening Bern reviewed it: retention 100 + 30 = 130, consecutiveDays 2 → 3, nextDue today
        // plus 3, overDue cleared; 130 is still in the Weak band.
        assertEquals("130 " + day(3) + " 3 0 1", row("Bern"));
        view.onBackPressed();
        assertEquals(ITEM_LIST, started(view));

        Activity home = home();
        click(home, R.id.alertsButton);
        Activity alerts = follow(home);
        tapRow(alerts, 0);
        // recreate() rebuilds the screen as a configuration change would; the Lima row checked
        // below shows one review only, so recreating does not review again.
        view = Robolectric.buildActivity(ItemViewActivity.class, shadowOf(alerts).getNextStartedActivity())
                .setup().recreate().get();
        assertEquals("Lima", text(view, R.id.topicText));
        // Opened from alerts, the screen reports the review instead of a strength label and hides
        // the item's controls.
        assertEquals("Reviewed successfully!", text(view, R.id.memoryStrengthText));
        // Oslo, also due today, is untouched: opening one alert reviews only that item.
        assertEquals("0 " + day(0) + " 0 1 1", row("Oslo"));
        for (int id : new int[] {R.id.sTMemorizeButton, R.id.enabledButton, R.id.resetButton, R.id.deleteButton,
                R.id.testButton, R.id.noteText}) {
            assertEquals(View.GONE, view.findViewById(id).getVisibility());
        }
        // Lima follows the same rule as Bern: 170 + 30 = 200, consecutiveDays 0 → 1, due tomorrow.
        assertEquals("200 " + day(1) + " 1 0 1", row("Lima"));
    }

    @Test
    public void disableThenEnableItem() throws Exception {
        home();
        item("Lima", "Capital of Peru", 50, 5, 4, 0, 1);
        Activity view = openItem(0);

        // Toggling goes through a confirm dialog; answer() presses Yes and returns the dialog's
        // message.
        click(view, R.id.enabledButton);
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).startsWith("Are you sure?"));
        assertEquals("Disabled", ShadowToast.getTextOfLatestToast());
        assertEquals("Next Due - N.A.", text(view, R.id.nextDueText));
        // Disabling only clears enabled; retention, nextDue and consecutiveDays keep their values.
        assertEquals("50 " + day(5) + " 4 0 0", row("Lima"));

        click(view, R.id.enabledButton);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Enabled", ShadowToast.getTextOfLatestToast());
        assertEquals("Next Due - " + day(1), text(view, R.id.nextDueText));
        // Enabling again restarts the schedule: consecutiveDays goes back to 1 and nextDue to
        // tomorrow, while retention 50 is kept.
        assertEquals("50 " + day(1) + " 1 0 1", row("Lima"));
    }

    @Test
    public void resetMemoryStrength() throws Exception {
        home();
        // 450 is above 400, so the screen shows Strong; due in five days, the item is not reviewed
        // on opening.
        item("Lima", "Capital of Peru", 450, 5, 4, 0, 1);
        Activity view = openItem(0);
        assertEquals("Memory strength: Strong", text(view, R.id.memoryStrengthText));

        click(view, R.id.resetButton);
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).startsWith("Are you sure?"));
        assertEquals("Memory strength: Weak", text(view, R.id.memoryStrengthText));
        // Reset zeroes retention alone; nextDue, consecutiveDays and enabled stay.
        assertEquals("0 " + day(5) + " 4 0 1", row("Lima"));
    }

    @Test
    public void deleteItem() throws Exception {
        home();
        item("Bern", "Capital of Switzerland", 0, 5, 0, 0, 1);
        item("Lima", "Capital of Peru", 0, 5, 0, 0, 1);
        // Position 1 is Lima, since Bern sorts first.
        Activity view = openItem(1);

        click(view, R.id.deleteButton);
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).startsWith("Are you sure?"));
        assertEquals("Item deleted", ShadowToast.getTextOfLatestToast());
        assertNull(row("Lima"));
        // After deleting, the screen starts the list, which now holds only Bern.
        Activity list = follow(view);
        assertEquals(1, ((ListView) list.findViewById(R.id.itemList)).getAdapter().getCount());
        assertEquals("Bern", topicAt(list, 0));
    }

    @Test
    public void shortTermDrillStepsAndAddsRetention() throws Exception {
        home();
        long id = item("Lima", "Capital of Peru", 10, 5, 0, 0, 1);
        Activity view = openItem(0);
        click(view, R.id.sTMemorizeButton);
        // Peeked rather than taken, so follow() below can still open the drill; sTId carries the
        // row id.
        Intent drillIntent = shadowOf(view).peekNextStartedActivity();
        assertEquals(id, drillIntent.getIntExtra("sTId", -1));
        Activity drill = follow(view);

        assertEquals("Lima", text(drill, R.id.topicText));
        assertEquals("Capital of Peru", text(drill, R.id.contentText));
        // The drill goes from the content to a question with an answer field, then back to the
        // content. Each accepted step adds 2 to retention, so two steps take 10 to 14.
        click(drill, R.id.nextButton);
        assertEquals("What else does the item make you think about?", text(drill, R.id.contentText));
        assertEquals(View.VISIBLE, drill.findViewById(R.id.editText).getVisibility());
        type(drill, R.id.editText, "Andes");
        click(drill, R.id.nextButton);
        assertEquals("Capital of Peru", text(drill, R.id.contentText));
        assertTrue(row("Lima").startsWith("14 "));

        drill.onBackPressed();
        assertTrue(drill.isFinishing());
    }

    @Test
    public void fillInTheBlankTest() throws Exception {
        home();
        // Four words in 19 characters, so the test hides one word.
        long id = item("Fox", "The quick brown fox", 10, 5, 0, 0, 1);
        Activity view = openItem(0);
        click(view, R.id.testButton);
        // tId carries the row id; peeking leaves the intent for follow().
        assertEquals(id, shadowOf(view).peekNextStartedActivity().getIntExtra("tId", -1));
        Activity test = follow(view);
        assertEquals("The quick brown fox", text(test, R.id.contentText));

        click(test, R.id.startButton);
        String shown = text(test, R.id.contentText);
        assertEquals(1, hidden("The quick brown fox", shown).size());
        // hidden() recovers the blanked word by lining the shown text up against the original.
        type(test, R.id.editText, hidden("The quick brown fox", shown).get(0));
        click(test, R.id.submitButton);
        assertEquals("Correct", text(test, R.id.resultsText));
        // A correct answer adds 2: 10 → 12.
        assertTrue(row("Fox").startsWith("12 "));

        // Reset blanks words again and brings back the submit button.
        click(test, R.id.resetButton);
        assertEquals(View.VISIBLE, test.findViewById(R.id.submitButton).getVisibility());
        assertTrue(text(test, R.id.contentText).contains("_____"));
        click(test, R.id.backArrow);
        assertTrue(test.isFinishing());
    }
}
