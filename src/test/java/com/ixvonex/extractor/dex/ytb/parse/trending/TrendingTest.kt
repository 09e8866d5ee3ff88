/*
 * Checks the trending page and a single trending tab against pages built by page. The page job is
 * expected to list every tab with its params and to take videos from the tab that has content. The
 * tab job sends the params of the tab asked for and reads the same layout.
 */
package com.ixvonex.extractor.dex.ytb.parse.trending

import com.ixvonex.extractor.base.ytb.model.param.IRequestTrendingParam
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import com.ixvonex.extractor.dex.ytb.parse.ParseConfig
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem
import com.ixvonex.extractor.dex.ytb.parse.bean.trending.Trending
import org.junit.Assert.assertEquals
import org.junit.Test

class TrendingTest {
    private fun param(tabParams: String) = object : IRequestTrendingParam {
        override val isRequestMore = false
        override val tabTag = "trending"
        override val params = tabParams
    }

    /**
     * Builds the tabs Now (empty params) and Music (params MU). Only the tab at index openTab gets
     * a shelf, holding video v plus that index, so page(1) puts v1 under Music and page(-1) leaves
     * both tabs empty.
     */
    private fun page(openTab: Int) = """{"contents":{"twoColumnBrowseResultsRenderer":{"tabs":[""" +
        listOf("Now" to "", "Music" to "MU").mapIndexed { i, (title, params) ->
            """{"tabRenderer":{"title":"$title","endpoint":{"browseEndpoint":{"params":"$params"}}""" + (if (i != openTab) "}}"
            else ""","content":{"sectionListRenderer":{"contents":[{"itemSectionRenderer":{"contents":[{"shelfRenderer":
            {"content":{"expandedShelfContentsRenderer":{"items":[{"videoRenderer":{"videoId":"v$i"}}]}}}}]}}]}}}}""")
        }.joinToString() + "]}}}"

    @Test
    fun trendingGivesItsTabsAndTheOpenTabsVideos() {
        val host = FakeHost(page(0))
        val trending = host.parser.requestTrending(param("")).data as Trending
        assertEquals(listOf("Now" to "", "Music" to "MU"), trending.tabList.map { it.title to it.params })
        assertEquals(listOf("v0"), trending.videoList.map { (it as VideoItem).id })
        assertEquals("https://www.youtube.com/youtubei/v1/browse?key=KEY", host.sent[0].url)
        assertEquals("FEtrending", host.body(0).getString("browseId"))
    }

    @Test
    fun aTabGivesTheVideosOfTheTabAskedFor() {
        val host = FakeHost(page(1))
        assertEquals(listOf("v1"), host.parser.requestTrendingTab(param("MU")).data!!.map { (it as VideoItem).id })
        assertEquals("MU", host.body(0).getString("params"))
    }

    @Test
    fun noTabsOrNoTabContentIsAnError() {
        // The first reply has no tabs at all; the second has tabs but no content, and the tab job
        // gives a different code for it.
        FakeHost("{}", page(-1))
        assertEquals(-340000, ParseConfig.parse(param(""), TrendingParser()).code)
        assertEquals(-120000, ParseConfig.parse(param("MU"), TrendingTabParser()).code)
    }
}
