/*
 * Displays one memory item from the private SQLite database "Items", and opening an enabled,
 * overdue item counts as a review of it. The review adds 30 to retention, extends consecutiveDays
 * by one and sets the next due date to today plus that many days, then clears overDue. onCreate
 * copies the row into instance fields that onDisable and onReset later read and change: the
 * enabled flag, consecutiveDays, retention, the date taken at start and the date format. onClick
 * finds the row id, then starts another activity for the memorize and test buttons. The enable,
 * reset and delete buttons first ask for confirmation in a dialog.
 */
package com.meldavio.memoryhacker;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Shows one row of itemTable in the "Items" database. The "flag" extra picks the row: with "A",
 * "alertId" is a position among overdue rows ordered by topic; otherwise "itemId" is a position
 * among all rows ordered by topic. Every method re-runs that same query and moves to that position
 * to find the row id, so the ordering must match the list that launched this screen. A flag A
 * screen that is recreated finds its row by the id it saved instead.
 */
public class ItemViewActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Retention score copied from the row. Reviews raise it by 30 and onReset sets it to 0. The
     * thresholds 200 and 400 split it into the Weak, Medium and Strong labels.
     */
    int retentionInt;
    /**
     * Strength label alone; wholeStrength adds the localized prefix from R.string.strength in
     * front of it.
     */
    String strength;
    String wholeStrength;
    /**
     * Review interval in days; after the increment in onCreate it is the number of days added to
     * today to get the next due date.
     */
    int consecDays;
    /**
     * The nextDue column exactly as stored, shown unchanged when no review happens.
     */
    String nextDueString;
    /**
     * Primary key of the shown row. onSaveInstanceState stores it so a recreated flag A screen can
     * query the row by id.
     */
    int intId;
    /**
     * Copies of the 1/0 columns overDue and enabled; any value other than 1 reads as false.
     */
    boolean overDueBoolean;
    boolean enabledBoolean;
    /**
     * Taken once in onCreate, so every due date this screen writes counts from the moment the
     * screen opened, not from the moment of a later click.
     */
    Date today;
    /**
     * The formatted next due date; the same text goes to the view and to the nextDue column.
     */
    String newDue;
    /**
     * Day, month, year pattern with two-digit day and month and a four-digit year, formatted in
     * the device's default locale.
     */
    SimpleDateFormat format;

    /**
     * Views bound in onCreate; flag A hides most of these once the review is shown.
     */
    Button sTMemorizeButton;
    TextView topicText;
    TextView contentText;
    TextView memoryStrengthText;
    Button enabledButton;
    TextView backArrow;
    Button resetButton;
    Button deleteButton;
    TextView nextDueText;
    TextView headingText;
    TextView lTMemorizeText;
    Button testButton;
    TextView noteText;
    ScrollView scrollView;
    LinearLayout linearLT;

    /**
     * Reads the row chosen by the intent, fills the views, and applies the review update if the
     * item is enabled and overdue.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_item_view);

        topicText = findViewById(R.id.topicText);
        contentText = findViewById(R.id.contentText);
        sTMemorizeButton = findViewById(R.id.sTMemorizeButton);
        scrollView = findViewById(R.id.scrollView);
        memoryStrengthText = findViewById(R.id.memoryStrengthText);
        enabledButton = findViewById(R.id.enabledButton);
        backArrow = findViewById(R.id.backArrow);
        resetButton = findViewById(R.id.resetButton);
        deleteButton = findViewById(R.id.deleteButton);
        nextDueText = findViewById(R.id.nextDueText);
        headingText = findViewById(R.id.headingText);
        lTMemorizeText = findViewById(R.id.lTMemorizeText);
        noteText = findViewById(R.id.noteText);
        testButton = findViewById(R.id.testButton);
        linearLT = findViewById(R.id.linearLT);

        // Built before either branch runs because both format newDue with it.
        format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        today = new Date();

        // One listener for all six clickable views; onClick tells them apart by view id.
        sTMemorizeButton.setOnClickListener(this);
        enabledButton.setOnClickListener(this);
        backArrow.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        testButton.setOnClickListener(this);

        // The launching intent carries "flag" plus either "alertId" or "itemId"; its extras are
        // read again in every handler below.
        Intent messageReceived = getIntent();

// flag "A": the item is addressed by its position among the overdue items
        if(messageReceived.getStringExtra("flag").equals("A")){
            // Any exception in this block is printed and the rest is skipped, leaving views in
            // whatever state they reached.
            try{

                // Opens the database, creating an empty file if none exists yet.
                SQLiteDatabase myDatabase = this.openOrCreateDatabase("Items", MODE_PRIVATE, null);

                // Once reviewed the row is no longer overdue, so a recreated screen finds it by the
                // id it saved, not by its old position among the overdue rows.
                Cursor c = savedInstanceState == null
                        ? myDatabase.rawQuery("SELECT * FROM itemTable WHERE overDue = 1 ORDER BY topic", null)
                        : myDatabase.rawQuery("SELECT * FROM itemTable WHERE id = ?", new String[] {String.valueOf(savedInstanceState.getInt("intId"))});

                // Columns are found by name, so the order of columns in the table does not matter.
                int idIndex = c.getColumnIndex("id");
                int topicIndex = c.getColumnIndex("topic");
                int contentIndex = c.getColumnIndex("content");
                int retentionIndex = c.getColumnIndex("retention");
                int nextDueIndex = c.getColumnIndex("nextDue");
                int consecIndex = c.getColumnIndex("consecutiveDays");
                int overdueIndex = c.getColumnIndex("overDue");
                int enabledIndex = c.getColumnIndex("enabled");

// position of the item among the overdue items
                int itemId = savedInstanceState == null ? messageReceived.getIntExtra("alertId", -1) : 0;
                // Logs the position that will be used below, which helps match it against the list
                // that launched the screen.
                Log.i("ITEMID DELIVERY", String.valueOf(itemId));

                // moveToPosition is zero-based, so alertId 2 picks the third overdue row by topic.
                // The by-id query returns at most one row, so position 0 is used there.
                c.moveToFirst();
                c.moveToPosition(itemId);
                // All row values are read before any update runs, so the writes below start from
                // the stored values.
                intId = c.getInt(idIndex);
                consecDays = c.getInt(consecIndex);
                nextDueString = c.getString(nextDueIndex);

                Log.i("nextdue",nextDueString);

                retentionInt = c.getInt(retentionIndex);
                // The enabled state decides which of the three display paths runs below.
                enabledBoolean = c.getInt(enabledIndex) == 1;
                topicText.setText(c.getString(topicIndex));
                contentText.setText(c.getString(contentIndex));
                overDueBoolean = c.getInt(overdueIndex) == 1;

// if the item is currently enabled
                if(enabledBoolean){

                    // Enabled items get the strong text colour and the R.string.enable label;
                    // onDisable sets the same pair when it re-enables.
                    enabledButton.setTextColor(getResources().getColor(R.color.strongStrengthText));
                    enabledButton.setText(getString(R.string.enable));
// && already over due
                    if(overDueBoolean){
                        // The interval grows by one day per review. For example, a stored 3
                        // becomes 4, so the next due date is four days after today.
                        consecDays++;

                        // Joda-Time adds whole calendar days and carries over month and year ends
                        // before converting back to java.util.Date.
                        Date datePlusDays = new DateTime(today).plusDays(consecDays).toDate();
                        newDue = format.format(datePlusDays);
                        String consecString = "Next Due - " + newDue;
                        nextDueText.setText(consecString);
                        Log.i("conseccstring", consecString);

// update their retention
                            retentionInt += 30;
                            // These are four separate statements, each writing one column of the
                            // same row by id. They use the local values computed above, for
                            // example retention 190 plus 30 gives 220. Clearing overDue last means
                            // the row leaves the overdue query only after the other columns are
                            // written.
                            myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id =" + intId);
// update their nextDue
                            myDatabase.execSQL("UPDATE itemTable SET nextDue = '" + newDue + "' WHERE id =" + intId);
// increase their consecutiveDays
                            myDatabase.execSQL("UPDATE itemTable SET consecutiveDays = " + consecDays + " WHERE id =" + intId);
// set their overDue status to 0
                           myDatabase.execSQL("UPDATE itemTable SET overDue = 0 WHERE id =" + intId);

                    } else {
                        // Not overdue: the stored date is shown as it is and nothing is written.
                        String wholeNextDueString = "Next Due - " + nextDueString;
                        nextDueText.setText(wholeNextDueString);
                    }

                } else {

                    // Disabled items have no schedule, so the date is replaced by N.A. and the
                    // review update is skipped.
                    enabledButton.setTextColor(getResources().getColor(R.color.colorAccent));
                    enabledButton.setText(getString(R.string.disable));

                    nextDueText.setText("Next Due - N.A.");
                }

                // Up to 200 is Weak, 201 to 400 is Medium and above 400 is Strong; 220 gives
                // Medium. Weak sets no colour here, so the layout's colour stays.
                if(retentionInt <= 200){
                    strength = "Weak";
                } else if (retentionInt <= 400){
                    strength = "Medium";
                    memoryStrengthText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    strength = "Strong";
                    memoryStrengthText.setTextColor(getResources().getColor(R.color.strongStrengthText));
                }

                // The prefix comes from a string resource and is joined with a space.
                wholeStrength = getString(R.string.strength) + " " + strength;

                memoryStrengthText.setText(wholeStrength);

                // The cursor and the database are closed before the views are changed further;
                // later handlers open their own.
                c.close();
                myDatabase.close();

                // After a flag A review the screen becomes a confirmation only. The action
                // buttons, the long-term section and the note are hidden, so of the clickable
                // views only the back arrow stays visible.
                sTMemorizeButton.setVisibility(View.GONE);
                enabledButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                testButton.setVisibility(View.GONE);
                linearLT.setVisibility(View.GONE);
                // This replaces the strength text set just above, so in flag A the strength label
                // is not shown.
                memoryStrengthText.setText("Reviewed successfully!");
                noteText.setVisibility(View.GONE);

            }catch (Exception e){
                e.printStackTrace();
            }

        } else {
// otherwise the item is addressed by its position in the whole item list
        try{

            // Same steps as the flag A branch, but the row comes from the full list and every
            // button stays visible.
            SQLiteDatabase myDatabase = this.openOrCreateDatabase("Items", MODE_PRIVATE, null);

            // The order by topic must match the list that sent itemId, or the position points to
            // another row.
            Cursor c = myDatabase.rawQuery("SELECT * FROM itemTable ORDER BY topic", null);

            int idIndex = c.getColumnIndex("id");
            int topicIndex = c.getColumnIndex("topic");
            int contentIndex = c.getColumnIndex("content");
            int retentionIndex = c.getColumnIndex("retention");
            int nextDueIndex = c.getColumnIndex("nextDue");
            int consecIndex = c.getColumnIndex("consecutiveDays");
            int overdueIndex = c.getColumnIndex("overDue");
            int enabledIndex = c.getColumnIndex("enabled");

// position of the item in the list ordered by topic
            int itemId =  messageReceived.getIntExtra("itemId", -1);
            // Logs the list position used to pick the row.
            Log.i("ITEMID DELIVERY", String.valueOf(itemId));

            // itemId 0 is the first item alphabetically by topic.
            c.moveToFirst();
            c.moveToPosition(itemId);
            // The id, interval and stored date are read first because the update below needs them.
            intId = c.getInt(idIndex);
            consecDays = c.getInt(consecIndex);
            nextDueString = c.getString(nextDueIndex);

            Log.i("nextdue",nextDueString);

            // The retention read here decides both the strength label and the value the review
            // adds 30 to.
            retentionInt = c.getInt(retentionIndex);
            enabledBoolean = c.getInt(enabledIndex) == 1;
            topicText.setText(c.getString(topicIndex));
            contentText.setText(c.getString(contentIndex));
            overDueBoolean = c.getInt(overdueIndex) == 1;

// if the item is currently enabled
            if(enabledBoolean){

                // Also logs the overdue state, because it decides whether this view counts as a
                // review.
                enabledButton.setTextColor(getResources().getColor(R.color.strongStrengthText));
                enabledButton.setText(getString(R.string.enable));
                Log.i("overdueboolean", String.valueOf(overDueBoolean));

// && already over due
                if(overDueBoolean){
                    // This is the same review update as in flag A: interval plus one, next due in
                    // that many days and retention plus 30.
                    consecDays++;

                    // The new due date counts from today, not from the old due date, so a late
                    // review moves the whole schedule forward.
                    Date datePlusDays = new DateTime(today).plusDays(consecDays).toDate();
                    newDue = format.format(datePlusDays);
                    String consecString = "Next Due - " + newDue;
                    nextDueText.setText(consecString);
                    Log.i("conseccstring", consecString);

// update their retention
                    retentionInt += 30;
                    // Row values are written one column at a time, by primary key.
                    myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id =" + intId);
// update their nextDue
                    myDatabase.execSQL("UPDATE itemTable SET nextDue = '" + newDue + "' WHERE id =" + intId);
// increase their consecutiveDays
                    myDatabase.execSQL("UPDATE itemTable SET consecutiveDays = " + consecDays + " WHERE id =" + intId);
// set their overDue status to 0
                    myDatabase.execSQL("UPDATE itemTable SET overDue = 0 WHERE id =" + intId);

                } else {
                    // Shows the stored date when the item is enabled but not yet due.
                    String wholeNextDueString = "Next Due - " + nextDueString;
                    nextDueText.setText(wholeNextDueString);
                }

            } else {

                // Same disabled display as in flag A.
                enabledButton.setTextColor(getResources().getColor(R.color.colorAccent));
                enabledButton.setText(getString(R.string.disable));

                nextDueText.setText("Next Due - N.A.");

            }

            // The same thresholds as above; for example 410 is past 400, so it shows Strong.
            if(retentionInt <= 200){
                strength = "Weak";
            } else if (retentionInt <= 400){
                strength = "Medium";
                memoryStrengthText.setTextColor(getResources().getColor(R.color.white));
            } else {
                strength = "Strong";
                memoryStrengthText.setTextColor(getResources().getColor(R.color.strongStrengthText));
            }

            wholeStrength = getString(R.string.strength) + " " + strength;

            memoryStrengthText.setText(wholeStrength);

            // Closing here means that onClick, onDelete, onDisable and onReset each reopen the
            // database.
            c.close();
            myDatabase.close();

        }catch (Exception e){
            // A failure is only printed; the screen stays open with partly filled views.
            e.printStackTrace();
        }
        }

    }

    /**
     * Only intId is kept. onCreate uses it only in the flag A branch, while flag B picks its row
     * from the itemId extra again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is saved under the key "intId", which onCreate reads back when the screen is
        // recreated.
        outState.putInt("intId", intId);
    }

    /**
     * Finds the row id for the current position, then dispatches on the clicked view. The back
     * arrow is handled after the branches.
     */
    @Override
    public void onClick(View v) {
        // The intent is read again because onCreate keeps no position or flag in fields.
        Intent messageReceived = getIntent();

        // The row lookup runs for every click, including the back arrow, before the switch.
        if(messageReceived.getStringExtra("flag").equals("A")) {
            try {
                SQLiteDatabase myDatabase = this.openOrCreateDatabase("Items", MODE_PRIVATE, null);
                // This query is built the same way as onCreate's first-launch query so the
                // position maps to the same kind of list.
                Cursor c = myDatabase.rawQuery("SELECT * FROM itemTable WHERE overDue = 1 ORDER BY topic", null);

// position of the item among the overdue items
                int itemId = messageReceived.getIntExtra("alertId", -1);

                // Positions the cursor on the row given by alertId, with the same zero-based
                // meaning as in onCreate.
                c.moveToFirst();
                c.moveToPosition(itemId);

                int idIndex = c.getColumnIndex("id");

                // The primary key, not the position, is passed on to other screens, so their
                // lookup does not depend on list order.
                int sTId = c.getInt(idIndex);
                c.close();
                myDatabase.close();

                // The back arrow has no case here; an unmatched id falls through the switch
                // without action.
                switch (v.getId()) {
                    case R.id.sTMemorizeButton:
// pass sTId to short term activity
                        Intent sTIntent = new Intent(getApplicationContext(), ShortTermActivity.class);
                        // The short-term memorizing activity reads the row id from the "sTId"
                        // extra.
                        sTIntent.putExtra("sTId", sTId);
                        startActivity(sTIntent);
                        Log.i("ITEMID PASSING", String.valueOf(sTIntent));
                        // The animation is set right after startActivity so the new screen slides
                        // in from the right.
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        break;

                    // The dialog only collects a yes or no answer; onDisable decides the direction
                    // from enabledBoolean.
                    case R.id.enabledButton:
// ask for confirmation before toggling
                        DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener also gets the negative button; only the positive
                                // one acts, and No just closes the dialog.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    onDisable();
                                }
                            }
                        };
                        // The builder is tied to this activity, so the dialog shows over this
                        // screen.
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                        // Yes and No share one listener, which tells them apart by the which
                        // argument.
                        builder1.setMessage("Are you sure? This will reset your revision schedule.").setPositiveButton("Yes", dialogClickListener1).setNegativeButton("No", dialogClickListener1).show();
                        break;

                    // Reset clears only the memory strength; onReset runs after confirmation.
                    case R.id.resetButton:
                        DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    onReset();
                                }
                            }
                        };

                        // Shown before onReset runs, so No leaves retention unchanged.
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                        builder2.setMessage("Are you sure? This will reset your memory strength.").setPositiveButton("Yes", dialogClickListener2).setNegativeButton("No", dialogClickListener2).show();
                        break;

                    // Delete is confirmed before onDelete removes the row.
                    case R.id.deleteButton:
                        DialogInterface.OnClickListener dialogClickListener3 = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    onDelete();
                                }
                            }
                        };

                        // Only Yes reaches onDelete, which also leaves the screen.
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                        builder3.setMessage("Are you sure? Your item will be lost forever.").setPositiveButton("Yes", dialogClickListener3).setNegativeButton("No", dialogClickListener3).show();
                        break;

                    // Starts the test screen for the same row.
                    case R.id.testButton:

