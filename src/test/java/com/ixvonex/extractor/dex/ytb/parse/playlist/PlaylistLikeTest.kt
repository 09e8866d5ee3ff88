/*
 * Checks that a playlist's like controls, read from its page, drive the like requests.
 * likedPlaylist queues a page whose toggle button carries a like and a remove-like endpoint, and
 * reads it into a PlaylistInfo. Each test then queues a bare reply and passes the info's fields
 * unchanged into a like or like-change request. The assertions check which endpoint's URL, params
 * and click-tracking value reach the sent request; the page request goes first, so the like
 * request is sent[1].
 */
package com.ixvonex.extractor.dex.ytb.parse.playlist

import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistLikeChangeParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistLikeParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import com.ixvonex.extractor.dex.ytb.parse.bean.PlaylistInfo
import org.junit.Assert.assertEquals
import org.junit.Test

class PlaylistLikeTest {
    /**
     * Builds one service endpoint so that each value shows which endpoint it came from:
     * endpoint("like", "LIKE", "likeParams", "LP") gives clickTrackingParams ct-LIKE, an apiUrl
     * ending in like/like, and a likeEndpoint that carries likeParams LP for playlist PL1.
     */
    private fun endpoint(path: String, status: String, key: String, value: String) =
        """{"clickTrackingParams":"ct-$status","commandMetadata":{"webCommandMetadata":{"apiUrl":"/youtubei/v1/like/$path"}},
        "likeEndpoint":{"status":"$status","target":{"playlistId":"PL1"},"$key":"$value"}}"""

    /** A liked playlist's info, read from its page as PlaylistInfoParser does. */
    private fun likedPlaylist(host: FakeHost): PlaylistInfo {
        // isToggled true marks the button as already toggled; the default endpoint likes the
        // playlist and the toggled one removes the like.
        host.answer("""{"microformat":{"microformatDataRenderer":{"title":"List"}},"sidebar":{"playlistSidebarRenderer":
            {"items":[{"playlistSidebarPrimaryInfoRenderer":{"menu":{"menuRenderer":{"topLevelButtons":[{"toggleButtonRenderer":
            {"isToggled":true,"defaultIcon":{"iconType":"PLAYLIST_ADD"},
            "defaultServiceEndpoint":${endpoint("like", "LIKE", "likeParams", "LP")},
            "toggledServiceEndpoint":${endpoint("removelike", "INDIFFERENT", "removeLikeParams", "RLP")}}}]}}}}]}}}""")
        return host.parser.requestPlaylistInfo(object : IRequestPlaylistParam {
            override val isRequestMore = false
            override val tabTag = "playlist_like"
            override val playlistUrl = "https://www.youtube.com/playlist?list=PL1"
        }).data as PlaylistInfo
    }

    @Test
    fun likingSendsTheLikeEndpointOfPlaylistInfo() {
        val host = FakeHost()
        // The reply for the like call is queued only after the page has been read, so the page
        // request gets the page and the like request gets this reply.
        val info = likedPlaylist(host).also { host.answer("""{"responseContext":{}}""") }
        val result = host.parser.requestPlaylistLike(object : IRequestPlaylistLikeParam {
            override val isRequestMore = false
            override val tabTag = "playlist_like"
            override val likeUrl = info.likeUrl
            override val likeEndpoint = info.likeEndpoint
            override val likeTrackingParams = info.likeTrackingParams
        })
        assertEquals(true, result.data)
        // The relative apiUrl from the page is expected to come back absolute, with a key
        // parameter added.
        assertEquals("https://www.youtube.com/youtubei/v1/like/like?key=KEY", host.sent[1].url)
        assertEquals("LP", host.body().getString("params"))
        assertEquals("PL1", JsonPathUtils.getString("target.playlistId", host.body()))
        assertEquals("ct-LIKE", JsonPathUtils.getString("context.clickTracking.clickTrackingParams", host.body()))
    }

    @Test
    fun changingALikedPlaylistRemovesItsLike() {
        val host = FakeHost()
        val info = likedPlaylist(host).also { host.answer("""{"responseContext":{}}""") }
        val result = host.parser.requestPlaylistLikeChange(object : IRequestPlaylistLikeChangeParam {
            override val isRequestMore = false
            override val tabTag = "playlist_like"
            // The page's button was toggled, so the change is expected to send the toggled
            // removelike endpoint with RLP and ct-INDIFFERENT, not the default one.
            override val like = info.like
            override val likeUrl = info.likeUrl
            override val likeEndpoint = info.likeEndpoint
            override val likeTrackingParams = info.likeTrackingParams
            override val removeLikeUrl = info.removeLikeUrl
            override val removeLikeEndpoint = info.removeLikeEndpoint
            override val removeLikeTrackingParams = info.removeLikeTrackingParams
        })
        assertEquals(true, result.data)
        assertEquals("https://www.youtube.com/youtubei/v1/like/removelike?key=KEY", host.sent[1].url)
        assertEquals("RLP", host.body().getString("params"))
        assertEquals("ct-INDIFFERENT", JsonPathUtils.getString("context.clickTracking.clickTrackingParams", host.body()))
    }
}
