/*
 * Shows the feedback layout. sendFeedback reads and trims the text field and, if anything remains,
 * wraps it in an ACTION_SEND intent that it shows through a chooser titled with the send_feedback
 * string. goBack simply closes the screen.
 */
package com.torlera.garvavan.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.torlera.garvavan.R;

/**
 * Feedback screen started from Settings: the typed message goes to the system share sheet as plain
 * text. An empty message is not sent.
 */
public class SendFeedback extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_feedback);
    }

    public void sendFeedback(View view) {
        String message = ((EditText) findViewById(R.id.feedbackET)).getText().toString().trim();
        // Trimming comes first, so whitespace-only input such as "   " also returns without
        // opening the chooser.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Intent sendIntent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, message).setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, getText(R.string.send_feedback)));
    }

    public void goBack(View view) {
        finish();
    }
}
