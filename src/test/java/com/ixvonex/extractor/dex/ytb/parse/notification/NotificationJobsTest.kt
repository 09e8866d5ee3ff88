/*
 * Covers the notification jobs against canned FakeHost answers: the inbox list and its per-tab
 * continuation; hiding, recording and stopping a notification; loading the linked comment with
 * further comments and replies; updating a reply; and each job's error code. All requests share
 * one Param. Several tests depend on state the jobs keep between calls: continuation tokens stored
 * per tab, the reply token the comment list leaves for the reply list, and the XSRF token in
 * YoutubeParamsMap, which an ajax answer replaces. Calls within a test must therefore run in the
 * order written.
 */
package com.ixvonex.extractor.dex.ytb.parse.notification

import com.ixvonex.extractor.base.ytb.model.param.notification.*
import com.ixvonex.extractor.dex.common.util.CacheUtils
import com.ixvonex.extractor.dex.common.util.JsonPathUtils.getString
import com.ixvonex.extractor.dex.ytb.parse.*
import com.ixvonex.extractor.dex.ytb.parse.bean.comment.*
import com.ixvonex.extractor.dex.ytb.parse.bean.notification.*
import com.ixvonex.extractor.dex.ytb.parse.comment.reply.list.CommentReplyListParser
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.list.INotifyCommentsParser
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.reply.update.NotifyCommentReplyUpdateParser
import com.ixvonex.extractor.dex.ytb.parse.notification.list.NotificationListParser
import com.ixvonex.extractor.dex.ytb.parse.notification.stop.StopNotificationParser
import org.junit.Assert.assertEquals
import org.junit.*

private const val API = "https://www.youtube.com/youtubei/v1/"
private const val WATCH = "https://www.youtube.com/watch?v=v2"

/** One param for every notification job; each job reads only its own members. */
private class Param(override val isRequestMore: Boolean = false, override val isComment: Boolean = false, override val tabTag: String = "notify") :
    IRequestNotificationListParam, IRequestHideNotificationParam, IRequestStopNotificationParam, IRequestRecordNotificationParam,
    IRequestNotifyCommentListParam, IRequestNotifyCommentReplyListParam, IRequestNotifyCommentReplyUpdateParam {
    /**
     * Hide and stop are expected to post to this option's optionUrl, and stop sends its
     * serializedOptOut and endpoint values. Its title is expected back in the option that stop
     * returns.
     */
    override val option = NotificationItemOption().apply { title = "Off"; optionUrl = "/opt"; serializedOptOut = "OPT"; endpoint = "REC" }
    override val videoUrl = WATCH
    override val clickTrackingParams = "rc"
    override val recordUrl = "/record"
    override val recordEndpoint = "REC"
    override val videoId = "v2"
    override val linkedCommentId = "c1"
    override val commentId = "c1"
    override val linkedCommentUrl = "/youtubei/v1/notification/get_notification_menu"
    override val linkedCommentTrackingParams = "lt"
    override val updateUrl = "/youtubei/v1/comment/update_comment_reply"
    override val updateParams = "UP"
    override val updateText = "hi"
    override val updateTrackingParams = "ut"
}

class NotificationJobsTest {
    /**
     * Reads a dotted JSON path from the body of the i-th request the host recorded.
     */
    private fun FakeHost.sentAt(i: Int, key: String) = getString(key, body(i))
    /**
     * Runs before every test, so each one starts with this cached channel info reporting
     * hasChannel true.
     */
    @Before fun openTheChannelGate() = CacheUtils.put("channel_info_ua_key", """{"hasChannel":true}""")

    @Test
    fun listsThenPagesWithTheStoredCtoken() {
        // The first notification opens a watch page and the second the inbox comments, and the
        // test expects them to become the types video and comment. The trailing continuation item
        // supplies ctoken CT and tracking params nc for the next page.
        val inbox = """{"actions":[{"openPopupAction":{"popup":{"multiPageMenuRenderer":{"sections":[
            {"multiPageMenuNotificationSectionRenderer":{"items":[{"notificationRenderer":{"notificationId":"n1",
            "navigationEndpoint":{"watchEndpoint":{"videoId":"v1"}}}},
            {"notificationRenderer":{"notificationId":"n2","navigationEndpoint":{"getCommentsFromInboxCommand":{"videoId":"v2"}}}},
            {"continuationItemRenderer":{"continuationEndpoint":{"clickTrackingParams":"nc","getNotificationMenuEndpoint":{"ctoken":"CT"}}}}]}}]}}}}]}"""
        val host = FakeHost(inbox, """{"actions":[{"appendContinuationItemsAction":{"continuationItems":[{"notificationRenderer":{"notificationId":"n3",
            "navigationEndpoint":{"watchEndpoint":{"videoId":"v3"}}}}]}}]}""")
        val first = host.parser.requestNotificationList(Param()).data!!.map { it as NotificationItem }
        assertEquals(listOf("n1/video", "n2/comment"), first.map { "${it.id}/${it.type}" })
        assertEquals("${API}notification/get_notification_menu?key=KEY", host.sent[0].url)
        assertEquals("NOTIFICATIONS_MENU_REQUEST_TYPE_INBOX", host.sentAt(0, "notificationsMenuRequestType"))
        assertEquals("n3", (host.parser.requestNotificationList(Param(true)).data!![0] as NotificationItem).id)
        assertEquals(listOf("CT", "nc"), listOf(host.sentAt(1, "ctoken"), host.sentAt(1, "context.clickTracking.clickTrackingParams")))
        // Another tab's page keeps its own token, and this tab's last page left none to send again.
        host.answer(inbox.replace("CT", "CO"))
        host.parser.requestNotificationList(Param(tabTag = "other"))
        host.parser.requestNotificationList(Param(true))
        host.parser.requestNotificationList(Param(true, tabTag = "other"))
        // Indices count all five requests in this test: index 3 is this tab's "more" call and
        // index 4 is the other tab's.
        assertEquals(listOf("", "CO"), listOf(host.sentAt(3, "ctoken"), host.sentAt(4, "ctoken")))
    }

