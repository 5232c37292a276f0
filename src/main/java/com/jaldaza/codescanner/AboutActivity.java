/*
 * Shows the About screen, writing Helper's current version and build into its version text view,
 * as "Version V (build B)".
 */
package com.jaldaza.codescanner;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the app's name and its version and build.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or findViewById below finds no version view.
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version)).setText("Version " + Helper.current_Version + " (build " + Helper.current_Build + ")");
    }
}
