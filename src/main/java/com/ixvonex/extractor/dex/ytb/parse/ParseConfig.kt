package com.ixvonex.extractor.dex.ytb.parse

import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixGetter
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixHttpRequest
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixLog
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.IRequestParam
import com.ixvonex.extractor.dex.utils.LogUtils
import com.ixvonex.extractor.dex.ytb.parse.action.watchlater.WatchLaterEditRequest
import com.ixvonex.extractor.dex.ytb.parse.action.watchlater.WatchLaterParser
import com.ixvonex.extractor.dex.ytb.parse.comment.CommentActionRequest
import com.ixvonex.extractor.dex.ytb.parse.comment.list.CommentListParser
import com.ixvonex.extractor.dex.ytb.parse.comment.list.CommentListRequest
import com.ixvonex.extractor.dex.ytb.parse.comment.rate.dislike.CommentDislikeParser
import com.ixvonex.extractor.dex.ytb.parse.comment.rate.like.CommentLikeParser
import com.ixvonex.extractor.dex.ytb.parse.comment.reply.add.CommentReplyAddParser
import com.ixvonex.extractor.dex.ytb.parse.comment.reply.add.CommentReplyAddRequest
import com.ixvonex.extractor.dex.ytb.parse.comment.reply.delete.CommentReplyDeleteParser
import com.ixvonex.extractor.dex.ytb.parse.comment.reply.list.CommentReplyListParser
import com.ixvonex.extractor.dex.ytb.parse.comment.reply.list.CommentReplyListRequest
import com.ixvonex.extractor.dex.ytb.parse.comment.reply.update.CommentReplyUpdateParser
import com.ixvonex.extractor.dex.ytb.parse.history.add.AddToHistoryParser
import com.ixvonex.extractor.dex.ytb.parse.history.add.AddToHistoryRequest
import com.ixvonex.extractor.dex.ytb.parse.liked.list.LikedListParser
import com.ixvonex.extractor.dex.ytb.parse.liked.list.LikedListRequest
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.list.INotifyCommentsParser
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.list.NotificationCommentListRequest
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.rate.dislike.NotifyCommentDislikeParser
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.rate.like.NotifyCommentLikeParser
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.reply.add.NotifyCommentReplyAddParser
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.reply.delete.NotifyCommentReplyDeleteParser
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.reply.list.NotifyCommentReplyListParser
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.reply.update.NotifyCommentReplyUpdateParser
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.reply.update.NotifyCommentReplyUpdateRequest
import com.ixvonex.extractor.dex.ytb.parse.notification.count.NotificationCountParser
import com.ixvonex.extractor.dex.ytb.parse.notification.count.NotificationCountRequest
import com.ixvonex.extractor.dex.ytb.parse.notification.hide.HideNotificationParser
import com.ixvonex.extractor.dex.ytb.parse.notification.hide.HideNotificationRequest
import com.ixvonex.extractor.dex.ytb.parse.notification.list.NotificationListParser
import com.ixvonex.extractor.dex.ytb.parse.notification.list.NotificationListRequest
import com.ixvonex.extractor.dex.ytb.parse.notification.record.RecordNotificationParser
import com.ixvonex.extractor.dex.ytb.parse.notification.record.RecordNotificationRequest
import com.ixvonex.extractor.dex.ytb.parse.notification.stop.StopNotificationParser
import com.ixvonex.extractor.dex.ytb.parse.notification.stop.StopNotificationRequest
import com.ixvonex.extractor.dex.ytb.parse.playlist.info.PlaylistInfoParser
import com.ixvonex.extractor.dex.ytb.parse.playlist.info.PlaylistRequestBuilder
import com.ixvonex.extractor.dex.ytb.parse.search.AssociateSearchParser
import com.ixvonex.extractor.dex.ytb.parse.search.SearchParser
import com.ixvonex.extractor.dex.ytb.parse.search.SearchRequestBuilder
import com.ixvonex.extractor.dex.ytb.parse.search.SuggestRequestBuilder
import com.ixvonex.extractor.dex.ytb.parse.watchlater.WatchLaterListParser
import com.ixvonex.extractor.dex.ytb.parse.watchlater.WatchLaterListRequest

