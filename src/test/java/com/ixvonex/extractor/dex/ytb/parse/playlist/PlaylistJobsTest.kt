/*
 * Tests the playlist jobs on canned browse answers: playlist info with paging, the liked-videos
 * list, the watch-later toggle, and the error codes of these jobs and of the watch-later list. The
 * info and liked tests rely on state kept between a first call and its "more" call: the NEXT token
 * and, for info, the like flag and sidebar stats. The watch-later test feeds one call's returned
 * item into the next. The helpers build a playlist page, the append shape a continuation returns,
 * and a playable video entry.
 */
package com.ixvonex.extractor.dex.ytb.parse.playlist

import com.ixvonex.extractor.base.ytb.model.IVideoItem
import com.ixvonex.extractor.base.ytb.model.param.*
import com.ixvonex.extractor.dex.common.util.JsonPathUtils.getString
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import com.ixvonex.extractor.dex.ytb.parse.bean.*
import org.junit.Assert.assertEquals
import org.junit.Test

private const val BROWSE = "https://www.youtube.com/youtubei/v1/browse?key=KEY"
/**
 * A continuation item with token NEXT; placed after the videos, it marks that a next page exists.
 */
private const val MORE = """{"continuationItemRenderer":{"continuationEndpoint":{"continuationCommand":{"token":"NEXT"}}}}"""

/** One param for playlist info, the liked (LL) list and watch later (WL); each job reads only its own members. */
private class Param(override val isRequestMore: Boolean = false, override val videoItem: IVideoItem = VideoItem()) :
    IRequestPlaylistParam, IRequestLikedListParam, IRequestWatchLaterListParam, IRequestWatchLaterParam {
    override val tabTag = "playlist"
    override val playlistUrl = "https://www.youtube.com/playlist?list=PL1"
}

class PlaylistJobsTest {
    /**
     * The optional sidebar text is spliced in ahead of "contents", so it must end with a comma.
     */
    private fun page(items: String, sidebar: String = "") = """{$sidebar"contents":{"twoColumnBrowseResultsRenderer":{"tabs":[{"tabRenderer":
        {"content":{"sectionListRenderer":{"contents":[{"itemSectionRenderer":{"contents":[{"playlistVideoListRenderer":{"contents":[$items]}}]}}]}}}}]}}}"""

    private fun appended(items: String) = """{"onResponseReceivedActions":[{"appendContinuationItemsAction":{"continuationItems":[$items]}}]}"""

    private fun video(id: String, extra: String = "") = """{"playlistVideoRenderer":{"videoId":"$id","isPlayable":true$extra}}"""

    @Test
    fun playlistInfoCarriesLikeStateAndStatsToItsNextPage() {
        val host = FakeHost(page(video("v1") + ",$MORE", """"microformat":{"microformatDataRenderer":{"title":"Mix"}},
            "sidebar":{"playlistSidebarRenderer":{"items":[{"playlistSidebarPrimaryInfoRenderer":{"stats":[{"runs":[{"text":"2 videos"}]},
            {"simpleText":"10 views"}],"menu":{"menuRenderer":{"topLevelButtons":[{"toggleButtonRenderer":{"isToggled":true}}]}}}}]}},"""),
            appended(video("v2")))
        val first = host.parser.requestPlaylistInfo(Param()).data as PlaylistInfo
        // The id matches the list parameter of playlistUrl, and hasMoreVideo is true because the
        // page ends with the continuation item.
        assertEquals(listOf("Mix", "PL1", "v1", true, true), listOf(first.title, first.id, (first.videoList[0] as VideoItem).id, first.like, first.hasMoreVideo))
        assertEquals(BROWSE, host.sent[0].url)
        // The first request browses "VL" plus the playlist id and sets graftUrl to the playlist's
        // path and query.
        assertEquals(listOf("VLPL1", "/playlist?list=PL1"), listOf(host.body(0).getString("browseId"), getString("context.client.graftUrl", host.body(0))))

        val next = host.parser.requestPlaylistInfo(Param(true)).data as PlaylistInfo
        // The continuation answer has no sidebar, yet like and the two stats texts carry over from
        // the first page. With no continuation item, hasMoreVideo becomes false.
        assertEquals(listOf("v2", true, "2 videos", "10 views", false),
            listOf((next.videoList[0] as VideoItem).id, next.like, next.videoCount, next.viewCount, next.hasMoreVideo))
        assertEquals(listOf("NEXT", false), listOf(host.body(1).getString("continuation"), host.body(1).has("browseId")))
        // After the last page a "more" sends no old token and ends in the job's "no more" error.
        assertEquals(-240100, host.answer(page(video("v1"))).parser.requestPlaylistInfo(Param(true)).code)
        assertEquals(false, host.body(2).has("continuation"))
    }

