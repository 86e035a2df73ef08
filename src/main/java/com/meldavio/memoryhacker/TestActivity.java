/*
 * Runs a fill-in-the-blank recall test on one stored item, whose id arrives as the "tId" intent
 * extra and whose topic and content are read from itemTable in the "Items" database. Pressing
 * start or reset hides random words of the content behind dashes and records those words in
 * extractList. Pressing submit compares the typed words with that list and, on a match, raises the
 * item's stored retention by two. extractList is the state shared between the two clicks, so
 * submit depends on a start or reset having filled it first.
 */
package com.meldavio.memoryhacker;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {

    TextView backArrow, headingText, contentText, topicText, instructionsText, resultsText;
    EditText editText;
    Button resetButton, submitButton, startButton;

    int length, randomOne, randomTwo, randomThree, itemId, retentionInt, idInt, newIdInt;
    boolean emptyHold;
    String testContentString, instructionsOne, instructionsTwo, correct, incorrect, dash, getContent, getTopic, editString, symbolless, answers; String[] contentArray; String[] editArray;
    /**
     * Holds the lowercased, symbol-stripped forms of the words hidden by the latest start or
     * reset; submit compares against it and then empties it.
     */
    List<String> extractList;
    Random rOne, rTwo, rThree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        backArrow = findViewById(R.id.backArrow); headingText = findViewById(R.id.headingText); resetButton = findViewById(R.id.resetButton);
        submitButton = findViewById(R.id.submitButton); editText = findViewById(R.id.editText); contentText = findViewById(R.id.contentText);
        topicText = findViewById(R.id.topicText); instructionsText = findViewById(R.id.instructionsText); resultsText = findViewById(R.id.resultsText);
        startButton = findViewById(R.id.startButton);

        backArrow.setOnClickListener(this); resetButton.setOnClickListener(this); submitButton.setOnClickListener(this);
        startButton.setOnClickListener(this);

        instructionsOne = "Try to remember your item and fill in the blank by writing your answer below:";
        instructionsTwo = "Try to remember your item and fill in the blanks by writing your answers below. Write your words in any order with a space in between in the text box:";
        correct = "Correct";
        incorrect = "Incorrect";
        dash = "_____";

        // -1 is the fallback when the intent carries no "tId" extra.
        itemId = getIntent().getIntExtra("tId", -1);

        rOne = new Random(); rTwo = new Random(); rThree = new Random();

        extractList = new ArrayList<>();
        instructionsText.setVisibility(View.GONE);
        // Only the start button shows at first; onClick brings in the input, submit, reset and
        // result views as the test proceeds.
        startButton.setVisibility(View.VISIBLE); submitButton.setVisibility(View.GONE); resetButton.setVisibility(View.GONE); editText.setVisibility(View.GONE);
        resultsText.setVisibility(View.GONE);



        try {
            //grab info
            SQLiteDatabase database = this.openOrCreateDatabase("Items", MODE_PRIVATE, null);
            // Reads only topic and content for the first display; onClick repeats the query on
            // every click and also takes id and retention.
            Cursor c = database.rawQuery("SELECT * FROM itemTable WHERE id = " + itemId, null);

            //move to first row of cursor
            c.moveToFirst();

            //get column indexes
            int topicIndex = c.getColumnIndex("topic");
            int contentIndex = c.getColumnIndex("content");

            getTopic = c.getString(topicIndex);
            getContent = c.getString(contentIndex);

            topicText.setText(getTopic);
            contentText.setText(getContent);

            //close cursor
            c.close();
            database.close();
        } catch (Exception e) {
            // A failed read is only logged, and the topic and content views keep their layout
            // text.
            e.printStackTrace();
        }


    } //onCreate()

    @Override
    public void onClick(View v) {
        // These steps run for every click handled here, the back arrow included, before the switch
        // picks the action.
        startButton.setVisibility(View.GONE);
        instructionsText.setVisibility(View.VISIBLE);

        itemId = getIntent().getIntExtra("tId", -1);

        try {
            //grab info
            SQLiteDatabase database = this.openOrCreateDatabase("Items", MODE_PRIVATE, null);
            Cursor c = database.rawQuery("SELECT * FROM itemTable WHERE id = " + itemId, null);

            //move to first row of cursor
            c.moveToFirst();

            //get column indexes
            int idIndex = c.getColumnIndex("id");
            int topicIndex = c.getColumnIndex("topic");
            int contentIndex = c.getColumnIndex("content");
            int retentionIndex = c.getColumnIndex("retention");

            getTopic = c.getString(topicIndex);
            getContent = c.getString(contentIndex);

            idInt = c.getInt(idIndex);
            // Retention is re-read on each click, so the increment below builds on the stored
            // value rather than on an earlier copy.
            retentionInt = c.getInt(retentionIndex);

            //close cursor
            c.close();

            switch (v.getId()) {
                case R.id.backArrow:
                    onBackPressed();
                    break;

                case R.id.submitButton:
                    //grab values for comparison/evaluation and setting text
                    answers = editText.getText().toString().trim();
                    answers = answers.toLowerCase(); //strip symbols and capitalizations for evaluation comparison against extract array items
                    // Strips the same symbol set that is stripped from the content during start or
                    // reset, so both sides of the comparison are normalised alike.
                    answers = answers.replaceAll("[.^:,\"/]", "");
                    // Splits on single spaces, e.g. "Cat, the" becomes ["cat", "the"], which
                    // matches a hidden list ["the", "cat"]; an empty box yields [""].
                    ArrayList<String> listReadyAnswers = new ArrayList<>(Arrays.asList(answers.split(" ")));

                    Log.i("checkinglist", listReadyAnswers.toString());
                    Log.i("checkinglistextract", extractList.toString());

                    //visibility switches
                    editText.setVisibility(View.GONE);
                    submitButton.setVisibility(View.GONE);
                    resetButton.setVisibility(View.VISIBLE);
                    resultsText.setVisibility(View.VISIBLE);

                    //comparison and evaluation
                    if (listEqualsIgnoreOrder(extractList, listReadyAnswers)) {
                        //correct
                        resultsText.setText(correct);
                        resultsText.setTextColor(getResources().getColor(R.color.strongStrengthText));

                        //retention increment
                        retentionInt += 2;

                        // Runs on the database opened at the top of this click, which stays open
                        // until after the switch.
                        database.execSQL("UPDATE itemTable SET retention = " + retentionInt + " WHERE id = " + idInt);
                    } else {
                        //there is at least one difference; not correct
                        //incorrect
                        resultsText.setText(incorrect);
                        resultsText.setTextColor(getResources().getColor(R.color.colorAccent));
                    }

                    //clean up
                    editText.getText().clear();
                    // Emptied so that the next start or reset collects a fresh set of hidden words
                    // instead of adding to the old ones.
                    extractList.clear();

                    break;

                case R.id.resetButton: case R.id.startButton: //pass through on purpose

                    //content processing
                    length = getContent.length();

                    // contentArray keeps the original words for display, and chosen slots are
                    // overwritten with the dash.
                    contentArray = getContent.split("\\s");

                    //rejoin the words and strip punctuation
                    editString = TextUtils.join(" ", contentArray);
                    symbolless = editString.replaceAll("[.^:,\"/]", "");

                    //change string to lowercase to simplify restore comparison
                    symbolless = symbolless.toLowerCase();
                    // The -1 limit keeps trailing empty tokens, so editArray has the same length
                    // and order as contentArray even when a token was only symbols, e.g. "a ,"
                    // gives ["a", ","] and ["a", ""].
                    editArray = symbolless.split("\\s", -1);

                    //set instructions text and strip random word from content and insert into string for passing into test
                    if (length < 50 || contentArray.length < 2) {
                        //one word
                        randomOne = rOne.nextInt(contentArray.length);

                        // One word is hidden when the content has under 50 characters or only one
                        // word, e.g. 40 characters of eight words.
                        extractList.add(editArray[randomOne]);

                        //replace one random element with a dash
                        contentArray[randomOne] = dash;

                        instructionsText.setText(instructionsOne);

                    } else if (length >= 100 && contentArray.length >= 3) {
                        //three words
                        randomOne = rOne.nextInt(contentArray.length);
                        // Three words are hidden only with at least 100 characters and three
                        // words, e.g. 120 characters of 20 words; 120 characters of two words
                        // falls through to the two-word case.
                        randomTwo = rTwo.nextInt(contentArray.length);
                        randomThree = rThree.nextInt(contentArray.length);

                        // Redraws until the indexes differ. This branch is taken only with three
                        // words or more, so both loops end.
                        while (randomTwo == randomOne) {
                            randomTwo = rTwo.nextInt(contentArray.length);
                        }

                        while (randomThree == randomTwo || randomThree == randomOne) {
                            randomThree = rThree.nextInt(contentArray.length);
                        }

                        extractList.add(editArray[randomOne]);
                        extractList.add(editArray[randomTwo]);
                        extractList.add(editArray[randomThree]);

                        //replace three random elements with a dash
                        contentArray[randomOne] = dash;
                        contentArray[randomTwo] = dash;
                        contentArray[randomThree] = dash;

                        instructionsText.setText(instructionsTwo);

                    } else {
                        //two words
                        randomOne = rOne.nextInt(contentArray.length);
                        // Reaching this case means the first test failed, so there are at least
                        // two words and the redraw loop below ends; e.g. 70 characters of 12 words
                        // hides two.
                        randomTwo = rTwo.nextInt(contentArray.length);

                        while (randomTwo == randomOne) {
                            randomTwo = rTwo.nextInt(contentArray.length);
                        }

                        // Entries come from editArray at the same indexes that are dashed in
                        // contentArray, so the expected answers are the normalised forms of the
                        // hidden words.
                        extractList.add(editArray[randomOne]);
                        extractList.add(editArray[randomTwo]);

                        //replace two random elements with a dash
                        contentArray[randomOne] = dash;
                        contentArray[randomTwo] = dash;

                        instructionsText.setText(instructionsTwo);

                    } //conditionals for changing instruction text and stripping content

                    //visibility switches
                    editText.setVisibility(View.VISIBLE);
                    submitButton.setVisibility(View.VISIBLE);
                    resetButton.setVisibility(View.GONE);
                    resultsText.setVisibility(View.GONE);

                    //fitting content
                    testContentString = TextUtils.join(" ", contentArray);
                    contentText.setText(testContentString);

                    Log.i("checkingRESET", extractList.toString());

                    break;
            } //switch
            database.close();
        } catch (Exception e) {
            // Any failure, such as a cursor with no row for the id, is only logged, and the screen
            // stays as far as this click got.
            e.printStackTrace();
        }
    } //onClick()

    /**
     * Set comparison, so order is ignored and duplicates collapse: ["cat","cat"] equals ["cat"].
     */
    public static <T> boolean listEqualsIgnoreOrder(List<T> list1, List<T> list2) {
        return new HashSet<>(list1).equals(new HashSet<>(list2));
    } //listEqualsIgnoreOrder()

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // finish() closes this screen, and the transition override just after it replaces the
        // default exit animation with a slide to the right.
        this.finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    } //onBackPressed()
}