/**
 * Keeps the host's three hooks and the request class of each parser, and runs one call: build the
 * request, send it through the http hook, and parse the answer.
 */
object ParseConfig {
    @JvmStatic
    var log: IHotFixLog? = null
        private set

    @JvmStatic
    var getter: IHotFixGetter? = null
        private set

    @JvmStatic
    var request: IHotFixHttpRequest? = null
        private set

    private val requestBuilders = HashMap<Class<*>, () -> RequestBuilder<*>>()

    init {
        register(AddToHistoryParser::class.java) { AddToHistoryRequest() }
        register(AssociateSearchParser::class.java) { SuggestRequestBuilder() }
        register(SearchParser::class.java) { SearchRequestBuilder() }
        register(CommentReplyListParser::class.java) { CommentReplyListRequest() }
        register(LikedListParser::class.java) { LikedListRequest() }
        register(PlaylistInfoParser::class.java) { PlaylistRequestBuilder() }
        register(WatchLaterParser::class.java) { WatchLaterEditRequest() }
        register(WatchLaterListParser::class.java) { WatchLaterListRequest() }
        register(NotificationCountParser::class.java) { NotificationCountRequest() }
        register(HideNotificationParser::class.java) { HideNotificationRequest() }
        register(NotificationListParser::class.java) { NotificationListRequest() }
        register(RecordNotificationParser::class.java) { RecordNotificationRequest() }
        register(StopNotificationParser::class.java) { StopNotificationRequest() }
        register(INotifyCommentsParser::class.java) { NotificationCommentListRequest() }
        register(NotifyCommentReplyUpdateParser::class.java) { NotifyCommentReplyUpdateRequest() }
        register(CommentListParser::class.java) { CommentListRequest() }
        register(CommentLikeParser::class.java) { CommentActionRequest() }
        register(CommentDislikeParser::class.java) { CommentActionRequest() }
        register(CommentReplyAddParser::class.java) { CommentReplyAddRequest() }
        register(CommentReplyDeleteParser::class.java) { CommentActionRequest() }
        register(CommentReplyUpdateParser::class.java) { NotifyCommentReplyUpdateRequest() }
        register(NotifyCommentLikeParser::class.java) { CommentActionRequest() }
        register(NotifyCommentDislikeParser::class.java) { CommentActionRequest() }
        register(NotifyCommentReplyAddParser::class.java) { CommentReplyAddRequest() }
        register(NotifyCommentReplyDeleteParser::class.java) { CommentActionRequest() }
        register(NotifyCommentReplyListParser::class.java) { CommentReplyListRequest() }
    }

    private fun <P : IRequestParam> register(parser: Class<out ResponseParser<P, *>>, builder: () -> RequestBuilder<P>) {
        requestBuilders[parser] = builder
    }

    fun setHooks(log: IHotFixLog?, getter: IHotFixGetter?, request: IHotFixHttpRequest?) {
        this.log = log
        this.getter = getter
        this.request = request
    }

    /**
     * No answer from the http hook gives the parser's error response; so does an exception while
     * parsing, as -10010000 with the tab tag.
     */
    @Suppress("UNCHECKED_CAST")
    fun <P : IRequestParam, T> parse(requestParam: P, parser: ResponseParser<P, out T>): IBaseResponse<T> {
        val typedParser = parser as ResponseParser<P, T>
        val builder = requestBuilders.getValue(parser.javaClass)() as RequestBuilder<P>
        val httpRequest = builder.build(requestParam)
        LogUtils.logFormat("%s %s", httpRequest.method, httpRequest.url)
        val response = request?.request(httpRequest)
        if (response.isNullOrEmpty()) {
            return typedParser.createErrorResponse(-10020000, "tag = ${requestParam.tabTag}, response is empty")
        }
        return try {
            if (requestParam.isRequestMore) {
                typedParser.parseContinuation(requestParam, response)
            } else {
                typedParser.parseResponse(requestParam, response)
            }
        } catch (e: Exception) {
            typedParser.createErrorResponse(-10010000, "tag = ${requestParam.tabTag}, ${e.javaClass.simpleName}")
        }
    }
}
