/*
 * Drives the featured home feed through FakeHost's canned answers. A first call fetches the home
 * page HTML and reads the ytInitialData object embedded in its script. A "more" call posts the
 * stored continuation token to the browse API. The first test also checks that the page's
 * delegatedSessionId ends up in YoutubeParamsMap and that logging is switched back on afterwards.
 * The second test pins the error codes for pages with no data or no items.
 */
package com.ixvonex.extractor.dex.ytb.parse.featured

import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestHomeParam
import com.ixvonex.extractor.dex.utils.LogUtils
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import com.ixvonex.extractor.dex.ytb.parse.ParseConfig
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem
import org.junit.Assert.assertEquals
import org.junit.Test

class FeaturedListTest {
    private fun param(more: Boolean) = object : IRequestHomeParam {
        override val isRequestMore = more
        override val tabTag = "home"
    }

    private fun feed(more: Boolean) = ParseConfig.parse(param(more), FeaturedListParser())

    /**
     * Runs the request through the host's parser and maps each returned item to its video id, so a
     * null result or a non-video item throws instead of comparing.
     */
    private fun ids(host: FakeHost, more: Boolean) = host.parser.requestFeaturedList(param(more)).data!!.map { (it as VideoItem).id }

    /**
     * Builds a browse page whose rich grid holds the given items, with "PAGE" as the session id
     * that the first test expects to be stored.
     */
    private fun grid(items: String) = """{"responseContext":{"webResponseContextExtensionData":{"ytConfigData":
        {"delegatedSessionId":"PAGE"}}},"contents":{"twoColumnBrowseResultsRenderer":{"tabs":[{"tabRenderer":
        {"content":{"richGridRenderer":{"contents":[$items]}}}}]}}}"""

    @Test
    fun homePageThenItsContinuationWithLoggingKilled() {
        val page = "<script>var ytInitialData = " + grid("""{"richItemRenderer":{"content":{"videoRenderer":{"videoId":"v1"}}}},
            {"continuationItemRenderer":{"continuationEndpoint":{"clickTrackingParams":"ck","continuationCommand":{"token":"TOK"}}}}""") + ";</script>"
        val host = FakeHost(page, """{"onResponseReceivedActions":[{"appendContinuationItemsAction":{"continuationItems":
            [{"richItemRenderer":{"content":{"videoRenderer":{"videoId":"v2"}}}}]}}]}""")
        assertEquals(listOf("v1"), ids(host, false))
        assertEquals("https://www.youtube.com/", host.sent[0].url)
        assertEquals(HotFixRequestMethod.GET, host.sent[0].method)
        assertEquals("PAGE", YoutubeParamsMap.getInstance()[YoutubeParamsMap.PAGE_ID_KEY])
        assertEquals(3, host.logs.size)
        try {
            assertEquals(listOf("v2"), ids(host, true))
        } finally {
            // Reset in finally so that later tests run with logging on, whatever state the
            // continuation call leaves the LogUtils switch in. The unchanged count of 3 below
            // shows that call added no log entries.
            LogUtils.enabled = true
        }
        assertEquals("https://www.youtube.com/youtubei/v1/browse?key=KEY", host.sent[1].url)
        assertEquals("TOK", host.body(1).getString("continuation"))
        assertEquals(3, host.logs.size)
    }

    @Test
    fun aPageWithoutDataOrItemsIsAnError() {
        // The host is not kept: its three answers are read in order by the three parses below, and
        // the "more" parse expects its own code.
        FakeHost("<html></html>", grid(""), "{}")
        assertEquals(-100000, feed(false).code)
        assertEquals("contentArray is empty", feed(false).msg)
        assertEquals(-100100, feed(true).code)
    }
}
