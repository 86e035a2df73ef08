/*
 * Collects a new topic and its content, rejects a topic already in itemTable or a blank field, and
 * inserts the item as due today. onSave runs the duplicate check first, then the completeness
 * check, then the insert. On success it finishes and returns to ItemListActivity; the back button,
 * back arrow and system back return there without saving.
 */
package com.meldavio.memoryhacker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormActivity extends AppCompatActivity implements View.OnClickListener {

    Button backButton, saveButton;
    TextView addText, addTopicText, addItemText, backArrow, maxCharsTopic, maxCharsItem;
    EditText editTopic, editContent;
    String insert, topicString, contentString;
    /**
     * Set in onSave to true only when both trimmed fields hold text.
     */
    boolean editTextEmptyHold;
    boolean uniqueTopicHold;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form);

        backButton = findViewById(R.id.backButton);
        addText = findViewById(R.id.addText);
        editTopic = findViewById(R.id.editTopic);
        editContent = findViewById(R.id.editContent);
        saveButton = findViewById(R.id.saveButton);
        addTopicText = findViewById(R.id.addTopicText);
        backArrow = findViewById(R.id.backArrow);
        maxCharsTopic = findViewById(R.id.maxCharsTopic);
        maxCharsItem = findViewById(R.id.maxCharsItem);
        // Caps input at 50 characters for the topic and, below, 600 for the content.
        editTopic.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        addItemText = findViewById(R.id.addItemText);
        editContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(600)});

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backArrow.setOnClickListener(this);

    }

    @Override
    public void onClick(View whichBut) {
        switch(whichBut.getId()) {

            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.saveButton:
                onSave();
                break;
            case R.id.backArrow:
                onBackPressed();
                break;
        }

    }

    public void onSave()  {

        try {

            // Does not create itemTable; if it is missing, the query below throws and the catch
            // only prints the trace.
            final SQLiteDatabase db = openOrCreateDatabase("Items", Context.MODE_PRIVATE, null);
            // Trimming first means a topic of only spaces counts as empty, and " Topic" is checked
            // as a duplicate of "Topic".
            topicString = editTopic.getText().toString().trim();
            contentString = editContent.getText().toString().trim();
            Intent viewLink = new Intent(this, ItemListActivity.class);


            editTextEmptyHold = !TextUtils.isEmpty(topicString) && !TextUtils.isEmpty(contentString);

            // The exact match is case-sensitive under SQLite's default collation, so "Topic" and
            // "topic" can both be saved.
            Cursor uniqueCur = db.rawQuery("SELECT * FROM itemTable WHERE topic = ? ORDER BY topic", new String[] {topicString});
            uniqueCur.moveToFirst();

            if (uniqueCur.getCount() != 0) {
                Toast.makeText(this, "Topic already exists!", Toast.LENGTH_LONG).show();
            } else if(!editTextEmptyHold && !uniqueTopicHold) {
                    Toast.makeText(this, "Incomplete", Toast.LENGTH_LONG).show();
            } else {

                // nextDue starts as today's date and retention and consecutiveDays at 0, so the
                // next overdue pass in ItemListActivity compares it equal to today and flags it.
                Date date = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                String formattedDate = sdf.format(date);

                insert = "INSERT INTO itemTable (topic, content, retention, nextDue, consecutiveDays, overDue, enabled) VALUES (?, ? , 0, ?, 0, 0, 1)";
                    db.execSQL(insert, new Object[] {topicString, contentString, formattedDate});
                    Toast.makeText(this, "Saved!", Toast.LENGTH_LONG).show();
                    editTopic.getText().clear();
                    editContent.getText().clear();
                    // The form is finished so it does not remain beneath the list it opens.
                    finish();
                    startActivity(viewLink);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            uniqueCur.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {

        // Returns to the list by starting it anew; nothing typed is saved.
        Intent backItem = new Intent(this, ItemListActivity.class);
        startActivity(backItem);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

}
