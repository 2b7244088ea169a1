/*
 * Shows the terms-of-use page by handing the base web view a URL built by URIBuildHelper.
 */
package com.selvazo.dating.ui;

import com.selvazo.datinglib.api.URIBuildHelper;

public class TermsActivity extends WebViewActivityAbs {
    @Override
    public String getContentUrl() {
        return URIBuildHelper.getInstance().createTermsUrl();
    }

}
