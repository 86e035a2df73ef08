/*
 * Lists the items flagged overdue in the shared Items database, sorted by topic, and opens
 * ItemViewActivity for a tapped row. onCreate first re-checks each flagged row's nextDue date
 * against today and rewrites its overDue flag. It then reads the still-flagged rows again into a
 * topic-to-content map. A TreeMap orders that map into SimpleAdapter rows, so a row's list
 * position is its index in topic order.
 */
package com.meldavio.memoryhacker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class AlertsActivity extends AppCompatActivity implements View.OnClickListener {

    ListView itemList;
    TextView itemListTopic, itemListContent, textItemTab, backArrow, seeAllText;
    SimpleDateFormat format;
    Date today;
    /**
     * Scratch values for the overdue pass in onCreate, overwritten on each cursor row.
     */
    int dueComparison, newId;
    String nextDueString;


    LinearLayout linearList, linearListTop;

    /**
     * Backing rows for the SimpleAdapter; each map holds one topic under "First Line" and its
     * content under "Second Line".
     */
    List<HashMap<String, String>> itemTopics = new ArrayList<HashMap<String,String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alerts);

        itemList = findViewById(R.id.itemList);
        itemListTopic = findViewById(R.id.itemListTopic);
        itemListContent = findViewById(R.id.itemListContent);
        textItemTab = findViewById(R.id.textItemTab);
        linearList = findViewById(R.id.linearList);
        linearListTop = findViewById(R.id.linearListTop);
        backArrow = findViewById(R.id.backArrow);
        seeAllText = findViewById(R.id.seeAllText);

        backArrow.setOnClickListener(this);
        seeAllText.setOnClickListener(this);

        // Must match the dd/MM/yyyy text FormActivity writes into nextDue, or parse throws and the
        // catch below ends the pass.
        format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        today = new Date();

        HashMap<String, String> map = new HashMap<String, String>();

        try {
            SQLiteDatabase db = openOrCreateDatabase("Items", Context.MODE_PRIVATE, null);
            // Creates the table on a first run so the select below finds it; the same schema
            // string is repeated in each screen that opens the database.
            db.execSQL("CREATE TABLE IF NOT EXISTS itemTable (id INTEGER PRIMARY KEY, topic TEXT, content TEXT, retention INTEGER(3), nextDue TEXT, consecutiveDays INTEGER(3), overDue BOOLEAN, enabled BOOLEAN)");
            // Only rows already flagged are re-checked, so this pass can clear a flag whose
            // nextDue is now later than today but does not raise new ones; SQLite matches overdue
            // to the overDue column regardless of case.
            Cursor cur = db.rawQuery("SELECT * FROM itemTable WHERE overdue = 1 ORDER BY topic", null);
            // On an empty result isAfterLast is already true, so the loop body never runs.
            cur.moveToFirst();
            int idIndex = cur.getColumnIndex("id");
            int nextDueIndex = cur.getColumnIndex("nextDue");
            while (!cur.isAfterLast()) {

                newId = cur.getInt(idIndex);
                nextDueString = cur.getString(nextDueIndex);

                Date nextDue = format.parse(nextDueString);

                // Compares calendar dates only, ignoring time of day: a nextDue equal to today
                // gives 0 and stays overdue, while tomorrow gives a positive value and clears the
                // flag.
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

        try {
            SQLiteDatabase db = openOrCreateDatabase("Items", Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS itemTable (id INTEGER PRIMARY KEY, topic TEXT, content TEXT, retention INTEGER(3), nextDue TEXT, consecutiveDays INTEGER(3), overDue BOOLEAN, enabled BOOLEAN)");
            // Queried again after the updates, so rows cleared above drop out of the list.
            Cursor cur = db.rawQuery("SELECT * FROM itemTable WHERE overdue = 1 ORDER BY topic", null);
            cur.moveToFirst();
            int topicIndex = cur.getColumnIndex("topic");
            int contentIndex = cur.getColumnIndex("content");
            while (!cur.isAfterLast()) {
                // Duplicate topics collapse to one entry, and the content of the row read last
                // wins.
                map.put(cur.getString(topicIndex), cur.getString(contentIndex));
                cur.moveToNext();
            }
            cur.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // TreeMap orders keys by String.compareTo, which is case-sensitive: "Zebra" sorts before
        // "apple".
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
                viewAct.putExtra("flag", "A");
                // position is the row's index in topic order, e.g. the third row sends 2; total is
                // the number of rows shown.
                viewAct.putExtra("alertId", position);
                int totalForward = itemList.getAdapter().getCount();
                viewAct.putExtra("total", totalForward);
                startActivity(viewAct);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });
    }

    @Override
    public void onClick(View v) {

        Intent backItem = new Intent(this, ItemListActivity.class);

        switch(v.getId())
        {

            case R.id.backArrow:
                onBackPressed();
                break;

            // Unlike the back arrow, this does not finish the alerts screen.
            case R.id.seeAllText:
                startActivity(backItem);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

        }

    }

    @Override
    public void onBackPressed() {

        // Starts MainActivity as a new screen and finishes this one rather than popping the back
        // stack.
        Intent backItem = new Intent(this, MainActivity.class);
        startActivity(backItem);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }



}
