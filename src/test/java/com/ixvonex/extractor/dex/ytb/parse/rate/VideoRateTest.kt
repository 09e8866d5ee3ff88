/*
 * Checks that the video like and dislike jobs choose their request from the video's current state.
 * A liked video sends the remove-like request, and a video that is not disliked sends the dislike
 * request. Each job gets its URLs and params from the host as given, and its reply is a bare
 * responseContext, which the tests expect to count as success.
 */
package com.ixvonex.extractor.dex.ytb.parse.rate

import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestDislikeParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestLikeParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import org.junit.Assert.assertEquals
import org.junit.Test

class VideoRateTest {
    @Test
    fun aLikedVideoSendsTheRemoveLike() {
        val host = FakeHost("""{"responseContext":{}}""")
        val result = host.parser.requestVideoLike(object : IRequestLikeParam {
            override val isRequestMore = false
            override val tabTag = "like"
            override val isLiked = true
            override val likeUrl = "/youtubei/v1/like/like"
            // The params are JSON fields without enclosing braces; the test expects them merged
            // into the top level of the posted body, so target.videoId reads v1 and params reads
            // RLP.
            override val likeParams = """"target":{"videoId":"v1"},"params":"LP""""
            override val removeLikeUrl = "/youtubei/v1/like/removelike"
            override val removeLikeParams = """"target":{"videoId":"v1"},"params":"RLP""""
            override val toggledLikeClickTrackingParams = "ct"
        })
        assertEquals(true, result.data)
        // isLiked is true, so the remove-like URL and RLP are expected, not like/like and LP.
        assertEquals("https://www.youtube.com/youtubei/v1/like/removelike?key=KEY", host.sent[0].url)
        assertEquals(HotFixRequestMethod.POST, host.sent[0].method)
        val body = host.body()
        assertEquals("v1", JsonPathUtils.getString("target.videoId", body))
        assertEquals("RLP", body.getString("params"))
        assertEquals("ct", JsonPathUtils.getString("context.clickTracking.clickTrackingParams", body))
    }

    @Test
    fun aVideoNotDislikedSendsTheDislike() {
        val host = FakeHost("""{"responseContext":{}}""")
        val result = host.parser.requestVideoDislike(object : IRequestDislikeParam {
            override val isRequestMore = false
            override val tabTag = "dislike"
            override val isDisliked = false
            override val dislikeUrl = "/youtubei/v1/like/dislike"
            override val dislikeParams = """"target":{"videoId":"v1"},"params":"DP""""
            override val removeDislikeUrl = "/youtubei/v1/like/removelike"
            override val removeDislikeParams = """"target":{"videoId":"v1"},"params":"RDP""""
            override val toggledDislikeClickTrackingParams = "ct"
        })
        assertEquals(true, result.data)
        // isDisliked is false, so the dislike URL and DP are expected rather than removelike and
        // RDP.
        assertEquals("https://www.youtube.com/youtubei/v1/like/dislike?key=KEY", host.sent[0].url)
        assertEquals("DP", host.body().getString("params"))
        assertEquals("v1", JsonPathUtils.getString("target.videoId", host.body()))
    }
}