    @Test
    fun likedListKeepsPlayableVideosWithTheirRemoveLikeAction() {
        // A menu item whose removelike call targets v1. The liked list is expected to keep its API
        // path and its target as raw JSON text, while the entry v0 without isPlayable is expected
        // to be left out.
        val removeLike = ""","menu":{"menuRenderer":{"items":[{"menuServiceItemRenderer":{"icon":{"iconType":"DELETE"},"serviceEndpoint":
            {"commandMetadata":{"webCommandMetadata":{"apiUrl":"/youtubei/v1/like/removelike"}},
            "likeEndpoint":{"status":"INDIFFERENT","target":{"videoId":"v1"}}}}}]}}"""
        val host = FakeHost(page(video("v1", removeLike) + """,{"playlistVideoRenderer":{"videoId":"v0"}},$MORE"""), appended(video("v2")))
        val first = host.parser.requestLikedList(Param()).data!!.map { it as LikedVideoItem }
        assertEquals(listOf("v1"), first.map { it.videoItem.id })
        assertEquals(listOf("/youtubei/v1/like/removelike", """"target":{"videoId":"v1"}"""), listOf(first[0].removeLikeUrl, first[0].removeLikeEndPoint))
        assertEquals(BROWSE, host.sent[0].url)
        assertEquals("/playlist?list=LL", getString("context.client.graftUrl", host.body(0)))

        assertEquals("v2", (host.parser.requestLikedList(Param(true)).data!![0] as LikedVideoItem).videoItem.id)
        // Unlike the playlist info continuation, the liked list's continuation still sends
        // browseId VLLL.
        assertEquals(listOf("NEXT", "VLLL"), listOf(host.body(1).getString("continuation"), host.body(1).getString("browseId")))
    }

    @Test
    fun watchLaterToggleKeepsThePopupsReverseActionForTheNextToggle() {
        // The first answer succeeds with a popup whose button holds the reverse edit, removing v1
        // from WL with tracking params rt; the second answer fails.
        val host = FakeHost("""{"status":"STATUS_SUCCEEDED","actions":[{"openPopupAction":{"popup":{"notificationActionRenderer":
            {"actionButton":{"buttonRenderer":{"command":{"clickTrackingParams":"rt","commandMetadata":{"webCommandMetadata":
            {"apiUrl":"/youtubei/v1/browse/edit_playlist"}},"playlistEditEndpoint":{"playlistId":"WL",
            "actions":[{"action":"ACTION_REMOVE_VIDEO_BY_VIDEO_ID","removedVideoId":"v1"}]}}}}}}}}]}""", """{"status":"STATUS_FAILED"}""")
        // watchLaterEndPoint holds a raw JSON fragment whose actions the job is expected to put
        // into the edit request body.
        val item = VideoItem().apply { watchLaterEndPoint = """"playlistId":"WL","actions":[{"action":"ACTION_ADD_VIDEO","addedVideoId":"v1"}]""" }
        val added = host.parser.requestWatchLater(Param(videoItem = item)).data as IVideoItem
        assertEquals("https://www.youtube.com/youtubei/v1/browse/edit_playlist?key=KEY", host.sent[0].url)
        assertEquals("ACTION_ADD_VIDEO", getString("actions.action", host.body(0)))
        // The item comes back marked as in watch later, keeping the popup's tracking params and
        // API path for removing it.
        assertEquals(listOf(true, "rt", "/youtubei/v1/browse/edit_playlist"),
            listOf(added.isWatchLater, added.removeWatchLaterTrackingParams, added.removeWatchLaterUrl))

        // Passing the returned item makes the job send the stored remove action with tracking
        // params rt. The failed status becomes the message, with code -160000.
        val failed = host.parser.requestWatchLater(Param(videoItem = added))
        assertEquals(listOf(-160000, "STATUS_FAILED"), listOf(failed.code, failed.msg))
        assertEquals("ACTION_REMOVE_VIDEO_BY_VIDEO_ID", getString("actions.action", host.body(1)))
        assertEquals("rt", getString("context.clickTracking.clickTrackingParams", host.body(1)))
    }

    @Test
    fun errorPaths() {
        // Six answers read in order by the six calls below; the info "more" call gets an append
        // action with no items.
        val parser = FakeHost("{}", appended(""), "{}", "{}", "{}", "{}").parser
        assertEquals(-240000, parser.requestPlaylistInfo(Param()).code)
        assertEquals(-240100, parser.requestPlaylistInfo(Param(true)).code)
        assertEquals(-260000, parser.requestLikedList(Param()).code)
        assertEquals(-260100, parser.requestLikedList(Param(true)).code)
        assertEquals(-170000, parser.requestWatchLaterList(Param()).code)
        assertEquals(-170100, parser.requestWatchLaterList(Param(true)).code)
    }
}