    @Test
    fun hidesRecordsAndStopsWithTheOptOutPopupAsTheNextOption() {
        // The first two answers serve hide and record. The third is the popup that stop receives,
        // whose action button holds the reverse opt-out call that is expected back as the next
        // option.
        val host = FakeHost("""{"success":true}""", """{"success":true}""", """{"actions":[{"openPopupAction":{"popup":
            {"notificationActionRenderer":{"actionButton":{"buttonRenderer":{"serviceEndpoint":{"clickTrackingParams":"uc",
            "commandMetadata":{"webCommandMetadata":{"apiUrl":"/opt"}},
            "notificationOptOutEndpoint":{"serializedOptOut":"OPT2","serializedRecordInteractionsRequest":"REC2"}}}}}}}}]}""")
        assertEquals(true, host.parser.requestHideNotification(Param()).data)
        assertEquals(true, host.parser.requestRecordNotification(Param()).data)
        val undo = host.parser.requestStopNotification(Param()).data!!
        assertEquals(listOf("/opt", "/record", "/opt").map { "https://www.youtube.com$it?key=KEY" }, host.sent.map { it.url })
        // Hide and record both send REC as the record request, which the Param supplies both as
        // option.endpoint and as recordEndpoint.
        for (i in 0..1) assertEquals("REC", host.sentAt(i, "serializedRecordNotificationInteractionsRequest"))
        assertEquals(listOf("OPT", "REC"), listOf(host.sentAt(2, "serializedOptOut"), host.sentAt(2, "serializedRecordInteractionsRequest")))
        // The returned option keeps the Param's title but takes its URL, tracking params, opt-out
        // and record values from the popup's button.
        assertEquals(listOf("Off", "/opt", "uc", "OPT2", "REC2"),
            listOf(undo.title, undo.optionUrl, undo.clickTrackingParams, undo.serializedOptOut, undo.endpoint))
    }

