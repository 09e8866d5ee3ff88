/*
 * Checks rules RequestParser adds around single parsers. Actions that post as the user are refused
 * before any request when the cached channel state says there is no channel. Some calls are
 * followed by a status step through the guide request, which reports to onStatusResponse or
 * onOtherResponse, and some calls rewrite fields of the caller's own param before sending. Params
 * are built as dynamic proxies that need no hand-written class for each interface.
 */
package com.ixvonex.extractor.dex.ytb.parse

import com.ixvonex.extractor.base.ytb.model.param.IRequestCommentListParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestDetailParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestSearchParam
import com.ixvonex.extractor.base.ytb.model.param.channel.IRequestChannelHomeParam
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentDislikeParam
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentLikeParam
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyAddParam
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyDeleteParam
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyUpdateParam
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotificationCountParam
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentLikeParam
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentReplyUpdateParam
import com.ixvonex.extractor.dex.common.util.CacheUtils
import com.ixvonex.extractor.dex.ytb.parse.bean.comment.CommentItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class RequestParserTest {
    /** A param of the given type whose values are all empty. */
    @Suppress("UNCHECKED_CAST")
    private fun <P> empty(type: Class<P>): P = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
        if (method.returnType == Boolean::class.javaPrimitiveType) false else ""
    } as P

    @Test
    fun actionsThatPostAsTheUserNeedAChannel() {
        val host = FakeHost()
        // Caching hasChannel false under this key makes the channel check refuse without any
        // network call.
        CacheUtils.put("channel_info_ua_key", """{"hasChannel":false}""")
        val parser = host.parser
        val refusals = listOf(
            parser.requestCommentLike(empty(IRequestCommentLikeParam::class.java)),
            parser.requestCommentDislike(empty(IRequestCommentDislikeParam::class.java)),
            parser.requestCommentReplyDelete(empty(IRequestCommentReplyDeleteParam::class.java)),
            parser.requestNotifyCommentLike(empty(IRequestNotifyCommentLikeParam::class.java)),
            parser.requestCommentReplyAdd(empty(IRequestCommentReplyAddParam::class.java)),
            parser.requestCommentReplyUpdate(empty(IRequestCommentReplyUpdateParam::class.java)),
            parser.requestNotifyCommentReplyUpdate(empty(IRequestNotifyCommentReplyUpdateParam::class.java)))
        for (refusal in refusals) {
            assertEquals(-405, refusal.code)
            assertEquals("Please create a channel on YouTube before this action.", refusal.msg)
        }
        // Like, dislike, reply delete and notify like refuse with false as data; the three reply
        // add and update calls refuse with a CommentItem as data.
        assertEquals(listOf(false, false, false, false), refusals.take(4).map { it.data })
        assertTrue(refusals.drop(4).all { it.data is CommentItem })
        // Nothing reaches the host, so the refusal happens before any request is sent.
        assertEquals(0, host.sent.size)
    }

    @Test
    fun executeJobsFollowWithTheStatusStep() {
        val seen = mutableListOf<String>()
        // The three count calls consume the answers in turn: unseenCount 2, then "{}", then null
        // once the list runs out.
        val host = FakeHost("""{"actions":[{"updateNotificationsUnseenCountAction":{"unseenCount":2}}]}""", "{}")
        val parser = object : RequestParser(host, host, host) {
            override fun onStatusResponse() { seen.add("status") }
            override fun onOtherResponse() { seen.add("other") }
        }
        val param = empty(IRequestNotificationCountParam::class.java)
        assertEquals(2, parser.requestNotificationCount(param).data)
        // loggedOut true, and then no status answer at all, both lead to onOtherResponse; only the
        // logged-in status calls onStatusResponse.
        host.status = """{"responseContext":{"mainAppWebResponseContext":{"loggedOut":true}}}"""
        parser.requestNotificationCount(param)
        host.status = null
        parser.requestNotificationCount(param)
        assertEquals(listOf("status", "other", "other"), seen)
        // Each count call makes exactly one guide request, three in all.
        assertEquals(3, host.statusCalls)
        parser.requestAssociateSearch(empty(IRequestSearchParam::class.java))
        // The associate search has no status step, so the count stays at three.
        assertEquals(3, host.statusCalls)
    }

    @Test
    fun channelHomeCommentListAndDetailChangeTheCallersParam() {
        val host = FakeHost()
        val home = object : IRequestChannelHomeParam {
            override val isRequestMore = false
            override val tabTag = "featured"
            override var channelUrl = "https://www.youtube.com/channel/UC1"
        }
        host.parser.requestChannelHomeInfo(home)
        // The tabTag is appended to the caller's channelUrl as a path segment, and that rewritten
        // URL is the one requested.
        assertEquals("https://www.youtube.com/channel/UC1/featured", home.channelUrl)
        assertEquals(home.channelUrl, host.sent[0].url)
        val comments = object : IRequestCommentListParam {
            override val isRequestMore = false
            override val tabTag = "comments"
            override var url = "https://www.youtube.com/watch?v=v1"
        }
        host.parser.requestCommentList(comments)
        // The comment list appends "#comments" to the caller's URL.
        assertEquals("https://www.youtube.com/watch?v=v1#comments", comments.url)
        val detail = object : IRequestDetailParam {
            override val isRequestMore = false
            override val tabTag = "detail"
            override val url = "https://www.youtube.com/watch?v=v1"
            override var restrictedMode = true
            override val coverAnalyse = false
        }
        host.parser.requestVideoDetailInfo(detail)
        // The detail call sets restrictedMode to false on the caller's param.
        assertEquals(false, detail.restrictedMode)
    }
}
