/*
 * Tests video and playlist actions end to end through FakeHost. Each action builds its request
 * from endpoints earlier parsed out of a video's menu or out of playlist options, posts it to a
 * fixed API path with the host's key, and reads a yes/no result from the answer. A shared check
 * runs each yes/no parser once against a refusing answer and once as a next page, since none of
 * them has one.
 */
package com.ixvonex.extractor.dex.ytb.parse.action

import com.ixvonex.extractor.base.ytb.model.IVideoItem
import com.ixvonex.extractor.base.ytb.model.param.IRequestCreatePlaylistParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestDislikeParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestLikeParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestNotInterestedParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistLikeChangeParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistLikeParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistOptionParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestVideoPlaylistParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ParseConfig
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.action.createplaylist.CreatePlaylistParser
import com.ixvonex.extractor.dex.ytb.parse.action.notinterested.NotInterestedParser
import com.ixvonex.extractor.dex.ytb.parse.action.playlistoption.PlaylistOptionParser
import com.ixvonex.extractor.dex.ytb.parse.action.videoplaylist.VideoPlaylistParser
import com.ixvonex.extractor.dex.ytb.parse.bean.PlaylistOption
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem
import com.ixvonex.extractor.dex.ytb.parse.playlist.like.PlaylistLikeParser
import com.ixvonex.extractor.dex.ytb.parse.playlist.likechange.PlaylistLikeChangeParser
import com.ixvonex.extractor.dex.ytb.parse.rate.dislike.VideoDislikeParser
import com.ixvonex.extractor.dex.ytb.parse.rate.like.VideoLikeParser
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

class VideoActionsTest {
    @Test
    fun notInterestedSendsTheFeedbackTokenOfTheVideosMenu() {
        val video = VideoItem()
        // parseMenuItems stores the NOT_INTERESTED entry's feedback token and tracking params on
        // the video, where the request reads them later.
        ItemParser.parseMenuItems(video, """[{"menuServiceItemRenderer":{"icon":{"iconType":"NOT_INTERESTED"},
            "serviceEndpoint":{"clickTrackingParams":"ct","commandMetadata":{"webCommandMetadata":
            {"apiUrl":"/youtubei/v1/feedback"}},"feedbackEndpoint":{"feedbackToken":"FT"}}}}]""")
        val host = FakeHost("""{"feedbackResponses":[{"isProcessed":true}]}""")
        val result = host.parser.requestNotInterested(object : IRequestNotInterestedParam {
            override val isRequestMore = false
            override val tabTag = "ni"
            override val videoItem: IVideoItem = video
        })
        assertEquals(true, result.data)
        assertEquals("https://www.youtube.com/youtubei/v1/feedback?key=KEY", host.sent[0].url)
        // The token is sent as the only element of feedbackTokens, and the tracking params go
        // under context.clickTracking.
        assertEquals("FT", host.body().getJSONArray("feedbackTokens").getString(0))
        assertEquals("ct", JsonPathUtils.getString("context.clickTracking.clickTrackingParams", host.body()))
    }

    @Test
    fun playlistOptionsTellWhichPlaylistsHoldTheVideo() {
        // WL is marked ALL and PL1 NONE; only PL1 carries an add endpoint with its tracking
        // params.
        val host = FakeHost("""{"contents":[{"addToPlaylistRenderer":{"playlists":[
            {"playlistAddToOptionRenderer":{"playlistId":"WL","title":{"simpleText":"Watch later"},
            "containsSelectedVideos":"ALL"}},
            {"playlistAddToOptionRenderer":{"playlistId":"PL1","title":{"simpleText":"Mine"},
            "containsSelectedVideos":"NONE","addToPlaylistServiceEndpoint":{"clickTrackingParams":"ct",
            "playlistEditEndpoint":{"playlistId":"PL1","actions":[{"addedVideoId":"v1","action":"ACTION_ADD_VIDEO"}]}}}}]}}]}""")
        val option = host.parser.requestPlaylistOption(object : IRequestPlaylistOptionParam {
            override val isRequestMore = false
            override val tabTag = "po"
            override val videoId = "v1"
        }).data as PlaylistOption
        assertEquals("https://www.youtube.com/youtubei/v1/playlist/get_add_to_playlist?key=KEY", host.sent[0].url)
        assertEquals("v1", host.body().getJSONArray("videoIds").getString(0))
        // "ALL" gives isSelected true and "NONE" false; the title is the simpleText of each
        // option.
        assertEquals(listOf(Triple("WL", "Watch later", true), Triple("PL1", "Mine", false)),
            option.playlists.map { Triple(it.id, it.title, it.isSelected) })
        assertEquals("ct", option.playlists[1].addTrackingParams)
        // The add endpoint is kept as the playlistEditEndpoint's members without outer braces, the
        // same form requestVideoPlaylist takes as addEndpoint.
        assertEquals(""""playlistId":"PL1","actions":[{"addedVideoId":"v1","action":"ACTION_ADD_VIDEO"}]""",
            option.playlists[1].addEndpoint)
    }

