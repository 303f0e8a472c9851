/*
 * Shows a static page under a top bar styled like the other screens; the title text comes from the
 * intent.
 */
package com.wellano.puzzle.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellano.puzzle.R;
import com.wellano.puzzle.base.system.StatusBarUtil;

/**
 * Static page shown after a code is redeemed; the title comes from the "sourceTitle" extra.
 */
public class WelfareActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare);
        StatusBarUtil.setNavbarColor(this);
        StatusBarUtil.setStatusBar(this, R.color.color_FFFFFF);
        StatusBarUtil.setMyBarHeight(findViewById(R.id.my_topbar), this);

        ((TextView) findViewById(R.id.welfare_title)).setText(getIntent().getStringExtra("sourceTitle"));
        // Back reverses a shared-element transition if one opened the page, else just finishes.
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            supportFinishAfterTransition();
        });
    }
}
