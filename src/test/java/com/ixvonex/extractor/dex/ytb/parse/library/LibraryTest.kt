/*
 * Checks that the library job posts browseId FElibrary to the browse API and turns each section
 * holding a shelfRenderer into one shelf with its title, browse id and grid items. It also checks
 * that a page without sections gives error -130000.
 */
package com.ixvonex.extractor.dex.ytb.parse.library

import com.ixvonex.extractor.base.ytb.model.param.IRequestLibraryParam
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import com.ixvonex.extractor.dex.ytb.parse.ParseConfig
import com.ixvonex.extractor.dex.ytb.parse.bean.PlaylistItem
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem
import com.ixvonex.extractor.dex.ytb.parse.bean.library.Library
import org.junit.Assert.assertEquals
import org.junit.Test

class LibraryTest {
    private val param = object : IRequestLibraryParam {
        override val isRequestMore = false
        override val tabTag = "library"
    }

    @Test
    fun libraryGivesOneShelfPerSection() {
        // The second section holds only a messageRenderer and is expected to produce no shelf. The
        // first shelf's grid mixes a video and a playlist, which must come back as VideoItem and
        // PlaylistItem in that order.
        val host = FakeHost("""{"contents":{"twoColumnBrowseResultsRenderer":{"tabs":[{"tabRenderer":{"content":
            {"sectionListRenderer":{"contents":[{"itemSectionRenderer":{"contents":[{"shelfRenderer":{"title":{"runs":
            [{"text":"History"}]},"endpoint":{"browseEndpoint":{"browseId":"FEhistory"}},"content":{"gridRenderer":{"items":
            [{"gridVideoRenderer":{"videoId":"v1"}},{"gridPlaylistRenderer":{"playlistId":"PL1"}}]}}}}]}},
            {"itemSectionRenderer":{"contents":[{"messageRenderer":{}}]}}]}}}}]}}}""")
        val shelves = (host.parser.requestLibrary(param).data as Library).shelfList
        assertEquals(listOf("History" to "FEhistory"), shelves.map { it.title to it.browseId })
        assertEquals("v1", (shelves[0].itemList[0] as VideoItem).id)
        assertEquals("PL1", (shelves[0].itemList[1] as PlaylistItem).id)
        assertEquals("FElibrary", host.body(0).getString("browseId"))
    }

    @Test
    fun aPageWithoutSectionsIsAnError() {
        FakeHost("{}")
        assertEquals(-130000, ParseConfig.parse(param, LibraryParser()).code)
    }
}
