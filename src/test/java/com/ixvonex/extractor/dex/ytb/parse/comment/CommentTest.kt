/*
 * Exercises the comment parsers end to end against FakeHost, which answers each request with the
 * next canned body in the order given and records what was sent in sent. Each test checks both
 * sides: the outgoing URL, method, headers and JSON or form body, and the parsed Comments or
 * CommentItem. Tests that page through comments seed YoutubeParamsMap first, because the list
 * parser reads its continuation, click-tracking and session tokens from there and writes the next
 * ones back. The notification tests pass the same param objects to the notify methods and expect
 * the same requests as the plain comment jobs.
 */
package com.ixvonex.extractor.dex.ytb.parse.comment

import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.IRequestCommentListParam
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyUpdateParam
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentDislikeParam
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentLikeParam
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentReplyAddParam
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentReplyDeleteParam
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentReplyListParam
import com.ixvonex.extractor.dex.common.util.CacheUtils
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import com.ixvonex.extractor.dex.ytb.parse.ParseConfig
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.comment.CommentItem
import com.ixvonex.extractor.dex.ytb.parse.bean.comment.Comments
import com.ixvonex.extractor.dex.ytb.parse.comment.list.CommentListParser
import com.ixvonex.extractor.dex.ytb.parse.comment.rate.like.CommentLikeParser
import com.ixvonex.extractor.dex.ytb.parse.comment.reply.add.CommentReplyAddParser
import com.ixvonex.extractor.dex.ytb.parse.comment.reply.delete.CommentReplyDeleteParser
import com.ixvonex.extractor.dex.ytb.parse.comment.reply.update.CommentReplyUpdateParser
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/**
 * Serves as the video URL, as the referer the requests must carry, and as the suffix of every
 * per-video key in YoutubeParamsMap.
 */
private const val WATCH_URL = "https://www.youtube.com/watch?v=v1"
/**
 * Minimal like or dislike response: one actionResults entry whose status is STATUS_SUCCEEDED,
 * which the parsers turn into data true.
 */
private const val SUCCEEDED = """{"actionResults":[{"status":"STATUS_SUCCEEDED"}]}"""

/** One param for each comment action job, the notification variants' too. */
private class ActionParam(override val actionParams: String) : IRequestNotifyCommentLikeParam, IRequestNotifyCommentDislikeParam,
    IRequestNotifyCommentReplyDeleteParam {
    override val isRequestMore = false
    override val tabTag = "a"
    override val videoUrl = WATCH_URL
    override val actionUrl = "/youtubei/v1/comment/perform_comment_action"
    override val actionTrackingParams = "lt"
}

/**
 * isComment picks between a reply and a top-level comment. False sends replyParams as
 * createReplyParams and reads the new item from createCommentReplyAction; true sends the same
 * value as createCommentParams and reads the item from createCommentAction's thread renderer.
 * replyText goes out as commentText in both cases.
 */
private class AddParam(override val isComment: Boolean) : IRequestNotifyCommentReplyAddParam {
    override val isRequestMore = false
    override val tabTag = "a"
    override val videoUrl = WATCH_URL
    override val replyUrl = "/youtubei/v1/comment/create_comment_reply"
    override val replyParams = "RP"
    override val replyText = "Thanks"
    override val replyTrackingParams = "rt"
}

/**
 * Returns the action string the parser put first in the actions array of the JSON body of request
 * number index, for example LIKE after requestCommentLike(ActionParam("LIKE")).
 */
private fun FakeHost.action(index: Int) = body(index).getJSONArray("actions").getString(0)

