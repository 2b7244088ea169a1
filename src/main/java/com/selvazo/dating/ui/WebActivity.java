/*
 * Generic web page screen: the URL and toolbar title come from Intent extras set by
 * startWebActivity.
 */
package com.selvazo.dating.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WebActivity extends WebViewActivityAbs {
    public static final String EXTRA_URL = "com.selvazo.dating.WebActivity.url";
    public static final String EXTRA_TITLE = "com.selvazo.dating.WebActivity.title";

    /**
     * Only builds the Intent. Callers pass it to startActivity themselves, as SignUpActivity does.
     */
    public static Intent startWebActivity(Context context, String url, String title){
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    public String getContentUrl() {
        // With no extras an empty URL is returned, and the base class loads it as given.
        if (getIntent().getExtras() != null) {
            return getIntent().getExtras().getString(EXTRA_URL);
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate has already set up the action bar and started loading, so the title is
        // applied afterwards.
        super.onCreate(savedInstanceState);
        if (getIntent().getExtras() != null) {
            getToolbar().setTitle(getIntent().getExtras().getString(EXTRA_TITLE));
        }
    }
}