    @Test
    fun loadsTheLinkedCommentThenMoreThenItsReplies() {
        // Seeded so that the first ajax request below sends XS as its session_token.
        YoutubeParamsMap.getInstance()[YoutubeParamsMap.XSRF_TOKEN] = "XS"
        // Shared prefix of a nextContinuationData block; each use appends its continuation string
        // and clickTrackingParams.
        val next = """"continuations":[{"nextContinuationData":{"continuation":"""
        // The four answers, in call order. First comes the linked-comment menu with a header,
        // thread c1 with teaser reply r1 and reply token RT, and section token MT. Next is the
        // ajax comments page with a fresh xsrf_token XS2. Last come two reply pages as arrays: the
        // first has its response in the second element and token NT, the other has it in the first
        // element with no continuation.
        val host = FakeHost("""{"actions":[{"getMultiPageMenuAction":{"menu":{"multiPageMenuRenderer":{"sections":[
            {"commentVideoThumbnailHeaderRenderer":{"title":{"runs":[{"text":"Video"}]}}},{"itemSectionRenderer":{"contents":[
            {"commentThreadRenderer":{"comment":{"commentRenderer":{"commentId":"c1"}},"replies":{"commentRepliesRenderer":
            {"teaserContents":{"commentRenderer":{"commentId":"r1"}},$next"RT","clickTrackingParams":"rc"}}]}}}}],
            $next"MT","clickTrackingParams":"mc"}}]}}]}}}}]}""",
            """{"xsrf_token":"XS2","response":{"continuationContents":{"itemSectionContinuation":{"contents":[
            {"commentThreadRenderer":{"comment":{"commentRenderer":{"commentId":"c2"}}}}]}}}}""",
            """[{},{"response":{"continuationContents":{"commentRepliesContinuation":{"contents":[{"commentRenderer":{"commentId":"r2"}}],
            $next"NT","clickTrackingParams":"nc"}}]}}}}]""",
            """[{"response":{"continuationContents":{"commentRepliesContinuation":{"contents":[{"commentRenderer":{"commentId":"r3"}}]}}}}]""")
        val first = host.parser.requestNotifyCommentList(Param()).data as NotificationComments
        val comment = first.commentList[0] as CommentItem
        assertEquals(listOf("Video", "c1", "r1"), listOf(first.headerText, comment.id, (comment.replyComments[0] as CommentItem).id))
        assertEquals("${API}notification/get_notification_menu?key=KEY", host.sent[0].url)
        assertEquals("c1", host.sentAt(0, "fetchCommentsParams.linkedCommentId"))

        val more = host.parser.requestNotifyCommentList(Param(true)).data as NotificationComments
        assertEquals("c2", (more.commentList[0] as CommentItem).id)
        // The "more" call switches to the comment_service_ajax endpoint, passing the stored MT
        // token as both ctoken and continuation and its tracking params as itct, with the XSRF
        // token in a form body.
        assertEquals("https://www.youtube.com/comment_service_ajax?action_get_comments=1&pbj=1&ctoken=MT&continuation=MT&itct=mc", host.sent[1].url)
        assertEquals(mapOf("session_token" to "XS"), host.sent[1].requestBody.bodyParams)

        // The reply list's first page sends the reply token the comment list stored, the next page its own.
        val replies = host.parser.requestCommentReplyList(Param()).data as Comments
        assertEquals(listOf("r2", true), listOf((replies.commentList[0] as CommentItem).id, replies.hasMoreComments))
        val ajax = "https://www.youtube.com/comment_service_ajax?action_get_comment_replies=1&pbj=1"
        assertEquals("$ajax&ctoken=RT&continuation=RT&itct=rc", host.sent[2].url)
        // The session_token is now XS2, taken from the previous ajax answer, and the referer is
        // the Param's videoUrl.
        assertEquals(listOf(mapOf("session_token" to "XS2"), WATCH), listOf(host.sent[2].requestBody.bodyParams, host.sent[2].headers["referer"]))
        val last = host.parser.requestCommentReplyList(Param(true)).data as Comments
        // With no continuations in the last reply page, hasMoreComments turns false.
        assertEquals(listOf("r3", false), listOf((last.commentList[0] as CommentItem).id, last.hasMoreComments))
        assertEquals("$ajax&ctoken=NT&continuation=NT&itct=nc", host.sent[3].url)
        // The comments' second page had no continuations, so it was the last: its token is not sent again.
        host.parser.requestNotifyCommentList(Param(true))
        assertEquals("https://www.youtube.com/comment_service_ajax?action_get_comments=1&pbj=1&ctoken=&continuation=&itct=", host.sent[4].url)
    }

    @Test
    fun updatesANotifyReply() {
        val host = FakeHost("""{"actions":[{"updateCommentReplyAction":{"actionResult":{"status":"STATUS_SUCCEEDED"},
            "contents":{"commentRenderer":{"contentText":{"runs":[{"text":"hi"}]}}}}}]}""")
        // The reply text comes back from the runs of the answer's commentRenderer.
        assertEquals("hi", (host.parser.requestNotifyCommentReplyUpdate(Param()).data as CommentItem).content)
        assertEquals("${API}comment/update_comment_reply?key=KEY", host.sent[0].url)
        assertEquals(listOf("UP", "hi"), listOf(host.sentAt(0, "updateReplyParams"), host.sentAt(0, "replyText")))
    }

    @Test
    fun errorPaths() {
        // Nine answers for the nine parses below, read in order: the list, its "more" call, stop,
        // the comment menu with no data, the comment menu with an empty section list, the
        // isComment update, the failed update and the two reply list calls.
        FakeHost("{}", "{}", "{}", "{}", """{"actions":[{"getMultiPageMenuAction":{"menu":{"multiPageMenuRenderer":{"sections":[]}}}}]}""", "{}",
            """{"actions":[{"updateCommentReplyAction":{"actionResult":{"status":"STATUS_FAILED"}}}]}""", "[{}]", "[{}]")
        assertEquals(-270000, ParseConfig.parse(Param(), NotificationListParser()).code)
        assertEquals(-270100, ParseConfig.parse(Param(true), NotificationListParser()).code)
        assertEquals(-280000, ParseConfig.parse(Param(), StopNotificationParser()).code)
        assertEquals(-320000, ParseConfig.parse(Param(), INotifyCommentsParser()).code)
        // An empty sections array gives a different code from a missing menu, even though this is
        // not a "more" call.
        assertEquals(-320100, ParseConfig.parse(Param(), INotifyCommentsParser()).code)
        assertEquals(-310000, ParseConfig.parse(Param(isComment = true), NotifyCommentReplyUpdateParser()).code)
        val failed = ParseConfig.parse(Param(), NotifyCommentReplyUpdateParser())
        assertEquals(listOf(-320000, "STATUS_FAILED"), listOf(failed.code, failed.msg))
        assertEquals(-440000, ParseConfig.parse(Param(), CommentReplyListParser()).code)
        assertEquals(-440100, ParseConfig.parse(Param(true), CommentReplyListParser()).code)
    }
}