/** The comment jobs, and the notification variants that run their parsers and requests. */
class CommentTest {
    // Runs before each test so that the cached channel info under channel_info_ua_key reports
    // hasChannel true when the comment jobs run.
    @Before fun openTheChannelGate() = CacheUtils.put("channel_info_ua_key", """{"hasChannel":true}""")
    // Successful reply-add response; the new reply's id r9 is read from contents.commentRenderer,
    // and the notification reply-add test reuses it.
    private val replied = """{"actions":[{"createCommentReplyAction":{"actionResult":{"status":"STATUS_SUCCEEDED"},
        "contents":{"commentRenderer":{"commentId":"r9"}}}}]}"""
    // Successful delete response, read by the delete parser from
    // removeCommentAction.actionResult.status; the notification delete test shares it.
    private val removed = """{"actions":[{"removeCommentAction":{"actionResult":{"status":"STATUS_SUCCEEDED"}}}]}"""
    // Builds the commandMetadata fragment whose webCommandMetadata.apiUrl the parser takes as the
    // endpoint URL; for example, api("/act") in the like button becomes item.actionUrl.
    private fun api(path: String) = """"commandMetadata":{"webCommandMetadata":{"apiUrl":"$path"}}"""
    // Builds a performCommentActionEndpoint whose action string the parser stores verbatim as the
    // matching like, dislike or delete params.
    private fun action(name: String) = """{"performCommentActionEndpoint":{"action":"$name"}}"""
    // Wraps a body in response.continuationContents.itemSectionContinuation, the path the list
    // parser reads; input without it fails with "itemSectionContinuation is empty".
    private fun section(body: String) = """{"response":{"continuationContents":{"itemSectionContinuation":{$body}}}}"""
    // One fully populated commentRenderer. The like button's default endpoint supplies actionUrl
    // /act, tracking lt and likeParams LIKE, and its toggled endpoint supplies removeLikeParams
    // UNLIKE. The dislike button's isToggled true gives isDisliked. The reply dialog supplies
    // /reply, RP and rt, the menu's update dialog supplies /edit, UP and ut, and the confirm
    // dialog's action DEL becomes deleteParams.
    private val renderer = """{"commentId":"c1","contentText":{"runs":[{"text":"Nice"}]},"actionButtons":{"commentActionButtonsRenderer":{
        "likeButton":{"toggleButtonRenderer":{"defaultServiceEndpoint":{"clickTrackingParams":"lt",${api("/act")},
        "performCommentActionEndpoint":{"action":"LIKE"}},"toggledServiceEndpoint":${action("UNLIKE")}}},"dislikeButton":{"toggleButtonRenderer":
        {"isToggled":true,"defaultServiceEndpoint":${action("DISLIKE")},"toggledServiceEndpoint":${action("UNDISLIKE")}}},"replyButton":{"buttonRenderer":
        {"navigationEndpoint":{"createCommentReplyDialogEndpoint":{"dialog":{"commentReplyDialogRenderer":{"replyButton":{"buttonRenderer":
        {"serviceEndpoint":{"clickTrackingParams":"rt",${api("/reply")},"createCommentReplyEndpoint":{"createReplyParams":"RP"}}}}}}}}}}}},
        "actionMenu":{"menuRenderer":{"items":[{"menuNavigationItemRenderer":{"navigationEndpoint":{"updateCommentDialogEndpoint":{"dialog":
        {"commentDialogRenderer":{"submitButton":{"buttonRenderer":{"serviceEndpoint":{"clickTrackingParams":"ut",${api("/edit")},
        "updateCommentEndpoint":{"updateCommentParams":"UP"}}}}}}}}}},{"menuServiceItemRenderer":{"serviceEndpoint":{"confirmDialogEndpoint":
        {"content":{"confirmDialogRenderer":{"confirmButton":{"buttonRenderer":{"serviceEndpoint":${action("DEL")}}}}}}}}}]}}}"""