    @Test
    fun addingAVideoSendsThePlaylistsAddEndpoint() {
        val host = FakeHost("""{"status":"STATUS_SUCCEEDED"}""")
        val result = host.parser.requestVideoPlaylist(object : IRequestVideoPlaylistParam {
            override val isRequestMore = false
            override val tabTag = "vp"
            override val addTrackingParams = "ct"
            override val addEndpoint = """"playlistId":"PL1","actions":[{"addedVideoId":"v1","action":"ACTION_ADD_VIDEO"}]"""
        })
        assertEquals(true, result.data)
        assertEquals("https://www.youtube.com/youtubei/v1/browse/edit_playlist?key=KEY", host.sent[0].url)
        // The endpoint members are merged into the top level of the body, so playlistId and
        // actions appear there.
        assertEquals("PL1", host.body().getString("playlistId"))
        assertEquals("v1", JsonPathUtils.getString("actions.addedVideoId", host.body()))
    }

    @Test
    fun creatingAPlaylistSendsItsTitlePrivacyAndVideo() {
        val host = FakeHost("""{"playlistId":"PL2"}""")
        val result = host.parser.requestCreatePlaylist(object : IRequestCreatePlaylistParam {
            override val isRequestMore = false
            override val tabTag = "cp"
            override val title = "New"
            override val privacyStatus = "PRIVATE"
            override val videoId = "v1"
        })
        assertEquals(true, result.data)
        assertEquals("https://www.youtube.com/youtubei/v1/playlist/create?key=KEY", host.sent[0].url)
        assertEquals("New", host.body().getString("title"))
        assertEquals("PRIVATE", host.body().getString("privacyStatus"))
        // The single video id is sent as a one-element videoIds array.
        assertEquals("v1", host.body().getJSONArray("videoIds").getString(0))
    }

    /** A param of any kind whose members are all empty; only the page flag matters here. */
    @Suppress("UNCHECKED_CAST")
    private fun <P : IRequestParam> param(type: Class<P>, more: Boolean): P =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
            when (method.returnType) {
                // Boolean members give the page flag, String members give "", and any other return
                // type gets a new VideoItem, which covers the videoItem member of the item
                // actions.
                Boolean::class.javaPrimitiveType -> more
                String::class.java -> ""
                else -> VideoItem()
            }
        } as P

    private fun <P : IRequestParam> check(type: Class<P>, parser: ResponseParser<P, *>, refused: String, noMoreCode: Int) {
        // Each check makes its own FakeHost, whose answers are the refusal and then "{}" for the
        // next-page call.
        FakeHost(refused, "{}")
        val first = ParseConfig.parse(param(type, false), parser)
        // A refused action is still a 200 response with false as data, not an error code.
        assertEquals(200 to false, first.code to first.data)
        val next = ParseConfig.parse(param(type, true), parser)
        // Each next-page call gives its parser's own no-more code, all of the form -xx0100, with
        // false as data.
        assertEquals(noMoreCode to false, next.code to next.data)
    }

    @Test
    fun refusedActionsGiveFalseAndNoActionHasANextPage() {
        val error = """{"error":{"code":401}}"""
        check(IRequestLikeParam::class.java, VideoLikeParser(), error, -450100)
        check(IRequestDislikeParam::class.java, VideoDislikeParser(), error, -460100)
        check(IRequestNotInterestedParam::class.java, NotInterestedParser(), """{"feedbackResponses":[{"isProcessed":false}]}""", -470100)
        check(IRequestVideoPlaylistParam::class.java, VideoPlaylistParser(), """{"status":"STATUS_FAILED"}""", -480100)
        // A create answer without a playlistId counts as refused.
        check(IRequestCreatePlaylistParam::class.java, CreatePlaylistParser(), """{"responseContext":{}}""", -490100)
        check(IRequestPlaylistLikeParam::class.java, PlaylistLikeParser(), error, -520100)
        check(IRequestPlaylistLikeChangeParam::class.java, PlaylistLikeChangeParser(), error, -530100)
        // An options answer with an empty contents array is an error, -510000, and its next page
        // gives -510100 with null data instead of false.
        FakeHost("""{"contents":[]}""", "{}")
        val type = IRequestPlaylistOptionParam::class.java
        assertEquals(-510000, ParseConfig.parse(param(type, false), PlaylistOptionParser()).code)
        val next = ParseConfig.parse(param(type, true), PlaylistOptionParser())
        assertEquals(-510100 to null, next.code to next.data)
    }
}
