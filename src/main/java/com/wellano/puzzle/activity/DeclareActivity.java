/*
 * Shows a fixed declaration layout whose back arrow closes the screen with the shared-element exit
 * transition, and no data is loaded.
 */
package com.wellano.puzzle.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.wellano.puzzle.R;

public class DeclareActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare);

        findViewById(R.id.iv_back).setOnClickListener(view -> {
            supportFinishAfterTransition();
        });
    }
}
