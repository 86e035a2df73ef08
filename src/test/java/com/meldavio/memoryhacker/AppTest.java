package com.meldavio.memoryhacker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: the app's start, its "Items" database, and the moves a user makes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity that the manifest names as the launcher, as the user's launcher does. */
    static Activity home() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().resolveActivity(launch, 0);
        return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
    }

    static SQLiteDatabase db() {
        return app().openOrCreateDatabase("Items", Context.MODE_PRIVATE, null);
    }

    static int count() {
        return db().rawQuery("SELECT * FROM itemTable", null).getCount();
    }

    /** dd/MM/yyyy, as nextDue is stored, for today plus the given days. */
    static String day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, plusDays);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(c.getTime());
    }

    /** Puts a row into the table that the home screen creates; returns its id. */
    static long item(String topic, String content, int retention, int dueIn, int consecutiveDays, int overDue, int enabled) {
        ContentValues v = new ContentValues();
        v.put("topic", topic);
        v.put("content", content);
        v.put("retention", retention);
        v.put("nextDue", day(dueIn));
        v.put("consecutiveDays", consecutiveDays);
        v.put("overDue", overDue);
        v.put("enabled", enabled);
        return db().insertOrThrow("itemTable", null, v);
    }

    /** The row of a topic as "retention nextDue consecutiveDays overDue enabled", or null. */
    static String row(String topic) {
        try (Cursor c = db().rawQuery("SELECT retention, nextDue, consecutiveDays, overDue, enabled FROM itemTable WHERE topic = ?",
                new String[] {topic})) {
            return c.moveToFirst() ? c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3) + " " + c.getString(4) : null;
        }
    }

    /** Clicks a view, then lets the main looper run what the click posted. */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The activity that a's last move started, built and shown as Android would. */
    static Activity follow(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static void tapRow(Activity list, int position) {
        ListView view = list.findViewById(R.id.itemList);
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /** The back arrow and the Back key both open the given screen. */
    static void assertBackOpens(Activity a, Class<?> screen) {
        click(a, R.id.backArrow);
        assertEquals(screen.getName(), started(a));
        a.onBackPressed();
        assertEquals(screen.getName(), started(a));
    }

    /** Answers the latest confirm dialog with its Yes or No button. */
    static String answer(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** Home, then Memorize: the item list. */
    static Activity itemList() throws Exception {
        Activity home = home();
        click(home, R.id.memorizeButton);
        return follow(home);
    }

    /** The given row of the item list: the item's own screen. */
    static Activity openItem(int position) throws Exception {
        Activity list = itemList();
        tapRow(list, position);
        return follow(list);
    }

    /** The words of the original that the fill-in-the-blank test shows as "_____". */
    static List<String> hidden(String original, String shown) {
        String[] words = original.split(" ");
        String[] blanks = shown.split(" ");
        List<String> hidden = new ArrayList<>();
        for (int i = 0; i < words.length; i++) {
            if (blanks[i].equals("_____")) {
                hidden.add(words[i]);
            }
        }
        return hidden;
    }
}
