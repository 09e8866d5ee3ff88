/*
 * Runs one network call per parser: the parser's runtime class selects a request factory, the
 * factory builds an HTTP request from the param, the host's http hook sends it, and the same
 * parser turns the answer into a result. Hosts must call setHooks before parse; with no http hook
 * set, every parse returns the -10020000 error response. The factory map is filled once in init
 * and only read afterwards. Each RequestBuilder and ResponseParser pair is tied to one param type,
 * which keeps the unchecked casts in parse consistent for registered pairs.
 */
package com.ixvonex.extractor.dex.ytb.parse

import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixGetter
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixHttpRequest
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixLog
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.IRequestParam
import com.ixvonex.extractor.dex.utils.LogUtils
import com.ixvonex.extractor.dex.ytb.parse.account.AccountInfoParser
import com.ixvonex.extractor.dex.ytb.parse.account.AccountInfoRequest
import com.ixvonex.extractor.dex.ytb.parse.account.create.CreateChannelParser
import com.ixvonex.extractor.dex.ytb.parse.account.create.CreateChannelRequestBuilder
import com.ixvonex.extractor.dex.ytb.parse.action.createplaylist.CreatePlaylistParser
import com.ixvonex.extractor.dex.ytb.parse.action.createplaylist.CreatePlaylistRequest
import com.ixvonex.extractor.dex.ytb.parse.action.notinterested.NotInterestedParser
import com.ixvonex.extractor.dex.ytb.parse.action.notinterested.NotInterestedRequest
import com.ixvonex.extractor.dex.ytb.parse.action.playlistoption.PlaylistOptionParser
import com.ixvonex.extractor.dex.ytb.parse.action.playlistoption.PlaylistOptionRequest
import com.ixvonex.extractor.dex.ytb.parse.action.videoplaylist.VideoPlaylistParser
import com.ixvonex.extractor.dex.ytb.parse.action.videoplaylist.VideoPlaylistRequest
import com.ixvonex.extractor.dex.ytb.parse.action.watchlater.WatchLaterEditRequest
import com.ixvonex.extractor.dex.ytb.parse.action.watchlater.WatchLaterParser
import com.ixvonex.extractor.dex.ytb.parse.channel.ChannelInfoParser
import com.ixvonex.extractor.dex.ytb.parse.channel.ChannelInfoRequest
import com.ixvonex.extractor.dex.ytb.parse.channel.about.ChannelAboutParser
import com.ixvonex.extractor.dex.ytb.parse.channel.about.ChannelAboutRequest
import com.ixvonex.extractor.dex.ytb.parse.channel.channels.ChannelChannelParser
import com.ixvonex.extractor.dex.ytb.parse.channel.channels.ChannelChannelRequest
import com.ixvonex.extractor.dex.ytb.parse.channel.home.ChannelHomeParser
import com.ixvonex.extractor.dex.ytb.parse.channel.home.ChannelHomeRequest
import com.ixvonex.extractor.dex.ytb.parse.channel.playlist.ChannelPlaylistParser
import com.ixvonex.extractor.dex.ytb.parse.channel.playlist.ChannelPlaylistRequest
import com.ixvonex.extractor.dex.ytb.parse.channel.video.ChannelVideoParser
import com.ixvonex.extractor.dex.ytb.parse.channel.video.ChannelVideoRequest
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
import com.ixvonex.extractor.dex.ytb.parse.detail.DetailRequest
import com.ixvonex.extractor.dex.ytb.parse.detail.VideoDetailResponseParser
import com.ixvonex.extractor.dex.ytb.parse.featured.FeaturedListParser
import com.ixvonex.extractor.dex.ytb.parse.featured.FeaturedListRequest
import com.ixvonex.extractor.dex.ytb.parse.history.add.AddToHistoryParser
import com.ixvonex.extractor.dex.ytb.parse.history.add.AddToHistoryRequest
import com.ixvonex.extractor.dex.ytb.parse.history.handle.HandleHistoryParser
import com.ixvonex.extractor.dex.ytb.parse.history.handle.HandleHistoryRequest
import com.ixvonex.extractor.dex.ytb.parse.history.list.HistoryListParser
import com.ixvonex.extractor.dex.ytb.parse.history.list.HistoryListRequest
import com.ixvonex.extractor.dex.ytb.parse.history.watchtime.WatchTimeParser
import com.ixvonex.extractor.dex.ytb.parse.history.watchtime.WatchTimeRequest
import com.ixvonex.extractor.dex.ytb.parse.library.LibraryParser
import com.ixvonex.extractor.dex.ytb.parse.library.LibraryRequest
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
import com.ixvonex.extractor.dex.ytb.parse.playlist.like.PlaylistLikeParser
import com.ixvonex.extractor.dex.ytb.parse.playlist.like.PlaylistLikeRequest
import com.ixvonex.extractor.dex.ytb.parse.playlist.likechange.PlaylistLikeChangeParser
import com.ixvonex.extractor.dex.ytb.parse.playlist.likechange.PlaylistLikeChangeRequest
import com.ixvonex.extractor.dex.ytb.parse.rate.dislike.VideoDislikeParser
import com.ixvonex.extractor.dex.ytb.parse.rate.dislike.VideoDislikeRequest
import com.ixvonex.extractor.dex.ytb.parse.rate.like.VideoLikeParser
import com.ixvonex.extractor.dex.ytb.parse.rate.like.VideoLikeRequest
import com.ixvonex.extractor.dex.ytb.parse.search.AssociateSearchParser
import com.ixvonex.extractor.dex.ytb.parse.search.SearchParser
import com.ixvonex.extractor.dex.ytb.parse.search.SearchRequestBuilder
import com.ixvonex.extractor.dex.ytb.parse.search.SuggestRequestBuilder
import com.ixvonex.extractor.dex.ytb.parse.status.StatusParser
import com.ixvonex.extractor.dex.ytb.parse.status.StatusRequest
import com.ixvonex.extractor.dex.ytb.parse.subscription.channels.SubscriptionChannelListParser
import com.ixvonex.extractor.dex.ytb.parse.subscription.channels.SubscriptionChannelListRequest
import com.ixvonex.extractor.dex.ytb.parse.subscription.list.SubscriptionListParser
import com.ixvonex.extractor.dex.ytb.parse.subscription.list.SubscriptionListRequest
import com.ixvonex.extractor.dex.ytb.parse.subscription.subscribe.SubscribeParser
import com.ixvonex.extractor.dex.ytb.parse.subscription.subscribe.SubscribeRequest
import com.ixvonex.extractor.dex.ytb.parse.trending.TrendingParser
import com.ixvonex.extractor.dex.ytb.parse.trending.TrendingRequest
import com.ixvonex.extractor.dex.ytb.parse.trending.TrendingTabParser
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

    /**
     * Set together with the other two hooks by setHooks; nothing in this object reads it.
     */
    @JvmStatic
    var getter: IHotFixGetter? = null
        private set

    /**
     * The only hook parse uses; while it is null, request?.request yields null and parse returns
     * the empty-response error.
     */
    @JvmStatic
    var request: IHotFixHttpRequest? = null
        private set

    /**
     * Keys are exact parser classes and values are factories, so each parse call gets a fresh
     * builder instance instead of sharing one across calls.
     */
    private val requestBuilders = HashMap<Class<*>, () -> RequestBuilder<*>>()

    /**
     * Runs once, on first access to ParseConfig; a parser registered twice would keep only its
     * last factory because HashMap.set overwrites.
     */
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
        // Lookup in parse compares parser.javaClass exactly, so only a parser whose runtime class
        // is INotifyCommentsParser matches this entry; subclasses need their own registration.
        register(INotifyCommentsParser::class.java) { NotificationCommentListRequest() }
        register(NotifyCommentReplyUpdateParser::class.java) { NotifyCommentReplyUpdateRequest() }
        register(StatusParser::class.java) { StatusRequest() }
        register(ChannelInfoParser::class.java) { ChannelInfoRequest() }
        register(ChannelHomeParser::class.java) { ChannelHomeRequest() }
        register(ChannelAboutParser::class.java) { ChannelAboutRequest() }
        register(ChannelChannelParser::class.java) { ChannelChannelRequest() }
        register(ChannelPlaylistParser::class.java) { ChannelPlaylistRequest() }
        register(ChannelVideoParser::class.java) { ChannelVideoRequest() }
        register(VideoDetailResponseParser::class.java) { DetailRequest() }
        register(FeaturedListParser::class.java) { FeaturedListRequest() }
        register(AccountInfoParser::class.java) { AccountInfoRequest() }
        register(CreateChannelParser::class.java) { CreateChannelRequestBuilder() }
        register(TrendingParser::class.java) { TrendingRequest() }
        // TrendingParser and TrendingTabParser build the same request; any difference between
        // those two calls has to come from the param.
        register(TrendingTabParser::class.java) { TrendingRequest() }
        register(LibraryParser::class.java) { LibraryRequest() }
        register(HistoryListParser::class.java) { HistoryListRequest() }
        register(HandleHistoryParser::class.java) { HandleHistoryRequest() }
        register(WatchTimeParser::class.java) { WatchTimeRequest() }
        register(SubscriptionListParser::class.java) { SubscriptionListRequest() }
        register(SubscriptionChannelListParser::class.java) { SubscriptionChannelListRequest() }
        register(SubscribeParser::class.java) { SubscribeRequest() }
        register(CreatePlaylistParser::class.java) { CreatePlaylistRequest() }
        register(NotInterestedParser::class.java) { NotInterestedRequest() }
        register(PlaylistOptionParser::class.java) { PlaylistOptionRequest() }
        register(VideoPlaylistParser::class.java) { VideoPlaylistRequest() }
        register(PlaylistLikeParser::class.java) { PlaylistLikeRequest() }
        register(PlaylistLikeChangeParser::class.java) { PlaylistLikeChangeRequest() }
        register(VideoDislikeParser::class.java) { VideoDislikeRequest() }
        register(VideoLikeParser::class.java) { VideoLikeRequest() }
        register(CommentListParser::class.java) { CommentListRequest() }
        // CommentActionRequest serves six parsers here and below (comment and notification like,
        // dislike and reply delete); its builder sees only the param, so the param decides what
        // each request does.
        register(CommentLikeParser::class.java) { CommentActionRequest() }
        register(CommentDislikeParser::class.java) { CommentActionRequest() }
        register(CommentReplyAddParser::class.java) { CommentReplyAddRequest() }
        register(CommentReplyDeleteParser::class.java) { CommentActionRequest() }
        // The plain comment reply update shares its request class with the notification reply
        // update registered above.
        register(CommentReplyUpdateParser::class.java) { NotifyCommentReplyUpdateRequest() }
        register(NotifyCommentLikeParser::class.java) { CommentActionRequest() }
        register(NotifyCommentDislikeParser::class.java) { CommentActionRequest() }
        register(NotifyCommentReplyAddParser::class.java) { CommentReplyAddRequest() }
        register(NotifyCommentReplyDeleteParser::class.java) { CommentActionRequest() }
        register(NotifyCommentReplyListParser::class.java) { CommentReplyListRequest() }
    }

    /**
     * Binding both arguments to one P guarantees that each stored builder accepts the param type
     * its parser expects, which is what makes the cast to RequestBuilder<P> in parse hold.
     */
    private fun <P : IRequestParam> register(parser: Class<out ResponseParser<P, *>>, builder: () -> RequestBuilder<P>) {
        // The lambda is stored, not called, so no builder is constructed until parse needs one.
        requestBuilders[parser] = builder
    }

    /**
     * Replaces all three hooks at once; passing null for one clears it, and a later parse then
     * fails with -10020000 if the cleared hook is request.
     */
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
        // Drops the out projection so parseResponse, parseContinuation and createErrorResponse can
        // be used as returning IBaseResponse<T>; any parser producing a subtype of T still fits.
        val typedParser = parser as ResponseParser<P, T>
        // getValue throws NoSuchElementException for an unregistered parser class, and this runs
        // outside the try below, so the caller gets the exception instead of an error response.
        val builder = requestBuilders.getValue(parser.javaClass)() as RequestBuilder<P>
        // Exceptions thrown by build also escape parse, since only parsing is wrapped in try.
        val httpRequest = builder.build(requestParam)
        // Logs the method and URL of every request before it is sent, even ones that later fail.
        LogUtils.logFormat("%s %s", httpRequest.method, httpRequest.url)
        // The safe call turns a missing http hook into a null response, handled the same way as an
        // empty answer.
        val response = request?.request(httpRequest)
        // Both null and "" count as no answer; for example, a hook returning "" with tabTag "home"
        // gives code -10020000 and message "tag = home, response is empty".
        if (response.isNullOrEmpty()) {
            return typedParser.createErrorResponse(-10020000, "tag = ${requestParam.tabTag}, response is empty")
        }
        return try {
            // isRequestMore picks the continuation path, for loading further pages after a first
            // one; otherwise the answer is parsed as a first page.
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