    @Test
    fun commentListFirstPageSendsTheWatchPageTokenAndLaterPagesTheStoredOne() {
        // Seeds the tokens the watch-page parse stores for this video, so the first list request
        // has continuation T1, click tracking C1 and session token S1 to send.
        YoutubeParamsMap.getInstance().apply {
            clear()
            put(YoutubeParamsMap.COMMENT_CONTINUATION + WATCH_URL, "T1")
            put(YoutubeParamsMap.COMMENT_CLICK_TRACKING_PARAMS + WATCH_URL, "C1")
            put(YoutubeParamsMap.SESSION_TOKEN + WATCH_URL, "S1")
        }
        // drop(1) removes the opening brace of the section JSON so xsrf_token can sit beside
        // response in one object. Its value S2 becomes the next page's session_token, and
        // continuation T2 with clickTrackingParams C2 become the next page's ctoken and itct.
        val first = """{"xsrf_token":"S2",${section(""""header":{"commentsHeaderRenderer":{"countText":{"runs":[{"text":"12"},
            {"text":" Comments"}]},"createRenderer":{"commentSimpleboxRenderer":{"submitButton":{"buttonRenderer":{"serviceEndpoint":
            {"clickTrackingParams":"ct",${api("/add")},"createCommentEndpoint":{"createCommentParams":"CP"}}}}}}}},"contents":[{"commentThreadRenderer":
            {"comment":{"commentRenderer":$renderer},"replies":{"commentRepliesRenderer":{"continuations":[{"nextContinuationData":{"continuation":"R1"}}]}}}}],
            "continuations":[{"nextContinuationData":{"continuation":"T2","clickTrackingParams":"C2"}}]""").drop(1)}"""
        // Two bodies, one per request: the full first page, then a page with one bare comment and
        // no continuations.
        val host = FakeHost(first, section(""""contents":[{"commentThreadRenderer":{"comment":{"commentRenderer":{"commentId":"c2"}}}}]"""))
        // isRequestMore is a var so the same param can ask for the first page and then, once set
        // true, for the next one.
        val param = object : IRequestCommentListParam {
            override var isRequestMore = false
            override val tabTag = "comments"
            override var url = WATCH_URL
        }
        fun request() = host.parser.requestCommentList(param)

        val page = request().data as Comments
        val ajax = "https://www.youtube.com/comment_service_ajax?action_get_comments=1&pbj=1"
        // The first page sends T1 as both ctoken and continuation and C1 as itct, as a POST whose
        // form body holds only session_token S1.
        assertEquals("$ajax&ctoken=T1&continuation=T1&itct=C1", host.sent[0].url)
        assertEquals(HotFixRequestMethod.POST, host.sent[0].method)
        assertEquals(mapOf("session_token" to "S1"), host.sent[0].requestBody.bodyParams)
        assertEquals(WATCH_URL, host.sent[0].headers["referer"])
        // commentCount joins the header's text runs "12" and " Comments". The comment box's submit
        // button supplies the add URL, params and tracking, and hasMoreComments is true because
        // the page has continuations.
        assertEquals(listOf("12 Comments", "/add", "CP", "ct", true),
            listOf(page.commentCount, page.replyUrl, page.replyParams, page.replyTrackingParams, page.hasMoreComments))
        val item = page.commentList.single() as CommentItem
        assertEquals(listOf("c1", "Nice", "/act", "lt", "LIKE", "UNLIKE", "DISLIKE", "UNDISLIKE", true, "DEL", "/reply", "RP", "rt", "/edit", "UP", "ut"),
            listOf(item.id, item.content, item.actionUrl, item.actionTrackingParams, item.likeParams, item.removeLikeParams, item.dislikeParams,
                item.removeDislikeParams, item.isDisliked, item.deleteParams, item.replyUrl, item.replyParams, item.replyTrackingParams,
                item.updateUrl, item.updateParams, item.updateTrackingParams))
        // The thread's replies continuation is stored under COMMENT_REPLY_CONTINUATION plus the
        // comment id, which is where the reply-list request reads it.
        assertEquals("R1", YoutubeParamsMap.getInstance()[YoutubeParamsMap.COMMENT_REPLY_CONTINUATION + "c1"])

        param.isRequestMore = true
        // The second request uses the tokens stored from the first response; that page lists only
        // c2 and has no continuations, so hasMoreComments turns false.
        val next = request().data as Comments
        assertEquals("$ajax&ctoken=T2&continuation=T2&itct=C2", host.sent[1].url)
        assertEquals("S2", host.sent[1].requestBody.bodyParams["session_token"])
        assertEquals(listOf("c2"), next.commentList.map { (it as CommentItem).id })
        assertEquals(false, next.hasMoreComments)
    }

