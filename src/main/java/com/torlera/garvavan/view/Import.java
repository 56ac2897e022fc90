/*
 * Import screen: it finishes at once when the launching intent has no data Uri, and otherwise
 * hands the Uri to a background task with code 8. The progress bar and the close listener with
 * code 7 are public fields.
 */
package com.torlera.garvavan.view;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.torlera.garvavan.R;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.DialogClickListener;

import app.crashreport.DispatchTask;

public class Import extends AppCompatActivity
{
    public static final int INITIAL_VALUE = 0;

    public ProgressBar progressBar;
    public final DialogClickListener closeListener = new DialogClickListener(7, this);

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);

        progressBar = findViewById(R.id.importPB);

        Uri importPath = getIntent().getData();
        if (importPath == null)
        {
            this.finish();
            return;
        }

        new Thread(new DispatchTask(this, 8, importPath)).start();
    }

}
