/*
 * Exercises the watch-page detail parser against FakeHost, whose canned HTML holds a ytcfg XSRF
 * token, ytInitialPlayerResponse and ytInitialData. The parser fetches the param's URL with GET
 * and builds a VideoDetail from both JSON blobs. It also stores the XSRF, session and
 * comment-continuation tokens in YoutubeParamsMap, keyed by the watch URL without its list
 * parameter, which is where the comment list later reads them. The cover-analyse path adds stream
 * formats as AnalyseInfo, and the error test feeds a run of broken pages to check each failure
 * code.
 */
package com.ixvonex.extractor.dex.ytb.parse.detail

import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestDetailParam
import com.ixvonex.extractor.dex.common.analyse.VideoDetailAnalyser
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import com.ixvonex.extractor.dex.ytb.parse.ParseConfig
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.AnalyseInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.PlaylistInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.PlaylistItem
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoDetail
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class VideoDetailTest {
    private val watchUrl = "https://www.youtube.com/watch?v=v1"

    /**
     * url carries list=PL1 so the test can show that the stored keys drop it; more and cover set
     * isRequestMore and coverAnalyse for the error and analyse tests.
     */
    private fun param(more: Boolean = false, cover: Boolean = false) = object : IRequestDetailParam {
        override val isRequestMore = more
        override val tabTag = "detail"
        override val url = "$watchUrl&list=PL1"
        override var restrictedMode = true
        override val coverAnalyse = cover
    }

    /**
     * Builds a like or dislike toggle button. The number in the accessibility label becomes the
     * count, for example "1,200 likes" becomes 1200. The default endpoint's target and params
     * value P become likeParams or dislikeParams, and the toggled endpoint gives the removelike
     * URL and the tracking value "t" plus kind.
     */
    private fun rate(icon: String, label: String, kind: String) = """{"toggleButtonRenderer":{"isToggled":false,
        "defaultIcon":{"iconType":"$icon"},"defaultText":{"accessibility":{"accessibilityData":{"label":"$label"}}},
        "defaultServiceEndpoint":{"commandMetadata":{"webCommandMetadata":{"apiUrl":"/youtubei/v1/like/$kind"}},
        "likeEndpoint":{"status":"$icon","target":{"videoId":"v1"},"${kind}Params":"P"}},
        "toggledServiceEndpoint":{"clickTrackingParams":"t$kind","commandMetadata":{"webCommandMetadata":
        {"apiUrl":"/youtubei/v1/like/removelike"}},"likeEndpoint":{"status":"INDIFFERENT","target":{"videoId":"v1"}}}}}"""

    /**
     * videoDetails gives the title and numeric strings parsed to Long, "61" to duration 61 and
     * "1234" to viewCount 1234. The formats and adaptiveFormats are read only by the cover-analyse
     * path, and the playbackTracking base URLs become the video stats URLs.
     */
    private val player = """{"playabilityStatus":{"status":"OK"},"videoDetails":{"videoId":"v1","title":"Clip",
        "lengthSeconds":"61","viewCount":"1234","author":"Chan","channelId":"UC1"},
        "streamingData":{"hlsManifestUrl":"https://m/hls","formats":[{"itag":18,"url":"https://s/18",
        "mimeType":"video/mp4","quality":"medium"}],"adaptiveFormats":[{"itag":140,"url":"https://s/140"}]},
        "playbackTracking":{"videostatsPlaybackUrl":{"baseUrl":"https://s/playback?a=1"},
        "videostatsWatchtimeUrl":{"baseUrl":"https://s/watchtime?a=1"}}}"""

    /**
     * The secondary results hold an autoplay compact video v2 followed by a compact playlist PL2,
     * which come out in that order as a VideoItem and a PlaylistItem. The item section
     * continuation CTOK with tracking cc is what gets stored for the comments.
     */
    private val data = """{"contents":{"twoColumnWatchNextResults":{"results":{"results":{"contents":[
        {"videoPrimaryInfoRenderer":{"viewCount":{"videoViewCountRenderer":{"shortViewCount":{"simpleText":"1.2K views"}}},
        "videoActions":{"menuRenderer":{"topLevelButtons":[${rate("LIKE", "1,200 likes", "like")},
        ${rate("DISLIKE", "34 dislikes", "dislike")}]}}}},
        {"videoSecondaryInfoRenderer":{"owner":{"videoOwnerRenderer":{"title":{"runs":[{"text":"Chan"}]},
        "subscriberCountText":{"simpleText":"5 subscribers"}}},"subscribeButton":{"subscribeButtonRenderer":
        {"subscribed":false,"onSubscribeEndpoints":[{"clickTrackingParams":"sc","commandMetadata":{"webCommandMetadata":
        {"apiUrl":"/youtubei/v1/subscription/subscribe"}},"subscribeEndpoint":{"channelIds":["UC1"]}}]}}}},
        {"itemSectionRenderer":{"continuations":[{"nextContinuationData":{"continuation":"CTOK","clickTrackingParams":"cc"}}]}}]}},
        "secondaryResults":{"secondaryResults":{"results":[{"compactAutoplayRenderer":{"contents":[
        {"compactVideoRenderer":{"videoId":"v2"}}]}},{"compactPlaylistRenderer":{"playlistId":"PL2"}}]}},
        "playlist":{"playlist":{"playlistId":"PL1","title":"Mix","contents":[{"playlistPanelVideoRenderer":{"videoId":"v1"}}]}}}}}"""

    private val page = """<script>ytcfg.set({"XSRF_TOKEN":"QUF\u003d"});var ytInitialPlayerResponse = $player;
        </script><script>var ytInitialData = $data;</script>"""

    @Test
    fun parsesTheWatchPageAndStoresItsTokens() {
        // Cleared so the stored-token assertions at the end can only pass through this parse.
        YoutubeParamsMap.getInstance().clear()
        val host = FakeHost(page)
        val response = host.parser.requestVideoDetailInfo(param())
        assertEquals("$watchUrl&list=PL1", host.sent[0].url)
        assertEquals(HotFixRequestMethod.GET, host.sent[0].method)
        assertEquals("SID=1", host.sent[0].headers["cookie"])
        assertEquals(200, response.code)
        val detail = response.data as VideoDetail
        assertEquals(listOf("Clip", "1.2K views", "https://s/playback?a=1", "https://s/watchtime?a=1", "https://m/hls"),
            listOf(detail.title, detail.shortViewCount, detail.videoStatsPlaybackUrl, detail.videoStatsWatchtimeUrl,
                detail.hlsManifestUrl))
        assertEquals(listOf(61L, 1234L, 1200L, 34L), listOf(detail.duration, detail.viewCount, detail.likeCount, detail.dislikeCount))
        assertEquals("/youtubei/v1/like/like", detail.likeUrl)
        // likeParams holds the body fields without the outer braces, so the test wraps them to
        // compare as JSON text; dislike uses the same params key.
        assertEquals("""{"target":{"videoId":"v1"},"params":"P"}""", "{${detail.likeParams}}")
        assertEquals("""{"target":{"videoId":"v1"},"params":"P"}""", "{${detail.dislikeParams}}")
        assertEquals("/youtubei/v1/like/removelike", detail.removeDislikeUrl)
        assertEquals("tlike", detail.toggledLikeClickTrackingParams)
        // The watch-later endpoint is absent from the page data, so the parser builds its actions
        // array with ACTION_ADD_VIDEO itself.
        assertEquals("ACTION_ADD_VIDEO", JSONObject("{${detail.addToWatchLaterEndPoint}}").getJSONArray("actions")
            .getJSONObject(0).getString("action"))
        assertEquals(listOf("UC1", "Chan", "5 subscribers", "/youtubei/v1/subscription/subscribe", "sc"),
            listOf(detail.channelId, detail.channelName, detail.subscriberCount, detail.subscribeUrl, detail.subscribeClickParams))
        assertEquals("v2", (detail.videoItemList!![0] as VideoItem).id)
        assertEquals("PL2", (detail.videoItemList!![1] as PlaylistItem).id)
        val playlist = detail.playlistInfo as PlaylistInfo
        assertEquals(listOf("PL1", "Mix", "v1"), listOf(playlist.id, playlist.title, (playlist.videoList[0] as VideoItem).id))
        val stored = YoutubeParamsMap.getInstance()
        assertEquals("QUF=", stored[YoutubeParamsMap.XSRF_TOKEN])
        // The same decoded token is kept both globally and as this video's session token, keyed by
        // the URL without &list=PL1.
        assertEquals("QUF=", stored[YoutubeParamsMap.SESSION_TOKEN + watchUrl])
        assertEquals("CTOK", stored[YoutubeParamsMap.COMMENT_CONTINUATION + watchUrl])
        assertEquals("cc", stored[YoutubeParamsMap.COMMENT_CLICK_TRACKING_PARAMS + watchUrl])
    }

    @Test
    fun coverAnalyseSendsThroughItsHooksAndAddsTheStreamFormats() {
        val host = FakeHost(page)
        // Hooks are set to null before the request; the page is still fetched from the watch URL
        // and parsed into the same detail.
        val response = host.parser.also { ParseConfig.setHooks(null, null, null) }.requestVideoDetailInfo(param(cover = true))
        assertEquals("$watchUrl&list=PL1", host.sent[0].url)
        assertEquals("Clip", (response.data as VideoDetail).title)
        val info = response.data!!.analyseInfo as AnalyseInfo
        assertEquals(listOf(18, "https://s/18", "video/mp4", "medium"),
            info.formats.map { listOf(it.itag, it.url, it.mimeType, it.quality) }.single())
        assertEquals(140, info.adaptiveFormats.single().itag)
    }

    @Test
    fun errorPaths() {
        val unavailable = """var ytInitialData = {};var ytInitialPlayerResponse = {"playabilityStatus":
            {"status":"ERROR","reason":"Video unavailable"}};"""
        // Six bodies consumed in order: four by the four ParseConfig.parse calls, then null and an
        // empty page by the two analyser calls.
        val host = FakeHost("<html></html>", "var ytInitialData = {};", unavailable, page, null, "<html></html>")
        val parser = VideoDetailResponseParser()
        assertEquals("ytInitialData is empty", ParseConfig.parse(param(), parser).msg)
        // An empty ytInitialData object gets -110000, the same code the analyser gets for a page
        // with none at all.
        assertEquals(-110000, ParseConfig.parse(param(), parser).code)
        val unplayable = ParseConfig.parse(param(), parser)
        // A playabilityStatus other than OK gives -110001, with the status reason as the message.
        assertEquals(listOf(-110001, "Video unavailable"), listOf(unplayable.code, unplayable.msg))
        // The full page fails with -110100 when isRequestMore is set.
        assertEquals(-110100, ParseConfig.parse(param(more = true), parser).code)
        val analyser = VideoDetailAnalyser(host, host, host)
        // A null body makes the analyser return -10020000.
        assertEquals(-10020000, analyser.analyse(param(cover = true)).code)
        val empty = analyser.analyse(param(cover = true))
        assertEquals(-110000, empty.code)
        // On a parse failure the analyser still returns a data object, but without analyseInfo.
        assertNull(empty.data!!.analyseInfo)
    }
}
