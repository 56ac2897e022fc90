/*
 * Shows a short intro screen with an underlined "maybe later" text; one button opens the tour and
 * closes this screen, the other only closes it.
 */
package com.torlera.garvavan.view.howto;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torlera.garvavan.R;

import androidx.appcompat.app.AppCompatActivity;

/**
 * This will contain a brief intro to Fast Habit.
 */
public class HowToIntro extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_intro);

        //add underline to 'maybe later'
        TextView maybeLaterTV = findViewById(R.id.maybeLaterTV);
        // OR-ing in the underline flag keeps any paint flags the view already has instead of
        // replacing them.
        maybeLaterTV.setPaintFlags(maybeLaterTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    public void startTour(View view) {
        Intent intent = new Intent(this, HowToTour.class);
        startActivity(intent);
        // Finishing right after starting the tour takes the intro off the back stack, so backing
        // out of the tour does not land here again.
        finish();
    }

    public void goToMain(View view) {
        finish();
    }
}
