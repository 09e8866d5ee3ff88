/*
 * Tests the channel pages. The channel page and the home tab are fetched by GET as HTML and read
 * from the ytInitialData object embedded in them, while the about, channels, playlists and videos
 * tabs are POSTed to the browse endpoint with the tab's browseId and params. A next page sends the
 * continuation token and tracking params stored from the page before, so calls inside a test must
 * run in their order. Small builders assemble the header, tabs, sections, grids, shelves and
 * continuation answers as JSON text.
 */
package com.ixvonex.extractor.dex.ytb.parse.channel

import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.IRequestChannelParam
import com.ixvonex.extractor.base.ytb.model.param.channel.IRequestChannelHomeParam
import com.ixvonex.extractor.base.ytb.model.param.channel.IRequestChannelTabParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.ChannelItem
import com.ixvonex.extractor.dex.ytb.parse.bean.PlaylistItem
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_abuout.ChannelAboutInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_abuout.ChannelPlatformInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_channel.ChannelChannelInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_home.ChannelHomeInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_playlist.ChannelPlaylistInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_video.ChannelVideoInfo
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test

class ChannelTest {
    private val browseUrl = "https://www.youtube.com/youtubei/v1/browse?key=KEY"
    /**
     * The subscribed flag, the subscribe endpoint and the unsubscribe endpoint nested in a confirm
     * dialog are what the first-page and home tests read back.
     */
    private val header = """"header":{"c4TabbedHeaderRenderer":{"channelId":"UC1","title":"Chan",
        "avatar":{"thumbnails":[{"url":"//img/a"}]},"subscriberCountText":{"simpleText":"1K"},
        "subscribeButton":{"subscribeButtonRenderer":{"subscribed":true,"onSubscribeEndpoints":[{"clickTrackingParams":"sc",
        "commandMetadata":{"webCommandMetadata":{"apiUrl":"/sub"}},"subscribeEndpoint":{"channelIds":["UC1"]}}],
        "onUnsubscribeEndpoints":[{"signalServiceEndpoint":{"actions":[{"openPopupAction":{"popup":{"confirmDialogRenderer":
        {"confirmButton":{"buttonRenderer":{"serviceEndpoint":{"clickTrackingParams":"uc",
        "commandMetadata":{"webCommandMetadata":{"apiUrl":"/unsub"}},"unsubscribeEndpoint":{"channelIds":["UC1"]}}}}}}}}]}}]}}}}"""

    /**
     * path sets the tab's title, the last segment of its URL and its params, e.g. tab("videos")
     * gets params "Pvideos" and URL /channel/UC1/videos.
     */
    private fun tab(path: String, content: String = "{}") = """{"tabRenderer":{"title":"$path","endpoint":
        {"commandMetadata":{"webCommandMetadata":{"url":"/channel/UC1/$path"}},"browseEndpoint":{"browseId":"UC1","params":"P$path"}},
        "content":$content}}"""
    private fun tabs(vararg tab: String) = """"contents":{"twoColumnBrowseResultsRenderer":{"tabs":[${tab.joinToString(",")}]}}"""
    /**
     * Each item becomes its own itemSectionRenderer inside a single sectionListRenderer.
     */
    private fun section(vararg item: String) = """{"sectionListRenderer":{"contents":[${item.joinToString(",") { """{"itemSectionRenderer":{"contents":[$it]}}""" }}]}}"""
    private fun grid(vararg item: String) = """{"gridRenderer":{"items":[${item.joinToString(",")}]}}"""
    private fun shelf(url: String, item: String) = """{"shelfRenderer":{"title":{"runs":[{"text":"Shelf"}]},
        "endpoint":{"commandMetadata":{"webCommandMetadata":{"url":"$url"}}},"content":{"horizontalListRenderer":{"items":[$item]}}}}"""
    private fun video(id: String) = """{"gridVideoRenderer":{"videoId":"$id"}}"""
    private fun playlist(id: String) = """{"gridPlaylistRenderer":{"playlistId":"$id"}}"""
    /**
     * The tracking params are "c" plus the token, so T1 pairs with cT1 and an assertion can tell
     * which token's tracking was sent.
     */
    private fun next(token: String) =
        """{"continuationItemRenderer":{"continuationEndpoint":{"clickTrackingParams":"c$token","continuationCommand":{"token":"$token"}}}}"""
    /**
     * Called with no items it gives an empty next page, which the error test uses.
     */
    private fun appended(vararg item: String) =
        """{"onResponseReceivedActions":[{"appendContinuationItemsAction":{"continuationItems":[${item.joinToString(",")}]}}],
        "metadata":{"channelMetadataRenderer":{"externalId":"UC1","title":"Chan","channelUrl":"https://www.youtube.com/channel/UC1"}}}"""
    /**
     * The HTML pages are searched for this ytInitialData assignment.
     */
    private fun page(data: String) = "<script>var ytInitialData = {$data};</script>"

