/*
 * Checks the search-suggestion and search jobs against queued replies. The suggestion test checks
 * how the keyword, language and country go into a GET request and how suggestions are read from
 * the reply. The search test runs a first page and then a continuation, whose token is kept
 * between the two calls under the tab tag. errorPaths feeds malformed replies and reads the error
 * codes; a continuation call gives its first-page code minus 100.
 */
package com.ixvonex.extractor.dex.ytb.parse.search

import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestSearchParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils.getString
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import com.ixvonex.extractor.dex.ytb.parse.ParseConfig
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.*
import org.junit.Assert.assertEquals
import org.junit.Test

class SearchJobsTest {
    private fun param(more: Boolean, keyword: String = "cats") = object : IRequestSearchParam {
        override val isRequestMore = more
        override val tabTag = "search"
        override val keyword = keyword
        override val language = "en"
        override val country = "US"
        override val sp = "EgIQAQ"
    }

    @Test
    fun suggestsForAnEncodedKeyword() {
        // The reply starts with the )]}' guard line, which must be skipped before the JSON array;
        // suggestions are the first entries of the array's second element.
        val host = FakeHost(""")]}'
            ["a&b",[["a&b c",0],["a&b d",0]],{"k":"x"}]""")
        assertEquals(listOf("a&b c", "a&b d"), host.parser.requestAssociateSearch(param(false, "a&b")).data)
        // The keyword a&b is expected percent-encoded as a%26b, so its & is not read as a
        // parameter separator; hl and gl come from language and country.
        assertEquals("https://clients1.google.com/complete/search?client=youtube&hl=en&gl=US&gs_rn=64&gs_ri=youtube&ds=yt" +
            "&q=a%26b&xhr=t&xssi=t", host.sent[0].url)
        assertEquals(HotFixRequestMethod.GET, host.sent[0].method)
        assertEquals("cors", host.sent[0].headers["sec-fetch-mode"])
    }

    @Test
    fun searchesAFilteredFirstPageThenContinuesUntilNoNewToken() {
        val host = FakeHost("""{"contents":{"twoColumnSearchResultsRenderer":{"primaryContents":{"sectionListRenderer":{"contents":[
            {"itemSectionRenderer":{"contents":[{"videoRenderer":{"videoId":"v1"}},{"channelRenderer":{"channelId":"UC1"}}]}},
            {"continuationItemRenderer":{"continuationEndpoint":{"continuationCommand":{"token":"S1"}}}}]}}}}}""",
            """{"onResponseReceivedCommands":[{"appendContinuationItemsAction":{"continuationItems":[
            {"itemSectionRenderer":{"contents":[{"playlistRenderer":{"playlistId":"PL1"}}]}}]}}]}""")
        val first = host.parser.requestSearch(param(false)).data!!
        assertEquals(listOf("v1", "UC1"), listOf((first[0] as VideoItem).id, (first[1] as ChannelItem).id))
        assertEquals("https://www.youtube.com/youtubei/v1/search?key=KEY", host.sent[0].url)
        assertEquals(listOf("cats", "EgIQAQ"), listOf(host.body(0).getString("query"), host.body(0).getString("params")))
        // sp is expected both as the body's params and in graftUrl, next to the keyword.
        assertEquals("/results?search_query=cats&sp=EgIQAQ", getString("context.client.graftUrl", host.body(0)))

        val next = host.parser.requestSearch(param(true)).data!!
        assertEquals("PL1", (next[0] as PlaylistItem).id)
        // param(true) holds no token, so S1 can only have been kept from the first call, under
        // CONTINUATION_TOKEN plus the tab tag search.
        assertEquals(listOf("S1", false), listOf(host.body(1).getString("continuation"), host.body(1).has("query")))
        // No new token came: nothing is left to send for a further page.
        assertEquals("", YoutubeParamsMap.getInstance()[YoutubeParamsMap.CONTINUATION_TOKEN + "search"])
    }

    @Test
    fun errorPaths() {
        // The host is built only for its six replies, which the calls below take one each, in
        // order.
        FakeHost("[]", "[[[1]]]", "{}", "{}", "{}", """{"onResponseReceivedCommands":[{"appendContinuationItemsAction":{"continuationItems":[]}}]}""")
        assertEquals(-140000, ParseConfig.parse(param(false), AssociateSearchParser()).code)
        assertEquals(-10010000, ParseConfig.parse(param(false), AssociateSearchParser()).code)
        assertEquals(-140100, ParseConfig.parse(param(true), AssociateSearchParser()).code)
        val requester = SearchRequester(SearchSource(null), null)
        assertEquals(-150000, requester.search(param(false)).code)
        assertEquals(-150100, requester.search(param(true)).code)
        assertEquals(-150100, requester.search(param(true)).code)
    }
}
