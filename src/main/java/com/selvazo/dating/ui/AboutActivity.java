/*
 * Shows a bundled HTML asset in the inherited web view. Each "%version%" marker is replaced with
 * the installed app's version name, and the result is loaded as an HTML string instead of a URL.
 */
package com.selvazo.dating.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selvazo.datinglib.tools.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AboutActivity extends WebViewActivityAbs {
    private static final String TAG = AboutActivity.class.getSimpleName();
    @Override
    public void loadContent() {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        try {
            // getContentUrl names an asset file here, not a web address. readLine strips line
            // terminators and none are added back, so the page text is joined into one line.
            br = new BufferedReader(new InputStreamReader(getAssets().open(getContentUrl())));
            String sCurrentLine;

            while ((sCurrentLine = br.readLine()) != null) {
                sb.append(sCurrentLine.replace("%version%", getVersion()));
            }
        } catch (IOException e) {
            // After a read error, the lines read so far are still loaded below, which may give an
            // empty page.
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                if (br != null)br.close();
            } catch (IOException ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
        getWebView().loadData(sb.toString(),"text/html; charset=utf-8","utf-8");
    }

    /**
     * Returns the installed version name. If the package lookup fails it returns an empty string,
     * so the markers are still replaced.
     */
    private String getVersion(){
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage() );
            return "";
        }
    }

    @Override
    public String getContentUrl() {
        return "about.html";
    }
}