    private fun channelParam(more: Boolean) = object : IRequestChannelParam {
        override val isRequestMore = more
        override val tabTag = "videos"
        override val channelUrl = "https://www.youtube.com/channel/UC1/videos"
    }

    private fun tabParam(more: Boolean) = object : IRequestChannelTabParam {
        override val isRequestMore = more
        override val tabTag = "tab"
        override val browseId = "UC1"
        // browseId UC1 and params "Ptab" are what the tab requests are expected to send.
        override val params = "Ptab"
    }

    private fun homeParam() = object : IRequestChannelHomeParam {
        override val isRequestMore = false
        override val tabTag = "featured"
        override var channelUrl = "https://www.youtube.com/channel/UC1"
    }

    /**
     * Continuation tokens are stored in the shared YoutubeParamsMap, so it is cleared before each
     * test so that no other test's token is sent.
     */
    @Before
    fun clear() = YoutubeParamsMap.getInstance().clear()

    @Test
    fun channelInfoGetsThePageThenPostsTheStoredContinuation() {
        val host = FakeHost(page("${tabs(tab("videos", section(grid(video("v1"), next("T1")))))},$header"),
            appended(video("v2")))
        val first = host.parser.requestChannelInfo(channelParam(false)).data as ChannelPageContent
        // The first page fetches the param's channelUrl itself.
        assertEquals("https://www.youtube.com/channel/UC1/videos", host.sent[0].url)
        assertEquals(HotFixRequestMethod.GET, host.sent[0].method)
        assertEquals(listOf("v1"), first.videos.map { (it as VideoItem).id })
        // The channel name comes from the header and is copied onto each video.
        assertEquals("Chan", (first.videos[0] as VideoItem).channelName)
        assertEquals(true, first.subscribed)
        // unsubscribeText is the apiUrl of the unsubscribe endpoint, "/unsub".
        assertEquals("/unsub", first.unsubscribeText)
        val next = host.parser.requestChannelInfo(channelParam(true)).data as ContinuationPage
        // The next page is a POST to browse carrying T1 and cT1 from the first page's continuation
        // item.
        assertEquals(browseUrl, host.sent[1].url)
        assertEquals("T1", host.body(1).getString("continuation"))
        assertEquals("cT1", JsonPathUtils.getString("context.clickTracking.clickTrackingParams", host.body(1)))
        assertEquals(listOf("v2"), next.videos.map { (it as VideoItem).id })
    }

    @Test
    fun channelInfoWithoutHeaderOrMetadataStillGivesItsVideosAndAsksForNoPagePastTheLast() {
        val host = FakeHost(page(tabs(tab("videos", section(grid(video("v1"), next("T1")))))),
            """{"onResponseReceivedActions":[{"appendContinuationItemsAction":{"continuationItems":[${video("v2")}]}}]}""")
        val first = host.parser.requestChannelInfo(channelParam(false)).data as ChannelPageContent
        // Without header or metadata the videos still parse and the channel name is empty.
        assertEquals(listOf("v1", ""), listOf((first.videos[0] as VideoItem).id, first.channelName))
        val next = host.parser.requestChannelInfo(channelParam(true)).data as ContinuationPage
        assertEquals(listOf("v2"), next.videos.map { (it as VideoItem).id })
        host.parser.requestChannelInfo(channelParam(true))
        // The appended page had no continuation item, so the third call sends a body without a
        // continuation key.
        assertFalse(host.body(2).has("continuation"))
    }

