/*
 * Runs a 27-step drill for one stored item, alternating between showing the item and asking
 * questions that need a typed answer. onCreate reads the row named by the "sTId" intent extra and
 * shows its topic and content with the answer box hidden. Each Next press in onClick re-reads that
 * row and runs the step held in order. When the step advances, onClick also adds 2 to the row's
 * retention column. Steps that open a question advance at once, while steps that read an answer
 * refuse a blank one with a toast and stay put.
 */
package com.meldavio.memoryhacker;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class ShortTermActivity extends AppCompatActivity implements View.OnClickListener {

    TextView backArrow;
    TextView topicText;
    TextView contentText;
    EditText editText;
    TextView yourItemText;
    Button nextButton;

    /**
     * Topic of the item, filled in onCreate and filled again from the row on every press, since
     * onClick re-queries it.
     */
    String shortTermTopic;
    String editString;
    /**
     * True when the trimmed input has any text. It is set at the start of each onClick and read
     * only by the steps that require an answer.
     */
    boolean emptyHold;

    /**
     * Current step of the drill, from 1 to 27. After step 27 it wraps back to 1. Only a step that
     * advances changes it.
     */
    int order;

    /**
     * Row id and retention as read on the latest press. retentionInt is reloaded from the database
     * before each step, so the stored column, not this field, carries the running total between
     * presses.
     */
    int idInt;
    int retentionInt;

    /**
     * Content column of the item, shown whenever a step returns to the item view.
     */
    String getShortTermContent;

    /**
     * Sixteen prompts, picked by the step switch by name rather than in field order. The first
     * appears at steps 2, 11 and 20, and the third at steps 5, 12, 18 and 23. The sixteenth comes
     * at step 26, before the fifteenth at step 27.
     */
    String shortTermQuestionOne;
    String shortTermQuestionTwo;
    String shortTermQuestionThree;
    String shortTermQuestionFour;
    String shortTermQuestionFive;
    String shortTermQuestionSix;
    String shortTermQuestionSeven;
    String shortTermQuestionEight;
    String shortTermQuestionNine;
    String shortTermQuestionTen;
    String shortTermQuestionEleven;
    String shortTermQuestionTwelve;
    String shortTermQuestionThirteen;
    String shortTermQuestionFourteen;
    String shortTermQuestionFifteen;
    String shortTermQuestionSixteen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_term);

        nextButton = findViewById(R.id.nextButton);
        backArrow = findViewById(R.id.backArrow);
        topicText = findViewById(R.id.topicText);
        contentText = findViewById(R.id.contentText);
        editText = findViewById(R.id.editText);
        yourItemText = findViewById(R.id.yourItemText);

        nextButton.setOnClickListener(this);
        // Only these two views take clicks, and onClick tells them apart by view id.
        backArrow.setOnClickListener(this);

        // Starts at 2 because onCreate already shows the item, which is what step 1 does. The
        // first Next press therefore opens the first question.
        order = 2;


        //Short term questions
        shortTermQuestionOne = "What else does the item make you think about?";
        shortTermQuestionTwo = "Name a random object in front of you.";
        shortTermQuestionThree = "Write about the item you're memorizing.";
        shortTermQuestionFour = "Name three things similar to your item.";
        shortTermQuestionFive = "What do you visualize when you think about the item?";
        shortTermQuestionSix = "Name two colours.";
        shortTermQuestionSeven = "Name some things similar to your item.";
        shortTermQuestionEight = "What's directly in front of you?";
        shortTermQuestionNine = "Think about the weather right now.";
        shortTermQuestionTen = "Try to remember and write your item.";
        shortTermQuestionEleven = "Name five colours.";
        shortTermQuestionTwelve = "What could you do with the information in your item? Think about real world applications.";
        shortTermQuestionThirteen = "In completely different words, try to describe your item below. Write as much as possible.";
        shortTermQuestionFourteen = "If you could pick a color for your item, what would it be?";
        shortTermQuestionFifteen = "What incentive do you have for learning this item?";
        shortTermQuestionSixteen = "Try to say the item loudly. If you can't, try to say it in your thoughts.";

        Intent intent = getIntent();
        // A missing extra gives -1. The query then returns no row, getString on the empty cursor
        // throws, and the catch leaves topic and content unset.
        int id = intent.getIntExtra("sTId", -1);

        // Logs the id received, which is -1 when the extra is absent.
        Log.i("newitem", Integer.toString(id));

        try {

            SQLiteDatabase myDatabase = this.openOrCreateDatabase("Items", MODE_PRIVATE, null);
            // This class does not create itemTable. It reads the table that MainActivity.onCreate
            // creates, and a missing table throws into the catch below.
            Cursor c = myDatabase.rawQuery("SELECT * FROM itemTable WHERE id = " + id, null);
            c.moveToFirst();
            int topicIndex = c.getColumnIndex("topic");
            int contentIndex = c.getColumnIndex("content");

            shortTermTopic = c.getString(topicIndex);
            getShortTermContent = c.getString(contentIndex);

            topicText.setText(shortTermTopic);
            contentText.setText(getShortTermContent);


            // The drill opens in the item view: answer box hidden, topic, content and label
            // visible.
            editText.setVisibility(View.GONE);
            c.close();
            myDatabase.close();

        }

        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {

        // Read before the switch, so each step sees the text typed since the previous press. Steps
        // that advance clear the box, so the next read is empty unless the user types again.
        editString = editText.getText().toString().trim();
        emptyHold = !TextUtils.isEmpty(editString);

        //Get intent data
        Intent intent = getIntent();
        // onClick looks the row up again on every press, including back-arrow presses, rather than
        // reusing the values read in onCreate.
        int id = intent.getIntExtra("sTId", -1);

        Log.i("newitem", Integer.toString(id));

        try {

            SQLiteDatabase myDatabase = this.openOrCreateDatabase("Items", MODE_PRIVATE, null);
            // If the id matches no row, getString below throws, so the whole step is skipped with
            // nothing shown or written.
            Cursor c = myDatabase.rawQuery("SELECT * FROM itemTable WHERE id = " + id, null);
            c.moveToFirst();
            int idIndex = c.getColumnIndex("id");
            int topicIndex = c.getColumnIndex("topic");
            int contentIndex = c.getColumnIndex("content");
            int retentionIndex = c.getColumnIndex("retention");

            shortTermTopic = c.getString(topicIndex);
            getShortTermContent = c.getString(contentIndex);
            idInt = c.getInt(idIndex);
            // Retention rises by 2 on each step that advances. One full pass from step 2 round to
            // step 2 again is 27 steps and adds 54. SQLite does not enforce the INTEGER(3) width,
            // so the total can pass three digits.
            retentionInt = c.getInt(retentionIndex);


            switch (view.getId()) {


                case R.id.backArrow:
                    // onBackPressed finishes the activity, but execution continues in this method,
                    // so the cursor and database are still closed below.
                    onBackPressed();
                    break;

                case R.id.nextButton:

                    // Each branch either advances order by one and writes retention plus 2, or,
                    // for a blank answer on a step that reads one, shows a toast and changes
                    // nothing. In the second case the same step runs again on the next press.
                    switch (order) {

                        // Same as step 3. The cycle starts at 2 and wraps back to 1, which checks
                        // the answer to the last question of the cycle.
                        case 1:

                            if (emptyHold) {

                                topicText.setText(shortTermTopic);
                                contentText.setText(getShortTermContent);

                                // Clearing before hiding means step 2, which needs no answer,
                                // starts from an empty box.
                                editText.getText().clear();
                                editText.setVisibility(View.GONE);
                                topicText.setVisibility(View.VISIBLE);
                                yourItemText.setVisibility(View.VISIBLE);

                                // Moves back to 2, so the next press starts the question sequence
                                // over.
                                order++;

                                retentionInt = retentionInt + 2;

                                // Example: the row holds 40 when Next is pressed here.
                                // retentionInt becomes 42 and is written, and the next press reads
                                // 42 back from the row.
                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        // No answer check here: the previous step cleared and hid the box, so the
                        // input read above is empty, and requiring text would stall the drill.
                        case 2:

                            // Switches from item view to question view: the question replaces the
                            // content, topic and label are hidden, and the empty box appears.
                            contentText.setText(shortTermQuestionOne);
                            editText.getText().clear();
                            topicText.setVisibility(View.GONE);
                            yourItemText.setVisibility(View.GONE);
                            editText.setVisibility(View.VISIBLE);

                            order++;

                            retentionInt = retentionInt + 2;

                            myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            break;

                        // Requires an answer to the first question, then hides the box and shows
                        // the item again.
                        case 3:

                            if (emptyHold) {

                                topicText.setText(shortTermTopic);
                                contentText.setText(getShortTermContent);

                                editText.getText().clear();
                                editText.setVisibility(View.GONE);
                                topicText.setVisibility(View.VISIBLE);
                                yourItemText.setVisibility(View.VISIBLE);

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        // Second question, asked with the item hidden. Like step 2 it needs no
                        // answer because the box was just cleared and hidden.
                        case 4:

                            contentText.setText(shortTermQuestionTwo);
                            editText.getText().clear();
                            yourItemText.setVisibility(View.GONE);
                            topicText.setVisibility(View.GONE);
                            editText.setVisibility(View.VISIBLE);

                            order++;

                            retentionInt = retentionInt + 2;

                            myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            break;

                        // Requires an answer to the second question. The box stays visible and
                        // only the prompt changes, to the third question.
                        case 5:

                            if (emptyHold) {

                                contentText.setText(shortTermQuestionThree);
                                // The box is not hidden, so the next answer is typed straight into
                                // it. Because it was cleared, the check on the next step fails
                                // until new text is entered.
                                editText.getText().clear();

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        // After two answered questions the item is shown again.
                        case 6:

                            if (emptyHold) {

                                topicText.setText(shortTermTopic);
                                contentText.setText(getShortTermContent);

                                editText.getText().clear();
                                editText.setVisibility(View.GONE);
                                topicText.setVisibility(View.VISIBLE);
                                yourItemText.setVisibility(View.VISIBLE);

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        // Fourth question, which opens the box with the item hidden.
                        case 7:

                            contentText.setText(shortTermQuestionFour);
                            editText.getText().clear();
                            yourItemText.setVisibility(View.GONE);
                            topicText.setVisibility(View.GONE);
                            editText.setVisibility(View.VISIBLE);

                            order++;

                            retentionInt = retentionInt + 2;

                            myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            break;

                        // Steps 8 and 9 chain the fifth and sixth questions, each needing an
                        // answer to the one before.
                        case 8:

                            if (emptyHold) {

                                contentText.setText(shortTermQuestionFive);
                                editText.getText().clear();

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        case 9:

                            if (emptyHold) {

                                contentText.setText(shortTermQuestionSix);
                                editText.getText().clear();

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        // Requires an answer to the sixth question, then shows the item again.
                        case 10:

                            if (emptyHold) {

                                topicText.setText(shortTermTopic);
                                contentText.setText(getShortTermContent);

                                editText.getText().clear();
                                editText.setVisibility(View.GONE);
                                topicText.setVisibility(View.VISIBLE);
                                yourItemText.setVisibility(View.VISIBLE);

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        // A second round begins with the first question again.
                        case 11:

                            contentText.setText(shortTermQuestionOne);
                            editText.getText().clear();
                            yourItemText.setVisibility(View.GONE);
                            topicText.setVisibility(View.GONE);
                            editText.setVisibility(View.VISIBLE);

                            order++;

                            retentionInt = retentionInt + 2;

                            myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            break;

                        // Steps 12 to 14 move through the third, eleventh and seventh questions
                        // while the box stays open.
                        case 12:

                            if (emptyHold) {

                                contentText.setText(shortTermQuestionThree);
                                editText.getText().clear();

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        case 13:

                            if (emptyHold) {

                                contentText.setText(shortTermQuestionEleven);
                                editText.getText().clear();

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        case 14:

                            if (emptyHold) {

                                contentText.setText(shortTermQuestionSeven);
                                editText.getText().clear();

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        // The item is shown again after the answer to the seventh question.
                        case 15:

                            if (emptyHold) {

                                topicText.setText(shortTermTopic);
                                contentText.setText(getShortTermContent);

                                editText.getText().clear();
                                editText.setVisibility(View.GONE);
                                topicText.setVisibility(View.VISIBLE);
                                yourItemText.setVisibility(View.VISIBLE);

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        // Eighth question, which opens the box.
                        case 16:

                            contentText.setText(shortTermQuestionEight);
                            editText.getText().clear();
                            yourItemText.setVisibility(View.GONE);
                            topicText.setVisibility(View.GONE);
                            editText.setVisibility(View.VISIBLE);

                            order++;

                            retentionInt = retentionInt + 2;

                            myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            break;

                        // Steps 17 to 20 ask the ninth, third, tenth and first questions in turn.
                        // The tenth asks for the item from memory while it has been hidden since
                        // step 16, and step 20 requires that answer before moving on.
                        case 17:

                            if (emptyHold) {

                                contentText.setText(shortTermQuestionNine);
                                editText.getText().clear();

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        case 18:

                            if (emptyHold) {

                                contentText.setText(shortTermQuestionThree);
                                editText.getText().clear();

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        case 19:

                            if (emptyHold) {

                                contentText.setText(shortTermQuestionTen);
                                editText.getText().clear();

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        case 20:

                            if (emptyHold) {

                                contentText.setText(shortTermQuestionOne);
                                editText.getText().clear();

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        // The item is shown again after the answer to the first question.
                        case 21:

                            if (emptyHold) {

                                topicText.setText(shortTermTopic);
                                contentText.setText(getShortTermContent);

                                editText.getText().clear();
                                editText.setVisibility(View.GONE);
                                topicText.setVisibility(View.VISIBLE);
                                yourItemText.setVisibility(View.VISIBLE);

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        // The twelfth question opens the final round.
                        case 22:

                            contentText.setText(shortTermQuestionTwelve);
                            editText.getText().clear();
                            yourItemText.setVisibility(View.GONE);
                            topicText.setVisibility(View.GONE);
                            editText.setVisibility(View.VISIBLE);

                            order++;

                            retentionInt = retentionInt + 2;

                            myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            break;

                        // Steps 23 to 25 ask the third, thirteenth and fourteenth questions, each
                        // needing an answer to the one before.
                        case 23:

                            if (emptyHold) {

                                contentText.setText(shortTermQuestionThree);
                                editText.getText().clear();

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        case 24:

                            if (emptyHold) {

                                contentText.setText(shortTermQuestionThirteen);
                                editText.getText().clear();

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        case 25:

                            if (emptyHold) {

                                contentText.setText(shortTermQuestionFourteen);
                                editText.getText().clear();

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        // Shows the sixteenth prompt, which takes no typed answer. The box is
                        // cleared and hidden and the label appears, while topic stays hidden from
                        // step 22.
                        case 26:

                            if (emptyHold) {

                                contentText.setText(shortTermQuestionSixteen);
                                editText.getText().clear();

                                // Hiding the emptied box is what lets step 27 skip the answer
                                // check: the next press reads an empty input.
                                editText.setVisibility(View.GONE);
                                yourItemText.setVisibility(View.VISIBLE);

                                order++;

                                retentionInt = retentionInt + 2;

                                myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                            } else {
                                Toast.makeText(this, "Please write your answer!", Toast.LENGTH_SHORT).show();
                            }

                            break;

                        // No answer check: step 26 cleared and hid the box, so the input read at
                        // the top of onClick is empty here.
                        case 27:

                            // Last question of the cycle. Its input is opened here, and the next
                            // press runs step 1.
                            contentText.setText(shortTermQuestionFifteen);
                            editText.getText().clear();

                            // Wrapping to 1 shows the item again, then the sequence starts again
                            // from the first question. Retention keeps growing across passes.
                            order = 1;
                            // Undoes what step 26 changed: the label is hidden again and the box
                            // is shown for the fifteenth question.
                            yourItemText.setVisibility(View.GONE);
                            editText.setVisibility(View.VISIBLE);

                            // Retention is raised here as on every other advancing step, though
                            // order is set to 1 rather than incremented.
                            retentionInt = retentionInt + 2;

                            myDatabase.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);

                        break;

                    }

            }

            // Reached on every path that does not throw, including back-arrow presses and refused
            // blank answers.
            c.close();
            myDatabase.close();

        }

        catch (Exception e) {
            // Most steps increment order before their UPDATE runs, so an UPDATE that throws still
            // moves the drill on without storing the new retention.
            e.printStackTrace();
        }

    }

    /**
     * Serves both the system Back key and the back arrow. super finishes the activity, and the
     * call right after it picks the return slide animation.
     */
    public void onBackPressed() {

        super.onBackPressed();

        // Apply RETURN activity transition
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);

    }

}
