/*
 * Exercises the watch-history jobs against canned answers. It covers listing history through the
 * browse API with browseId FEhistory and then its continuation, toggling a history option through
 * the feedback API, sending the watch-time stats URL back, and the error code of each job. The
 * list test checks how the page's action buttons become HistoryOption values, with a feedback
 * endpoint read whether or not it sits behind a confirm dialog. The handle test relies on the
 * option's isToggled flag choosing which of its two actions is sent, and on the returned option
 * having that flag flipped.
 */
package com.ixvonex.extractor.dex.ytb.parse.history

import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.IHistoryOption
import com.ixvonex.extractor.base.ytb.model.param.IRequestHandleHistoryParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestHistoryListParam
import com.ixvonex.extractor.base.ytb.model.param.history.IRequestWatchTimeParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import com.ixvonex.extractor.dex.ytb.parse.ParseConfig
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem
import com.ixvonex.extractor.dex.ytb.parse.bean.history.History
import com.ixvonex.extractor.dex.ytb.parse.bean.history.HistoryOption
import com.ixvonex.extractor.dex.ytb.parse.history.handle.HandleHistoryParser
import com.ixvonex.extractor.dex.ytb.parse.history.list.HistoryListParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class HistoryTest {
    private fun listParam(more: Boolean) = object : IRequestHistoryListParam {
        override val isRequestMore = more
        override val tabTag = "history"
    }

    private fun handleParam(historyOption: IHistoryOption, more: Boolean = false) = object : IRequestHandleHistoryParam {
        override val isRequestMore = more
        override val tabTag = "handle_history"
        override val option = historyOption
    }

    /**
     * Builds a feedbackEndpoint command whose tracking params are "ct-" plus the token. With
     * confirm set, the command is wrapped as the confirm button of a confirmDialogRenderer, so the
     * tests cover both the wrapped and the plain shape.
     */
    private fun feedback(token: String, confirm: Boolean): String {
        val service = """{"clickTrackingParams":"ct-$token","commandMetadata":{"webCommandMetadata":
            {"apiUrl":"/youtubei/v1/feedback"}},"feedbackEndpoint":{"feedbackToken":"$token"}}"""
        return if (!confirm) service else """{"confirmDialogEndpoint":{"content":{"confirmDialogRenderer":
            {"confirmButton":{"buttonRenderer":{"serviceEndpoint":$service}}}}}}"""
    }

    @Test
    fun historyListGivesVideosAndThePageButtonsThenTheNextPage() {
        val page = """{"contents":{"twoColumnBrowseResultsRenderer":{"tabs":[{"tabRenderer":{"content":
            {"sectionListRenderer":{"contents":[{"itemSectionRenderer":{"contents":[{"videoRenderer":{"videoId":"v1"}}]}},
            {"continuationItemRenderer":{"continuationEndpoint":{"continuationCommand":{"token":"HTOK"}}}}]}}}}],
            "secondaryContents":{"browseFeedActionsRenderer":{"contents":[{"searchBoxRenderer":{}},
            {"buttonRenderer":{"navigationEndpoint":${feedback("clear", true)}}},{"toggleButtonRenderer":
            {"defaultServiceEndpoint":${feedback("pause", true)},"toggledServiceEndpoint":${feedback("resume", false)}}}]}}}}}"""
        val host = FakeHost(page, """{"onResponseReceivedActions":[{"appendContinuationItemsAction":{"continuationItems":
            [{"itemSectionRenderer":{"contents":[{"videoRenderer":{"videoId":"v2"}}]}}]}}]}""")
        val history = host.parser.requestHistoryList(listParam(false)).data as History
        assertEquals("https://www.youtube.com/youtubei/v1/browse?key=KEY", host.sent[0].url)
        assertEquals("FEhistory", host.body(0).getString("browseId"))
        assertEquals(listOf("v1"), history.itemList.map { (it as VideoItem).id })
        // The search box gives no option ahead of the clear button. The clear button has no
        // toggled action, so its toggled token reads as an empty string. The pause toggle takes
        // its default action from the dialog-wrapped endpoint and its toggled one from the plain
        // endpoint.
        val (clear, pause) = history.optionList.map { it as HistoryOption }
        assertEquals(listOf("clear", ""), listOf(clear.feedbackToken, clear.toggledFeedbackToken))
        assertEquals(listOf("pause", "ct-pause", "resume", "/youtubei/v1/feedback"),
            listOf(pause.feedbackToken, pause.clickTrackingParams, pause.toggledFeedbackToken, pause.toggledApiUrl))
        val next = host.parser.requestHistoryList(listParam(true)).data as History
        // The continuation sends the HTOK token the first page stored, and the next page's items
        // come from the appendContinuationItemsAction answer.
        assertEquals("HTOK", host.body(1).getString("continuation"))
        assertEquals(listOf("v2"), next.itemList.map { (it as VideoItem).id })
    }

    @Test
    fun handleHistorySendsTheToggleActionOfItsStateAndFlipsIt() {
        val host = FakeHost("""{"feedbackResponses":[{"isProcessed":true}]}""")
        val paused = HistoryOption().apply {
            isToggled = true
            toggledApiUrl = "/youtubei/v1/feedback"
            toggledClickTrackingParams = "ct-resume"
            toggledFeedbackToken = "resume"
        }
        // Because the option is toggled, its toggled fields are the ones sent: the API path
        // becomes the URL, the token goes in feedbackTokens and the tracking params go into the
        // request context.
        val result = host.parser.requestHandleHistory(handleParam(paused))
        assertEquals("https://www.youtube.com/youtubei/v1/feedback?key=KEY", host.sent[0].url)
        assertEquals("resume", host.body().getJSONArray("feedbackTokens").getString(0))
        assertEquals("ct-resume", JsonPathUtils.getString("context.clickTracking.clickTrackingParams", host.body()))
        assertEquals(false, (result.data as HistoryOption).isToggled)
    }

    @Test
    fun watchTimeSendsTheTrackingUrlBackWithACpn() {
        val host = FakeHost(null)
        val result = host.parser.requestWatchTime(object : IRequestWatchTimeParam {
            override val isRequestMore = false
            override val tabTag = "watch_time"
            override val videoStatsWatchtimeUrl = "https://s.youtube.com/api/stats/watchtime?docid=v1"
        })
        assertEquals(HotFixRequestMethod.GET, host.sent[0].method)
        // Here the cpn is only checked as 16 word characters.
        assertTrue(host.sent[0].url.matches(Regex("""https://s\.youtube\.com/api/stats/watchtime\?docid=v1&cpn=\w{16}&ver=2""")))
        assertEquals(listOf(200, true), listOf(result.code, result.data))
    }

    @Test
    fun historyErrors() {
        // The four answers are read in order by the four parses below. The "more" list call and
        // the "more" handle call each expect their own code, and an unprocessed feedback response
        // gives an error with null data.
        FakeHost("{}", "{}", """{"feedbackResponses":[{"isProcessed":false}]}""", "{}")
        assertEquals(-180000, ParseConfig.parse(listParam(false), HistoryListParser()).code)
        assertEquals(-180100, ParseConfig.parse(listParam(true), HistoryListParser()).code)
        val unprocessed = ParseConfig.parse(handleParam(HistoryOption()), HandleHistoryParser())
        assertEquals(-190000, unprocessed.code)
        assertNull(unprocessed.data)
        assertEquals(-190100, ParseConfig.parse(handleParam(HistoryOption(), true), HandleHistoryParser()).code)
    }
}