    @Test
    fun channelHomeGetsTheTabPageWithTabsShelvesAndSubscribeEndpoints() {
        val host = FakeHost(page("${tabs(tab("featured", section(shelf("/channel/UC1/videos?view=0", video("v1")))),
            tab("videos"), tab("community"))},$header"))
        val response = host.parser.requestChannelHomeInfo(homeParam())
        val info = response.data as ChannelHomeInfo
        assertEquals(200, response.code)
        // The tabTag "featured" is appended to the channel URL before the GET.
        assertEquals("https://www.youtube.com/channel/UC1/featured", host.sent[0].url)
        assertEquals(HotFixRequestMethod.GET, host.sent[0].method)
        // The community tab is not in tabList; featured and videos are.
        assertEquals(listOf("featured", "videos"), info.tabList.map { it.tabType })
        assertEquals("Pvideos", info.tabList[1].params)
        // A shelf whose URL is /channel/UC1/videos?view=0 gets actionType "videoTab".
        assertEquals("videoTab", info.shelfList.single().actionType)
        assertEquals("v1", (info.shelfList[0].itemList[0] as VideoItem).id)
        // The avatar URL starting with "//" gets "https:" in front.
        assertEquals("https://img/a", info.image)
        assertEquals("/sub", info.subscribeUrl)
        // subscribeParam holds the subscribeEndpoint's members without outer braces.
        assertEquals(""""channelIds":["UC1"]""", info.subscribeParam)
        assertEquals("uc", info.unsubscribeClickParams)
    }

    @Test
    fun aboutTabBrowsesWithTheTabsBrowseIdAndParams() {
        // The link URL is a redirect whose URL-encoded target sits in the q parameter.
        val about = """{"channelAboutFullMetadataRenderer":{"description":{"simpleText":"Desc"},
            "primaryLinks":[{"title":{"simpleText":"Site"},"navigationEndpoint":{"commandMetadata":{"webCommandMetadata":
            {"url":"https://www.youtube.com/redirect?event=channel&q=https%3A%2F%2Fex.com%2F"}}}}]}}"""
        val host = FakeHost("{${tabs(tab("videos"), tab("about", section(about)))}}")
        val info = host.parser.requestChannelAboutInfo(tabParam(false)).data as ChannelAboutInfo
        assertEquals(browseUrl, host.sent[0].url)
        assertEquals(HotFixRequestMethod.POST, host.sent[0].method)
        assertEquals("UC1", host.body(0).getString("browseId"))
        assertEquals("Ptab", host.body(0).getString("params"))
        assertEquals("Desc", info.desc)
        // The platform link is the decoded q target, not the redirect URL.
        assertEquals("https://ex.com/", (info.platformList.single() as ChannelPlatformInfo).link)
    }

