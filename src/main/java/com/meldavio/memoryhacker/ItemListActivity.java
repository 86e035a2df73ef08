/*
 * Shows every item in the Items database as a topic-and-content row sorted by topic, and refreshes
 * each item's overDue flag as it loads. onCreate reads all rows into a topic-to-content map, then
 * makes a second pass that compares each nextDue date with today and writes overDue 1 or 0. This
 * pass can set the flag that AlertsActivity selects on. The sorted map feeds a SimpleAdapter: a
 * tapped row opens ItemViewActivity with its position, the add button opens FormActivity, and back
 * goes to MainActivity.
 */
package com.meldavio.memoryhacker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.joda.time.DateTimeComparator;

public class ItemListActivity extends AppCompatActivity implements View.OnClickListener {

    ListView itemList;
    TextView itemListTopic, itemListContent, itemAddButton, textItemTab, backArrow;
    SimpleDateFormat format;
    Date today;
    /**
     * Scratch values for the overdue pass, overwritten on each row.
     */
    int dueComparison, newId;
    String nextDueString;


    LinearLayout linearList, linearListTop;

    /**
     * Adapter rows in topic order; a row's index here is the position sent when it is tapped.
     */
    List<HashMap<String, String>> itemTopics = new ArrayList<HashMap<String,String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);

        itemList = findViewById(R.id.itemList);
        itemListTopic = findViewById(R.id.itemListTopic);
        itemListContent = findViewById(R.id.itemListContent);
        itemAddButton = findViewById(R.id.itemAddButton);
        textItemTab = findViewById(R.id.textItemTab);
        linearList = findViewById(R.id.linearList);
        linearListTop = findViewById(R.id.linearListTop);
        backArrow = findViewById(R.id.backArrow);

        itemAddButton.setOnClickListener(this);
        backArrow.setOnClickListener(this);

        format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // Taken once, so every row in the pass is compared against the same moment.
        today = new Date();

        HashMap<String, String> map = new HashMap<String, String>();

        try {
            SQLiteDatabase db = openOrCreateDatabase("Items", Context.MODE_PRIVATE, null);
            // Creates the table on a first launch so the select finds it; FormActivity's save does
            // not create the table itself.
            db.execSQL("CREATE TABLE IF NOT EXISTS itemTable (id INTEGER PRIMARY KEY, topic TEXT, content TEXT, retention INTEGER(3), nextDue TEXT, consecutiveDays INTEGER(3), overDue BOOLEAN, enabled BOOLEAN)");
            Cursor cur = db.rawQuery("SELECT * FROM itemTable ORDER BY topic", null);
            cur.moveToFirst();
            int topicIndex = cur.getColumnIndex("topic");
            int contentIndex = cur.getColumnIndex("content");
            while (!cur.isAfterLast()) {
                // A topic appearing in more than one row keeps only the content of the last one
                // read.
                map.put(cur.getString(topicIndex), cur.getString(contentIndex));
                cur.moveToNext();
            }
            cur.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The list content is already captured above, so the flags written here affect later
        // screens, not this list.
        try {
            SQLiteDatabase db = openOrCreateDatabase("Items", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS itemTable (id INTEGER PRIMARY KEY, topic TEXT, content TEXT, retention INTEGER(3), nextDue TEXT, consecutiveDays INTEGER(3), overDue BOOLEAN, enabled BOOLEAN)");
            // Unlike AlertsActivity, this pass covers every row, so it can raise a flag as well as
            // clear it.
            Cursor cur = db.rawQuery("SELECT * FROM itemTable ORDER BY topic", null);
            cur.moveToFirst();
            int idIndex = cur.getColumnIndex("id");
            int nextDueIndex = cur.getColumnIndex("nextDue");
            while (!cur.isAfterLast()) {

                newId = cur.getInt(idIndex);
                nextDueString = cur.getString(nextDueIndex);

                // Parses the dd/MM/yyyy text FormActivity writes; a value that fails to parse
                // throws ParseException and ends the pass for all remaining rows.
                Date nextDue = format.parse(nextDueString);

                // Date-only comparison: a nextDue of today or earlier gives 0 or less and sets
                // overDue = 1, and a later date sets 0, so an item saved today is flagged at once.
                dueComparison = DateTimeComparator.getDateOnlyInstance().compare(nextDue, today);

                if (dueComparison <= 0) {
                    db.execSQL("UPDATE itemTable SET overDue = 1 WHERE id = " + newId);
                } else {
                    db.execSQL("UPDATE itemTable SET overDue = 0 WHERE id = " + newId);
                }

                cur.moveToNext();
            }
            cur.close();
            db.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        // String keys sort case-sensitively, so uppercase topics come before lowercase ones.
        TreeMap<String, String> sorted = new TreeMap<>();

        // Copy all data from map to treemap
        sorted.putAll(map);

        // Build the list rows from the TreeMap, which is naturally sorted
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            HashMap<String, String> firstLine = new HashMap<String, String>();
            firstLine.put("First Line", entry.getKey());
            firstLine.put("Second Line", entry.getValue());
            itemTopics.add(firstLine);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, itemTopics, R.layout.item_config_two, new String[] {"First Line", "Second Line"}, new int[] {R.id.itemListTopic, R.id.itemListContent});
        itemList.setAdapter(adapter);

        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent viewAct = new Intent(getApplicationContext(), ItemViewActivity.class);
                viewAct.putExtra("flag", "I");
                // position indexes the topic-sorted rows, e.g. the first row sends 0, and with
                // five rows total is 5.
                viewAct.putExtra("itemId", position);
                int totalForward = itemList.getAdapter().getCount();
                viewAct.putExtra("total", totalForward);
                startActivity(viewAct);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                Log.i("ITEMID PASSING", String.valueOf(position));
                Log.i("ITEMID TOTAL", Integer.toString(totalForward));

            }
        });
    }

    @Override
    public void onClick(View v) {

        Intent createItem = new Intent(this, FormActivity.class);

        switch(v.getId())
        {
            // The list is finished when the form opens; the form starts it again after saving or
            // going back.
            case R.id.itemAddButton:
                startActivity(createItem);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.backArrow:
                onBackPressed();
                break;

        }

    }

    @Override
    public void onBackPressed() {

        // Starts MainActivity anew and finishes, rather than returning to whatever screen opened
        // this list.
        Intent backItem = new Intent(this, MainActivity.class);
        startActivity(backItem);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }



}
