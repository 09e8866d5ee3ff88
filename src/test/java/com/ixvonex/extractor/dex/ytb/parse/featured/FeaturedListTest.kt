package com.ixvonex.extractor.dex.ytb.parse.featured

import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixLog
import com.ixvonex.extractor.base.ytb.model.param.IRequestHomeParam
import com.ixvonex.extractor.dex.utils.LogUtils
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import com.ixvonex.extractor.dex.ytb.parse.ParseConfig
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem
import org.junit.Assert.assertEquals
import org.junit.Test
import unnamed.AntiLog

class FeaturedListTest {
    private fun feed(more: Boolean) = ParseConfig.parse(object : IRequestHomeParam {
        override val isRequestMore = more
        override val tabTag = "home"
    }, FeaturedListParser())

    private fun ids(more: Boolean) = feed(more).data!!.map { (it as VideoItem).id }

    private fun grid(items: String) = """{"responseContext":{"webResponseContextExtensionData":{"ytConfigData":
        {"delegatedSessionId":"PAGE"}}},"contents":{"twoColumnBrowseResultsRenderer":{"tabs":[{"tabRenderer":
        {"content":{"richGridRenderer":{"contents":[$items]}}}}]}}}"""

    @Test
    fun homePageThenItsContinuationWithLoggingKilled() {
        val page = "<script>var ytInitialData = " + grid("""{"richItemRenderer":{"content":{"videoRenderer":{"videoId":"v1"}}}},
            {"continuationItemRenderer":{"continuationEndpoint":{"clickTrackingParams":"ck","continuationCommand":{"token":"TOK"}}}}""") + ";</script>"
        val host = FakeHost(page, """{"onResponseReceivedActions":[{"appendContinuationItemsAction":{"continuationItems":
            [{"richItemRenderer":{"content":{"videoRenderer":{"videoId":"v2"}}}}]}}]}""")
        val logged = ArrayList<String>()
        ParseConfig.setHooks(IHotFixLog { logged.add(it) }, host, host)
        assertEquals(listOf("v1"), ids(false))
        assertEquals("https://www.youtube.com/", host.sent[0].url)
        assertEquals(HotFixRequestMethod.GET, host.sent[0].method)
        assertEquals("PAGE", YoutubeParamsMap.getInstance()[YoutubeParamsMap.PAGE_ID_KEY])
        assertEquals(1, logged.size)
        try {
            AntiLog.KillLog()
            assertEquals(listOf("v2"), ids(true))
        } finally {
            LogUtils.enabled = true
        }
        assertEquals("https://www.youtube.com/youtubei/v1/browse?key=KEY", host.sent[1].url)
        assertEquals("TOK", host.body(1).getString("continuation"))
        assertEquals(1, logged.size)
    }

    @Test
    fun aPageWithoutDataOrItemsIsAnError() {
        FakeHost("<html></html>", grid(""), "{}")
        assertEquals(-100000, feed(false).code)
        assertEquals("contentArray is empty", feed(false).msg)
        assertEquals(-100100, feed(true).code)
    }
}
