/*
 * Covers the plumbing shared by the parsers: path reads with JsonPathUtils, pulling the
 * initial-data object out of an HTML page, ParseConfig's send-then-parse flow and its error codes,
 * the body and headers a request builds from the host's getters, and how a stored continuation is
 * sent back for the next page. Each test first creates a FakeHost, whose constructor installs its
 * hooks in ParseConfig, and the host hands out its answers one per sent request in the order
 * given.
 */
package com.ixvonex.extractor.dex.ytb.parse

import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.IVideoItem
import com.ixvonex.extractor.base.ytb.model.param.IRequestDetailParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestLikedListParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestWatchLaterListParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestWatchLaterParam
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotificationCountParam
import com.ixvonex.extractor.dex.common.util.HotFixStringUtils
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.action.watchlater.WatchLaterEditRequest
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem
import com.ixvonex.extractor.dex.ytb.parse.detail.DetailRequest
import com.ixvonex.extractor.dex.ytb.parse.liked.list.LikedListRequest
import com.ixvonex.extractor.dex.ytb.parse.notification.count.NotificationCountParser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CoreTest {
    /**
     * isRequestMore true routes the call to the parser's continuation branch instead of the first
     * page.
     */
    private fun countParam(more: Boolean) = object : IRequestNotificationCountParam {
        override val isRequestMore = more
        override val tabTag = "count"
    }

    @Test
    fun jsonPathWalksArraysAndGivesTextOrEmpty() {
        // The list holds an object without b and then one with b.c, so the path has to search
        // inside array elements rather than take an index.
        val json = JSONObject("""{"a":{"list":[{"x":1},{"b":{"c":"deep"}}],"n":5,"flag":true,"o":{"k":"v"}}}""")
        assertEquals("deep", JsonPathUtils.getString("a.list.b.c", json))
        // Numbers and booleans come back as their text, an object as its JSON text, and a missing
        // path or a null root as an empty string, so callers test isEmpty rather than null.
        assertEquals("5", JsonPathUtils.getString("a.n", json))
        assertEquals("true", JsonPathUtils.getString("a.flag", json))
        assertEquals("""{"k":"v"}""", JsonPathUtils.getString("a.o", json))
        assertEquals("", JsonPathUtils.getString("a.list.missing", json))
        assertEquals("", JsonPathUtils.getString("a", null))
        // getStringByPathFromArray runs the same search starting from an array instead of an
        // object.
        assertEquals("deep", JsonPathUtils.getStringByPathFromArray("b.c", json.getJSONObject("a").getJSONArray("list")))
    }

    @Test
    fun extractsTheObjectAfterAPageMarker() {
        val marker = "var ytInitialData = "
        // The value "x};{" contains braces and a semicolon, so extraction has to follow JSON
        // strings instead of stopping at the first "};".
        val page = """<script>var ytInitialData = {"a":"x};{","b":{"c":1}};</script>"""
        assertEquals("x};{", HotFixStringUtils.extractJson(page, marker)!!.getString("a"))
        // A page without the marker gives null, and so does an object that never closes; no
        // partial object is returned.
        assertNull(HotFixStringUtils.extractJson("<html></html>", marker))
        assertNull(HotFixStringUtils.extractJson("""var ytInitialData = {"a":{"b":1}""", marker))
    }

    @Test
    fun parseConfigSendsThenParsesFirstPageOrContinuation() {
        val host = FakeHost("""{"actions":[{"updateNotificationsUnseenCountAction":{"unseenCount":7}}]}""", "{}")
        val first = ParseConfig.parse(countParam(false), NotificationCountParser())
        assertEquals(200, first.code)
        assertEquals(7, first.data)
        // The URL is the endpoint path followed by the key from getApiKey, here "KEY".
        assertEquals("https://www.youtube.com/youtubei/v1/notification/get_unseen_count?key=KEY", host.sent[0].url)
        assertEquals(HotFixRequestMethod.POST, host.sent[0].method)
        // The count parser has no next page, so the continuation call gives its -400100 error.
        assertEquals(-400100, ParseConfig.parse(countParam(true), NotificationCountParser()).code)
    }

    @Test
    fun noAnswerOrAThrowingParserGivesTheParsersError() {
        // The null answer makes the first call see no response; "not json" makes the parser throw
        // on the second call.
        FakeHost(null, "not json")
        val none = ParseConfig.parse(countParam(false), NotificationCountParser())
        // With no answer the code is -10020000 and data is the parser's empty value, 0 for a
        // count.
        assertEquals(-10020000, none.code)
        assertEquals(0, none.data)
        val broken = ParseConfig.parse(countParam(false), NotificationCountParser())
        // A thrown exception becomes -10010000 with a message built from the param's tabTag and
        // the exception's simple class name.
        assertEquals(-10010000, broken.code)
        assertEquals("tag = count, JSONException", broken.msg)
    }

    @Test
    fun baseRequestPutsPayloadUnderContextAndRootValuesOnTop() {
        FakeHost()
        val video = VideoItem().apply {
            watchLaterTrackingParams = "wt"
            // The endpoint is stored as object members without the outer braces; the request
            // merges them into the top level of the body.
            watchLaterEndPoint = """"playlistId":"WL","actions":[{"action":"ACTION_ADD_VIDEO","addedVideoId":"v1"}]"""
        }
        val request = WatchLaterEditRequest().build(object : IRequestWatchLaterParam {
            override val isRequestMore = false
            override val tabTag = "wl"
            override val videoItem: IVideoItem = video
        })
        val body = JSONObject(request.requestBody.jsonBody)
        val client = body.getJSONObject("context").getJSONObject("client")
        // The client block is filled from FakeHost's getters: version "2.0", language "en",
        // country "US".
        assertEquals("2.0", client.getString("clientVersion"))
        assertEquals("en", client.getString("hl"))
        assertEquals("US", client.getString("gl"))
        assertEquals("https://www.youtube.com/", client.getString("graftUrl"))
        // The video's watch-later tracking params go under context.clickTracking, beside the
        // client block.
        assertEquals("wt", JsonPathUtils.getString("context.clickTracking.clickTrackingParams", body))
        assertEquals("WL", body.getString("playlistId"))
        assertEquals("v1", JsonPathUtils.getString("actions.addedVideoId", body))
        // The user agent comes from getUserAgent, and a JSON body carries the application/json
        // content type.
        assertEquals("UA", request.headers["user-agent"])
        assertEquals("application/json", request.headers["content-type"])

        val liked = LikedListRequest().build(object : IRequestLikedListParam {
            override val isRequestMore = false
            override val tabTag = "liked"
        })
        // The liked list sends the fixed browseId "VLLL" and no other params are needed.
        assertEquals("VLLL", JSONObject(liked.requestBody.jsonBody).getString("browseId"))
    }

    @Test
    fun specialHeaderReplacesTheDefaultHeaders() {
        FakeHost()
        val request = DetailRequest().build(object : IRequestDetailParam {
            override val isRequestMore = false
            override val tabTag = "detail"
            override val url = "https://www.youtube.com/watch?v=v1"
            override var restrictedMode = false
            override val coverAnalyse = false
        })
        // The detail request fetches the watch page by GET with no body, and its own header set
        // replaces the defaults: a form content type plus the cookie from getCookie.
        assertEquals(HotFixRequestMethod.GET, request.method)
        assertNull(request.requestBody)
        assertEquals("application/x-www-form-urlencoded", request.headers["content-type"])
        assertEquals("SID=1", request.headers["cookie"])
    }

    @Test
    fun theStoredContinuationIsWhatTheNextPageSends() {
        // The last playlist item is a continuationItemRenderer; its token TOK and tracking params
        // ck must be stored for the next call.
        val page = """{"contents":{"twoColumnBrowseResultsRenderer":{"tabs":[{"tabRenderer":{"content":
            {"sectionListRenderer":{"contents":[{"itemSectionRenderer":{"contents":[{"playlistVideoListRenderer":
            {"contents":[{"playlistVideoRenderer":{"videoId":"v1","title":{"runs":[{"text":"One"}]}}},
            {"continuationItemRenderer":{"continuationEndpoint":{"clickTrackingParams":"ck",
            "continuationCommand":{"token":"TOK"}}}}]}}]}}]}}}}]}}}"""
        val host = FakeHost(page, """{"onResponseReceivedActions":[{"appendContinuationItemsAction":
            {"continuationItems":[{"playlistVideoRenderer":{"videoId":"v2"}}]}}]}""")
        fun param(more: Boolean) = object : IRequestWatchLaterListParam {
            override val isRequestMore = more
            override val tabTag = "watch_later"
        }
        val first = host.parser.requestWatchLaterList(param(false))
        assertEquals(listOf("v1"), first.data!!.map { (it as VideoItem).id })
        // A first page is not a continuation, so its body has no continuation key.
        assertEquals(false, host.body(0).has("continuation"))
        val next = host.parser.requestWatchLaterList(param(true))
        assertEquals(listOf("v2"), next.data!!.map { (it as VideoItem).id })
        // The next page sends the token stored from the first answer along with its tracking
        // params, so the two calls must run in this order.
        assertEquals("TOK", host.body(1).getString("continuation"))
        assertEquals("ck", JsonPathUtils.getString("context.clickTracking.clickTrackingParams", host.body(1)))
    }
}
