// Stand-in for the maker's client library PayWebBaseActivity: shows the pay page of an order; nothing here
// pays, so leaving it returns RESULT_CANCELED (with the order number under the "resultKey" extra's name).
package com.zsxf.framework.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PayWebBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(in.getStringExtra("title"));
        WebView web = new WebView(this);
        layout.addView(title);
        layout.addView(web, new LinearLayout.LayoutParams(-1, -1));
        setContentView(layout);
        String key = in.getStringExtra("resultKey");
        setResult(RESULT_CANCELED, new Intent().putExtra(key == null ? "resultKey" : key, in.getStringExtra("outTradeNo")));
        web.loadUrl(in.getStringExtra("url"));
    }
}
