/*
 * Checks that adding to history sends a GET to the given stats playback URL with a cpn and ver=2
 * appended, no body and a user agent of "UA". It also checks that the job reports code 200 with
 * data true even though FakeHost(null) gives it no answer to read.
 */
package com.ixvonex.extractor.dex.ytb.parse.history

import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestAddToHistoryParam
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class AddToHistoryTest {
    @Test
    fun getsTheStatsPlaybackUrlWithANewCpnAndAlwaysReportsSuccess() {
        val host = FakeHost(null)
        val added = host.parser.addToHistory(object : IRequestAddToHistoryParam {
            override val isRequestMore = false
            override val tabTag = "history"
            override val videoStatsPlaybackUrl = "https://s.youtube.com/api/stats/playback?docid=v1"
        })
        assertEquals(listOf(200, true), listOf(added.code, added.data))
        val url = host.sent[0].url
        // The cpn must be exactly 16 lowercase hex characters.
        assertTrue(url, url.matches(Regex("""https://s\.youtube\.com/api/stats/playback\?docid=v1&cpn=[0-9a-f]{16}&ver=2""")))
        assertEquals(HotFixRequestMethod.GET, host.sent[0].method)
        assertEquals(listOf(null, "UA"), listOf(host.sent[0].requestBody, host.sent[0].headers["user-agent"]))
    }
}
