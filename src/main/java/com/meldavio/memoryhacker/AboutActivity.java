/*
 * Shows a fixed about screen whose text comes from the activity_about layout. Tapping the back
 * arrow and pressing the system back key take the same path: MainActivity is started, this
 * activity is finished, and the slide-left animation pair plays.
 */
package com.meldavio.memoryhacker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    TextView backArrow, about, aboutText, shortTerm, shortTermText, permanent, permanentText, instructions, addText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        backArrow = findViewById(R.id.backArrow);
        addText = findViewById(R.id.addText);
        instructions = findViewById(R.id.instructions);
        permanent = findViewById(R.id.permanent);
        permanentText = findViewById(R.id.permanentText);
        shortTerm = findViewById(R.id.shortTerm);
        shortTermText = findViewById(R.id.shortTermText);
        about = findViewById(R.id.about);
        aboutText = findViewById(R.id.aboutText);

        // Only the back arrow gets a click listener; the other text views looked up above are just
        // displayed.
        backArrow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()) {
            case R.id.backArrow:
                onBackPressed();
                break;
        }

    }

    /**
     * Starts MainActivity as a new screen and finishes this one, so the about screen does not stay
     * on the back stack.
     */
    @Override
    public void onBackPressed() {

        Intent aboutAct = new Intent(this, MainActivity.class);
        startActivity(aboutAct);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

}