    @Test
    fun likeAndDislikePostTheCommentsActionAndReadItsStatus() {
        val host = FakeHost(SUCCEEDED, SUCCEEDED)
        assertEquals(true, host.parser.requestCommentLike(ActionParam("LIKE")).data)
        assertEquals("https://www.youtube.com/youtubei/v1/comment/perform_comment_action?key=KEY", host.sent[0].url)
        assertEquals(HotFixRequestMethod.POST, host.sent[0].method)
        assertEquals(listOf("LIKE", "lt", WATCH_URL), listOf(host.action(0),
            JsonPathUtils.getString("context.clickTracking.clickTrackingParams", host.body(0)), host.sent[0].headers["referer"]))
        // Dislike uses the same endpoint and body shape; only the action string differs.
        assertEquals(true, host.parser.requestCommentDislike(ActionParam("DISLIKE")).data)
        assertEquals("DISLIKE", host.action(1))
    }

    @Test
    fun replyAddPostsTheReplyOrCommentAndGivesTheNewItem() {
        val host = FakeHost(replied, """{"actions":[{"createCommentAction":{"actionResult":{"status":"STATUS_SUCCEEDED"},
                "contents":{"commentThreadRenderer":{"comment":{"commentRenderer":{"commentId":"c9"}}}}}}]}""")
        // A reply, with isComment false, posts createReplyParams and commentText to replyUrl and
        // returns the new reply read from the response.
        val reply = host.parser.requestCommentReplyAdd(AddParam(false)).data as CommentItem
        assertEquals("https://www.youtube.com/youtubei/v1/comment/create_comment_reply?key=KEY", host.sent[0].url)
        assertEquals(listOf("RP", "Thanks"), listOf(host.body(0).getString("createReplyParams"), host.body(0).getString("commentText")))
        assertEquals("r9", reply.id)
        // With isComment true, the same param value goes out as createCommentParams and the item
        // comes from createCommentAction.contents.commentThreadRenderer.comment.
        val comment = host.parser.requestCommentReplyAdd(AddParam(true)).data as CommentItem
        assertEquals("RP", host.body(1).getString("createCommentParams"))
        assertEquals("c9", comment.id)
    }

    @Test
    fun replyDeletePostsTheDeleteAction() {
        val host = FakeHost(removed)
        assertEquals(true, host.parser.requestCommentReplyDelete(ActionParam("DEL")).data)
        assertEquals("DEL", host.action(0))
    }

    // Shared by the update test and the failure test; updateParams and updateText go out as
    // updateCommentParams and commentText.
    private val updateParam = object : IRequestCommentReplyUpdateParam {
        override val isRequestMore = false
        override val tabTag = "update"
        override val isComment = true
        override val videoUrl = WATCH_URL
        override val updateUrl = "/youtubei/v1/comment/update_comment"
        override val updateParams = "UP"
        override val updateText = "Edited"
        override val updateTrackingParams = "ut"
    }

    @Test
    fun replyUpdatePostsTheEditAndGivesTheEditedItem() {
        val host = FakeHost("""{"actions":[{"updateCommentAction":{"actionResult":{"status":"STATUS_SUCCEEDED"},
            "contents":{"commentRenderer":{"contentText":{"simpleText":"Edited"}}}}}]}""")
        // The returned item takes its content from the response's contentText.simpleText, so a
        // successful edit yields the edited text.
        val item = host.parser.requestCommentReplyUpdate(updateParam).data as CommentItem
        assertEquals("https://www.youtube.com/youtubei/v1/comment/update_comment?key=KEY", host.sent[0].url)
        assertEquals(listOf("UP", "Edited"), listOf(host.body(0).getString("updateCommentParams"), host.body(0).getString("commentText")))
        assertEquals("Edited", item.content)
    }

