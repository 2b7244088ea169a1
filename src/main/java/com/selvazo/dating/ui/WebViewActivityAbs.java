/*
 * Base for screens that show one web view under a toolbar. onCreate inflates the shared layout,
 * enables the Up arrow, sets overview mode and zoom controls, then calls loadContent. By default
 * loadContent loads the subclass's getContentUrl. Subclasses supply that URL or override
 * loadContent, and the Up arrow finishes the activity.
 */
package com.selvazo.dating.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selvazo.dating.R;

public abstract class WebViewActivityAbs extends AppCompatActivity {
    private WebView wv;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        wv = (WebView) findViewById(R.id.webView);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(true);

        // Called last in onCreate, so overrides can rely on the web view being set. A subclass's
        // own onCreate code after super runs only after loading has begun.
        loadContent();

    }

    /**
     * Loads getContentUrl unchanged; AboutActivity overrides this to load an asset string instead.
     */
    public void loadContent(){
        getWebView().loadUrl(getContentUrl());
    }

    /**
     * Returns the support ActionBar installed from the layout's toolbar, not the Toolbar view
     * itself.
     */
    public ActionBar getToolbar(){
        return getSupportActionBar();
    }

    public WebView getWebView(){
        return wv;
    }

    public abstract String getContentUrl();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