    @Test
    fun channelsTabGivesTheGridsChannels() {
        val host = FakeHost("{${tabs(tab("channels", section(grid("""{"gridChannelRenderer":{"channelId":"UC2"}}"""))))}}")
        val info = host.parser.requestChannelChannelInfo(tabParam(false)).data as ChannelChannelInfo
        assertEquals("UC1", host.body(0).getString("browseId"))
        assertEquals(listOf("UC2"), info.itemList.map { (it as ChannelItem).id })
    }

    @Test
    fun playlistsTabThenItsNextPageByTheTokenStoredForTheBrowseId() {
        val host = FakeHost("{${tabs(tab("playlists", section(grid(playlist("PL1"), next("T2")),
            shelf("/playlist?list=PL9", playlist("PL9")))))}}", appended(playlist("PL2")))
        val first = host.parser.requestChannelPlaylistInfo(tabParam(false)).data as ChannelPlaylistInfo
        assertEquals(listOf("PL1"), first.itemList.map { (it as PlaylistItem).id })
        assertEquals(true, first.hasMorePlaylists)
        // The grid's continuation item sets hasMorePlaylists, while the shelf of PL9 ends up
        // neither in itemList nor in shelfList.
        assertEquals(0, first.shelfList.size)
        val next = host.parser.requestChannelPlaylistInfo(tabParam(true)).data as ChannelPlaylistInfo
        assertEquals("T2", host.body(1).getString("continuation"))
        assertEquals("cT2", JsonPathUtils.getString("context.clickTracking.clickTrackingParams", host.body(1)))
        // The next page sends only the continuation, without the browseId.
        assertFalse(host.body(1).has("browseId"))
        assertEquals(listOf("PL2"), next.itemList.map { (it as PlaylistItem).id })
    }

    @Test
    fun videosTabThenItsNextPageByTheTokenStoredForTheBrowseId() {
        val host = FakeHost("{${tabs(tab("videos", section(grid(video("v1"), next("T3")))))}}", appended(video("v2")))
        val first = host.parser.requestChannelVideoInfo(tabParam(false)).data as ChannelVideoInfo
        assertEquals("Ptab", host.body(0).getString("params"))
        assertEquals(listOf("v1"), first.itemList.map { (it as VideoItem).id })
        assertEquals(true, first.hasMoreVideos)
        val next = host.parser.requestChannelVideoInfo(tabParam(true)).data as ChannelVideoInfo
        assertEquals("T3", host.body(1).getString("continuation"))
        assertEquals(listOf("v2"), next.itemList.map { (it as VideoItem).id })
        // The appended page has no continuation item, so hasMoreVideos is false.
        assertEquals(false, next.hasMoreVideos)
    }

    @Test
    fun pagesWithoutInitialDataOrAMatchingTabAndEmptyContinuationsAreErrors() {
        val noTab = "{${tabs(tab("community"))}}"
        val parser = FakeHost("<html></html>", appended(), "<html></html>", page("${tabs(tab("community"))},$header"),
            noTab, noTab, noTab, noTab, "{${tabs(tab("videos", section(grid())))}}", "{}", appended()).parser
        fun result(response: IBaseResponse<*>) = "${response.code} ${response.msg}"
        // Each call consumes the next answer, so the answers above line up one to one with the
        // assertions below.
        assertEquals("-240000 no response", result(parser.requestChannelInfo(channelParam(false))))
        assertEquals("-240100 itemArray is empty", result(parser.requestChannelInfo(channelParam(true))))
        // The home tab gives -240000 both when the page has no initial data ("res is empty") and
        // when no featured tab is found ("tab is empty").
        assertEquals("-240000 res is empty", result(parser.requestChannelHomeInfo(homeParam())))
        assertEquals("-240000 tab is empty", result(parser.requestChannelHomeInfo(homeParam())))
        // Each tab parser has its own code: about -240004, channels -240003, playlists -240002,
        // videos -240001.
        assertEquals("-240004 content is empty", result(parser.requestChannelAboutInfo(tabParam(false))))
        assertEquals("-240003 content is empty", result(parser.requestChannelChannelInfo(tabParam(false))))
        assertEquals("-240002 content is empty!", result(parser.requestChannelPlaylistInfo(tabParam(false))))
        assertEquals("-240001 content is empty!", result(parser.requestChannelVideoInfo(tabParam(false))))
        // A videos tab whose grid is empty still gives 200, with the message kept.
        assertEquals("200 content is empty!", result(parser.requestChannelVideoInfo(tabParam(false))))
        // Next pages use the tab's code plus 100: an empty answer and an appended list with no
        // items are both errors.
        assertEquals("-240102 content is empty!", result(parser.requestChannelPlaylistInfo(tabParam(true))))
        assertEquals("-240101 content is empty!", result(parser.requestChannelVideoInfo(tabParam(true))))
    }
}