    @Test
    fun failedStatusesAndMissingActionsGiveEachParsersError() {
        val failed = """{"actionResult":{"status":"STATUS_FAILED"}}"""
        // This host is not kept; the eight ParseConfig.parse calls below take its bodies in order,
        // one each. The list gets "{}", the two likes get a failed status then "{}", the two reply
        // adds get "{}" then a failed action, the delete gets a failed action, and the two updates
        // get "{}" then a failed action.
        FakeHost("{}", """{"actionResults":[{"status":"STATUS_FAILED"}]}""", "{}",
            "{}", """{"actions":[{"createCommentReplyAction":$failed}]}""", """{"actions":[{"removeCommentAction":$failed}]}""",
            "{}", """{"actions":[{"updateCommentAction":$failed}]}""")
        val list = object : IRequestCommentListParam {
            override val isRequestMore = false
            override val tabTag = "comments"
            override var url = "$WATCH_URL#comments"
        }
        // Formats a response as its code and message joined by a space, for one-line comparisons.
        fun codeAndMsg(response: IBaseResponse<*>) = "${response.code} ${response.msg}"
        // Each parser has its own error code: -410000 for the list, -420000 for like, -540000 for
        // reply add and -290000 for update, with the missing key or the failed status as the
        // message.
        assertEquals("-410000 itemSectionContinuation is empty", codeAndMsg(ParseConfig.parse(list, CommentListParser())))
        assertEquals("-420000 STATUS_FAILED", codeAndMsg(ParseConfig.parse(ActionParam("LIKE"), CommentLikeParser())))
        assertEquals("-420000 actionResults is empty", codeAndMsg(ParseConfig.parse(ActionParam("LIKE"), CommentLikeParser())))
        assertEquals("-540000 createCommentReplyAction is empty", codeAndMsg(ParseConfig.parse(AddParam(false), CommentReplyAddParser())))
        assertEquals("-540000 STATUS_FAILED", codeAndMsg(ParseConfig.parse(AddParam(false), CommentReplyAddParser())))
        val delete = ParseConfig.parse(ActionParam("DEL"), CommentReplyDeleteParser())
        // A failed delete status is not an error: the code stays 200 and data is false.
        assertEquals(listOf(200, false), listOf(delete.code, delete.data))
        assertEquals("-290000 updateCommentAction is empty", codeAndMsg(ParseConfig.parse(updateParam, CommentReplyUpdateParser())))
        assertEquals("-290000 STATUS_FAILED", codeAndMsg(ParseConfig.parse(updateParam, CommentReplyUpdateParser())))
    }

    @Test
    fun notifyLikeIsTheCommentLike() {
        val host = FakeHost(SUCCEEDED)
        assertEquals(true, host.parser.requestNotifyCommentLike(ActionParam("LIKE")).data)
        assertEquals("LIKE", host.action(0))
    }

    @Test
    fun notifyDislikeIsTheCommentDislike() {
        val host = FakeHost("{}")
        // An empty response gives the notification dislike code -430000, distinct from the comment
        // like's -420000, while the DISLIKE action is still sent.
        assertEquals(-430000, host.parser.requestNotifyCommentDislike(ActionParam("DISLIKE")).code)
        assertEquals("DISLIKE", host.action(0))
    }

    @Test
    fun notifyReplyAddIsTheCommentReplyAdd() {
        val host = FakeHost(replied)
        assertEquals("r9", (host.parser.requestNotifyCommentReplyAdd(AddParam(false)).data as CommentItem).id)
        assertEquals("RP", host.body(0).getString("createReplyParams"))
    }

    @Test
    fun notifyReplyDeleteIsTheCommentReplyDelete() {
        val host = FakeHost(removed)
        assertEquals(true, host.parser.requestNotifyCommentReplyDelete(ActionParam("DEL")).data)
        assertEquals("DEL", host.action(0))
    }

    @Test
    fun notifyReplyListIsTheCommentReplyList() {
        // Stores the reply continuation as the list parse would for comment n1, so the reply list
        // has a ctoken to send.
        YoutubeParamsMap.getInstance()[YoutubeParamsMap.COMMENT_REPLY_CONTINUATION + "n1"] = "R1"
        // The reply-list response is a JSON array whose first element carries
        // response.continuationContents.commentRepliesContinuation, unlike the single object of
        // the comment list.
        val host = FakeHost("""[{"response":{"continuationContents":{"commentRepliesContinuation":
            {"contents":[{"commentRenderer":{"commentId":"r1"}}]}}}}]""")
        val replies = host.parser.requestNotifyCommentReplyList(object : IRequestNotifyCommentReplyListParam {
            override val isRequestMore = false
            override val tabTag = "replies"
            override val commentId = "n1"
            override val videoUrl = WATCH_URL
        }).data as Comments
        assertEquals(listOf("r1"), replies.commentList.map { (it as CommentItem).id })
        // The reply list uses the action_get_comment_replies query with the stored continuation R1
        // as its ctoken.
        assertEquals(true, host.sent[0].url.contains("action_get_comment_replies=1&pbj=1&ctoken=R1&"))
    }
}
