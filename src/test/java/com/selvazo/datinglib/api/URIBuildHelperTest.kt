/*
 * Checks the URLs URIBuildHelper builds from a bare host name. Every expected URL is https on that
 * host, search filters are percent-encoded after a fixed prefix, and image paths lose a leading
 * slash or dot-slash.
 */
package com.selvazo.datinglib.api

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class URIBuildHelperTest {

    private val helper = URIBuildHelper.with("www.selvazo.com")

    @Test
    fun searchUrlKeepsFixedParametersBeforeTheFilters() {
        // The LinkedHashMap fixes the filter order, so the expected string can put age_from before
        // name; the space is encoded as %20, not +.
        val url = helper.createGetSearchLadiesUrl(2, linkedMapOf("age_from" to "30", "name" to "Anna Maria"))
        assertEquals(
            "https://www.selvazo.com/extended_search.php?com=search&pda=s2lpda&page=2&age_from=30&name=Anna%20Maria",
            url
        )
    }

    @Test
    fun imageUrlDropsLeadingSlashOrDotSlash() {
        assertEquals("https://www.selvazo.com/img/a.jpg", helper.createImageUrl("/img/a.jpg"))
        assertEquals("https://www.selvazo.com/img/a.jpg", helper.createImageUrl("./img/a.jpg"))
        // A null path gives an empty string rather than an exception.
        assertEquals("", helper.createImageUrl(null))
    }

    @Test
    fun pagesTheAppOpensAreOnTheWebHost() {
        assertEquals("https://www.selvazo.com/profile/42", helper.createLadyProfileUrlFromId(42))
        assertEquals("https://www.selvazo.com/account.php?pda=s2lpda", helper.createMulticardsRefererUrl())
        assertEquals("https://www.selvazo.com/templates/selvazo/article/termuse/1.html", helper.createTermsUrl())
        assertEquals("https://www.selvazo.com/templates/defaults/privacy_policy.html", helper.createPrivacyPolicyUrl())
    }
}
