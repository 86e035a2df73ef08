/*
 * Marks each stored item as overdue or not when the screen is created, then acts as a menu that
 * opens one of three screens. onCreate opens the private "Items" SQLite database and creates
 * itemTable if it is absent. It then walks every row ordered by topic and rewrites each row's
 * overDue flag from its nextDue date. Each button starts its screen and finishes this activity, so
 * the menu is not left on the back stack behind the new screen.
 */
package com.meldavio.memoryhacker;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTimeComparator;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imageLogo;
    Button memorizeButton;
    Button alertsButton;
    Button aboutButton;
    TextView versionText;

    /**
     * Parses nextDue strings in dd/MM/yyyy form using the device's default locale.
     */
    SimpleDateFormat format;
    Date today;
    int newId;
    String nextDueString;
    int dueComparison;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        imageLogo = findViewById(R.id.imageLogo);
        memorizeButton = findViewById(R.id.memorizeButton);
        alertsButton = findViewById(R.id.alertsButton);
        aboutButton = findViewById(R.id.aboutButton);
        versionText = findViewById(R.id.versionText);

        memorizeButton.setOnClickListener(this);
        alertsButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);

        //Check for overdue items
        format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        // Only the calendar day matters: the comparator below ignores the time of day, so the hour
        // at which onCreate runs makes no difference.
        today = new Date();

        try {

            SQLiteDatabase myDatabase = this.openOrCreateDatabase("Items", MODE_PRIVATE, null);
            myDatabase.execSQL("CREATE TABLE IF NOT EXISTS itemTable (id INTEGER PRIMARY KEY, topic TEXT, content TEXT, retention INTEGER(3), nextDue TEXT, consecutiveDays INTEGER(3), overDue BOOLEAN, enabled BOOLEAN)");
            // On an empty table moveToFirst finds no row and isAfterLast is already true, so the
            // loop body never runs and no flag is touched.
            Cursor c = myDatabase.rawQuery("SELECT * FROM itemTable ORDER BY topic", null);
            c.moveToFirst();
            int idIndex = c.getColumnIndex("id");
            int nextDueIndex = c.getColumnIndex("nextDue");


            while (!c.isAfterLast()) {

                newId = c.getInt(idIndex);
                nextDueString = c.getString(nextDueIndex);

                // A nextDue that does not parse throws here. Because the catch sits outside the
                // loop, every row after it keeps its previous overDue flag.
                Date d = format.parse(nextDueString);

                dueComparison = DateTimeComparator.getDateOnlyInstance().compare(d, today);

                // Due today gives 0 and due earlier gives a negative result, so both set overDue
                // to 1. Only a date after today, such as tomorrow, gives a positive result and
                // clears it.
                if(dueComparison<=0) {

                    myDatabase.execSQL("UPDATE itemTable SET overDue = 1 WHERE id = " + newId);

                }

                else { // d is after today
                    myDatabase.execSQL("UPDATE itemTable SET overDue = 0 WHERE id = " + newId);

                }

                c.moveToNext();

            }

            c.close();
            myDatabase.close();

        }

        catch (Exception e) {
            // Any failure while opening, creating, querying or updating ends the pass here. The
            // menu still shows, with flags as far as they got.
            e.printStackTrace();
        }

    }

    /**
     * All three intents are built on every click, but only the one matching the clicked button's
     * id is started.
     */
    public void onClick(View view) {

        Intent memorizeIntent = new Intent(this, ItemListActivity.class);
        Intent alertsIntent = new Intent(this, AlertsActivity.class);
        Intent aboutIntent = new Intent(this, AboutActivity.class);


        switch(view.getId()){

            case R.id.memorizeButton:
                startActivity(memorizeIntent);
                // Finishing right after startActivity removes the menu from the back stack. The
                // transition call that follows picks the slide used for this switch.
                finish();

                // Apply ENTER activity transition
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

            break;

            case R.id.alertsButton:
                startActivity(alertsIntent);
                finish();

                // Apply ENTER activity transition
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

            break;

            case R.id.aboutButton:
                startActivity(aboutIntent);
                finish();

                // Apply ENTER activity transition
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

            break;
        }

    }

    @Override
    public void onBackPressed() {

        finish();
        // finishAffinity also finishes the activities below this one in the task that share its
        // affinity, so Back from the menu closes them as well.
        finishAffinity();
    }

}