// pass sTId to test activity
                        Intent testIntent = new Intent(getApplicationContext(), TestActivity.class);
                        // The test activity reads the row id from the "tId" extra, a different key
                        // from the memorize screen.
                        testIntent.putExtra("tId", sTId);
                        startActivity(testIntent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        break;
                }

            } catch (Exception e) {
                // A failed lookup skips the switch, but the back arrow check below still runs
                // because it is outside the try.
                e.printStackTrace();
            }

        } else {

    // The list branch repeats the same dispatch with the position from "itemId".
    try{
        SQLiteDatabase myDatabase = this.openOrCreateDatabase("Items", MODE_PRIVATE, null);
        // Must keep the same order by topic as onCreate's list query.
        Cursor c = myDatabase.rawQuery("SELECT * FROM itemTable ORDER BY topic", null);

// position of the item in the list ordered by topic
        int itemId =  messageReceived.getIntExtra("itemId", -1);

        // The cursor is moved to the clicked item's row before its id is read.
        c.moveToFirst();
        c.moveToPosition(itemId);

        int idIndex = c.getColumnIndex("id");

        // The cursor and database are closed before any dialog or activity starts, so nothing
        // stays open while the user decides.
        int sTId = c.getInt(idIndex);
        c.close();
        myDatabase.close();

        // Dispatch is the same as in the flag A branch.
        switch (v.getId()) {
            case R.id.sTMemorizeButton:
// pass sTId to short term activity
                Intent sTIntent = new Intent(getApplicationContext(), ShortTermActivity.class);
                // Passes the row id under "sTId".
                sTIntent.putExtra("sTId", sTId);
                startActivity(sTIntent);
                Log.i("ITEMID PASSING", String.valueOf(sTIntent));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            // Toggles the enabled state after confirmation.
            case R.id.enabledButton:
// ask for confirmation before toggling
                DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            onDisable();
                        }
                    }
                };
                // The prompt warns that the schedule changes; re-enabling in onDisable restarts
                // the interval at one day.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
                builder1.setMessage("Are you sure? This will reset your revision schedule.").setPositiveButton("Yes", dialogClickListener1).setNegativeButton("No", dialogClickListener1).show();
                break;

            // Reset of memory strength, after confirmation.
            case R.id.resetButton:
                DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            onReset();
                        }
                    }};

                // No does nothing; Yes calls onReset.
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setMessage("Are you sure? This will reset your memory strength.").setPositiveButton("Yes", dialogClickListener2).setNegativeButton("No", dialogClickListener2).show();
                break;

            // Deletion, after confirmation.
            case R.id.deleteButton:
                DialogInterface.OnClickListener dialogClickListener3 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            onDelete();
                        }
                    }};

                // Only the positive button leads to onDelete.
                AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                builder3.setMessage("Are you sure? Your item will be lost forever.").setPositiveButton("Yes", dialogClickListener3).setNegativeButton("No", dialogClickListener3).show();
                break;

            // Test screen for the same row.
            case R.id.testButton:

// pass sTId to test activity
                Intent testIntent = new Intent(getApplicationContext(), TestActivity.class);
                // Uses the "tId" extra key, as in the flag A branch.
                testIntent.putExtra("tId", sTId);
                startActivity(testIntent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }

    }catch(Exception e){
        // The error is printed and handling continues with the back arrow check.
        e.printStackTrace();
    }
        }

        // The back arrow is checked outside both branches and their try blocks, so it works even
        // when the row lookup failed.
        if(v.getId() == R.id.backArrow) {
            // Goes to the list through the overridden onBackPressed, not a plain finish.
            onBackPressed();
        }
    }

    /**
     * Deletes the shown row by primary key after confirmation, then returns to the list.
     */
    public void onDelete(){
        Intent messageReceived = getIntent();
        if(messageReceived.getStringExtra("flag").equals("A")) {

            try {

                SQLiteDatabase myDatabase = this.openOrCreateDatabase("Items", MODE_PRIVATE, null);

                // The row is found again by position, the same way onClick found it.
                Cursor c = myDatabase.rawQuery("SELECT * FROM itemTable WHERE overDue = 1 ORDER BY topic", null);

// position of the item among the overdue items
                int itemId = messageReceived.getIntExtra("alertId", -1);

                c.moveToFirst();
                c.moveToPosition(itemId);

                int idIndex = c.getColumnIndex("id");

                // The id is read before the cursor closes; the DELETE then uses only the id.
                int id = c.getInt(idIndex);
                c.close();

                // Deletion by primary key removes exactly the one row with that id.
                myDatabase.execSQL("DELETE FROM itemTable WHERE id = " + id);
                myDatabase.close();
                Toast.makeText(this, "Item deleted", Toast.LENGTH_SHORT).show();
                // Leaves at once so the screen does not keep showing a deleted row.
                onBackPressed();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

    // The list branch uses the same steps with the "itemId" position.
    try {

        SQLiteDatabase myDatabase = this.openOrCreateDatabase("Items", MODE_PRIVATE, null);

        // Same order as the list that sent the position.
        Cursor c = myDatabase.rawQuery("SELECT * FROM itemTable ORDER BY topic", null);

// position of the item in the list ordered by topic
        int itemId = messageReceived.getIntExtra("itemId", -1);

        c.moveToFirst();
        c.moveToPosition(itemId);

        int idIndex = c.getColumnIndex("id");

        // The primary key of the row to remove.
        int id = c.getInt(idIndex);
        c.close();

        // Removes the row; the list reached by onBackPressed is recreated and no longer includes
        // it.
        myDatabase.execSQL("DELETE FROM itemTable WHERE id = " + id);
        myDatabase.close();
        Toast.makeText(this, "Item deleted", Toast.LENGTH_SHORT).show();
        // Returns to a new list screen and finishes this one.
        onBackPressed();

    } catch (Exception e) {
        e.printStackTrace();
    }
        }
    }

// toggles the item between enabled and disabled once the user has confirmed
    public void onDisable(){
        // Works in both directions; which one depends on enabledBoolean, the value read in onCreate
        // and kept in step here, not a fresh read of the column.
        Intent messageReceived = getIntent();
        // The branch only changes which query and extra are used to find the row id.
        if(messageReceived.getStringExtra("flag").equals("A")) {
        try{
            SQLiteDatabase myDatabase = this.openOrCreateDatabase("Items", MODE_PRIVATE, null);
            // The row id is found by position again, with the same query as onClick.
            Cursor c = myDatabase.rawQuery("SELECT * FROM itemTable WHERE overDue = 1 ORDER BY topic", null);

// position of the item among the overdue items
            int itemId =  messageReceived.getIntExtra("alertId", -1);

            c.moveToFirst();
            c.moveToPosition(itemId);

            int idIndex = c.getColumnIndex("id");

            // The cursor is closed but the database stays open for the writes below.
            int sTId = c.getInt(idIndex);
            c.close();

// check if enabled or disabled
                if (enabledBoolean) {
                    // Disabling writes only enabled = 0; nextDue, consecutiveDays, retention and
                    // overDue keep their stored values.
                    enabledButton.setTextColor(getResources().getColor(R.color.colorAccent));
                enabledButton.setText(getString(R.string.disable));
                    nextDueText.setText("Next Due - N.A.");

// set the boolean to false
                    enabledBoolean = false;
                    // The field was already flipped above, so the next call goes the other way.
                    myDatabase.execSQL("UPDATE itemTable SET enabled = 0 WHERE id =" + sTId);
                    Toast.makeText(this, "Disabled", Toast.LENGTH_SHORT).show();

                } else {
                    // Enabling restarts the schedule rather than resuming it. Retention is left as
                    // it is.
                    enabledButton.setTextColor(getResources().getColor(R.color.strongStrengthText));
                    enabledButton.setText(getString(R.string.enable));
                    enabledBoolean = true;
                    // Interval 1 puts the next due date one day after the moment the screen
                    // opened.
                    consecDays = 1;
                    // Joda-Time adds the day, crossing a month or year end if needed.
                    Date datePlusDays = new DateTime(today).plusDays(consecDays).toDate();
                    newDue = format.format(datePlusDays);
                    String consecString = "Next Due - " + newDue;
                    nextDueText.setText(consecString);
                    Log.i("conseccstring", consecString);

// update their nextDue
                    myDatabase.execSQL("UPDATE itemTable SET nextDue = '" + newDue + "' WHERE id =" + sTId);
// reset their consecutiveDays
                    myDatabase.execSQL("UPDATE itemTable SET consecutiveDays = " + consecDays + " WHERE id =" + sTId);
// set their overDue status to 0
                    myDatabase.execSQL("UPDATE itemTable SET overDue = 0 WHERE id =" + sTId);
// activate the item
                    myDatabase.execSQL("UPDATE itemTable SET enabled = 1 WHERE id =" + sTId);
                    Toast.makeText(this, "Enabled", Toast.LENGTH_SHORT).show();
                }
                // Closed after whichever branch ran.
                myDatabase.close();

        }catch(Exception e){
            e.printStackTrace();
        }

        } else {
            // List branch: the same toggle, with the row found by the "itemId" position.
            try{
                SQLiteDatabase myDatabase = this.openOrCreateDatabase("Items", MODE_PRIVATE, null);
                // Same ordering as onCreate so the position maps to the same row.
                Cursor c = myDatabase.rawQuery("SELECT * FROM itemTable ORDER BY topic", null);

// position of the item in the list ordered by topic
                int itemId =  messageReceived.getIntExtra("itemId", -1);

                c.moveToFirst();
                c.moveToPosition(itemId);

                int idIndex = c.getColumnIndex("id");

                // The id is read before the cursor closes; the writes below use it.
                int sTId = c.getInt(idIndex);
                c.close();

// check if enabled or disabled
                if (enabledBoolean) {
                    // The disabled display matches what onCreate shows for a disabled row.
                    enabledButton.setTextColor(getResources().getColor(R.color.colorAccent));
                    enabledButton.setText(getString(R.string.disable));
                    nextDueText.setText("Next Due - N.A.");

// set the boolean to false
                    enabledBoolean = false;
                    // Only the enabled column changes when disabling.
                    myDatabase.execSQL("UPDATE itemTable SET enabled = 0 WHERE id =" + sTId);
                    Toast.makeText(this, "Disabled", Toast.LENGTH_SHORT).show();

                } else {
                    // Re-enabling starts again at a one-day interval, as in the flag A branch.
                    enabledButton.setTextColor(getResources().getColor(R.color.strongStrengthText));
                     enabledButton.setText(getString(R.string.enable));
                     enabledBoolean = true;
                     // Field updated too, so the screen state matches the row without a new query.
                     consecDays = 1;
                     Date datePlusDays = new DateTime(today).plusDays(consecDays).toDate();
                     newDue = format.format(datePlusDays);
                     String consecString = "Next Due - " + newDue;
                     nextDueText.setText(consecString);
                     Log.i("conseccstring", consecString);

// update their nextDue
                    myDatabase.execSQL("UPDATE itemTable SET nextDue = '" + newDue + "' WHERE id =" + sTId);
// reset their consecutiveDays
                    myDatabase.execSQL("UPDATE itemTable SET consecutiveDays = " + consecDays + " WHERE id =" + sTId);
// set their overDue status to 0
                    myDatabase.execSQL("UPDATE itemTable SET overDue = 0 WHERE id =" + sTId);
// activate the item
                    myDatabase.execSQL("UPDATE itemTable SET enabled = 1 WHERE id =" + sTId);
                    // The row is now enabled, not overdue, and due one day after the screen
                    // opened.
                    Toast.makeText(this, "Enabled", Toast.LENGTH_SHORT).show();
                }
                myDatabase.close();

            }catch(Exception e){
        e.printStackTrace();
             }
            }
    }

    /**
     * Sets the row's retention to 0 and updates the strength label; the schedule columns and the
     * enabled flag are not touched.
     */
    public void onReset(){
        Intent messageReceived = getIntent();
        // The branch only picks the query and the extra used to find the row.
        if(messageReceived.getStringExtra("flag").equals("A")) {
            try{
                SQLiteDatabase myDatabase = this.openOrCreateDatabase("Items", MODE_PRIVATE, null);
                // Row lookup by overdue position, as in onClick.
                Cursor c = myDatabase.rawQuery("SELECT * FROM itemTable WHERE overDue = 1 ORDER BY topic", null);

// position of the item among the overdue items
                int itemId =  messageReceived.getIntExtra("alertId", -1);

                c.moveToFirst();
                c.moveToPosition(itemId);

                int idIndex = c.getColumnIndex("id");

                int sTId = c.getInt(idIndex);
                c.close();

                // Only the retention column is written.
                myDatabase.execSQL("UPDATE itemTable SET retention = 0 WHERE id =" + sTId);
                myDatabase.close();
                Toast.makeText(this, "Memory strength has been reset", Toast.LENGTH_SHORT).show();
                // The field is set to match the database so later reviews on this screen add 30
                // from zero.
                retentionInt = 0;

                // With retentionInt just set to 0 only the Weak branch can run, and it puts back
                // the Weak colour over the previous strength colour.
                if(retentionInt <= 200){
                    strength = "Weak";
                    memoryStrengthText.setTextColor(getResources().getColor(R.color.colorAccent));
                } else if (retentionInt <= 400){
                    strength = "Medium";
                    memoryStrengthText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    strength = "Strong";
                    memoryStrengthText.setTextColor(getResources().getColor(R.color.strongStrengthText));
                }

                // Rebuilds the label text with the same prefix as onCreate.
                wholeStrength = getString(R.string.strength) + " " + strength;
                memoryStrengthText.setText(wholeStrength);
            }catch(Exception e){
                e.printStackTrace();
            }

        } else {

    // List branch: same reset, with the row found by the "itemId" position.
    try{
SQLiteDatabase myDatabase = this.openOrCreateDatabase("Items", MODE_PRIVATE, null);
        // Same ordering as the list that sent itemId.
        Cursor c = myDatabase.rawQuery("SELECT * FROM itemTable ORDER BY topic", null);

// position of the item in the list ordered by topic
            int itemId =  messageReceived.getIntExtra("itemId", -1);

        c.moveToFirst();
        c.moveToPosition(itemId);

                int idIndex = c.getColumnIndex("id");

                // Primary key of the row to reset.
                int sTId = c.getInt(idIndex);
                c.close();

// Sets retention to zero by id.
myDatabase.execSQL("UPDATE itemTable SET retention = 0 WHERE id =" + sTId);
                myDatabase.close();
                Toast.makeText(this, "Memory strength has been reset", Toast.LENGTH_SHORT).show();
                // The field is kept in step with the column just written.
                retentionInt = 0;

                if(retentionInt <= 200){
                    strength = "Weak";
                    memoryStrengthText.setTextColor(getResources().getColor(R.color.colorAccent));
                } else if (retentionInt <= 400){
                    strength = "Medium";
                    memoryStrengthText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    strength = "Strong";
                    memoryStrengthText.setTextColor(getResources().getColor(R.color.strongStrengthText));
                }

                // Shows the new label, which is Weak after a reset.
                wholeStrength = getString(R.string.strength) + " " + strength;
                memoryStrengthText.setText(wholeStrength);
        }catch(Exception e){
            e.printStackTrace();
        }
        }
    }

    /**
     * Replaces the default back behaviour with a fresh ItemListActivity and then finishes this
     * screen. System back, the back arrow and onDelete all end up here.
     */
    @Override
    public void onBackPressed() {
        Intent intentHome = new Intent(this, ItemListActivity.class);
        startActivity(intentHome);
        finish();
        // The reverse slide makes the list appear to return from the left.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
