/*
 * Routes each extractor request to a parser: most public methods pair the caller's parameter
 * object with a newly built parser and return whatever the shared ParseConfig.INSTANCE produces.
 * Seven of them wrap that parse in a Function0 for the inherited execute, along with a Runnable
 * that runs a status check on the same parameter through dispatchResult. Ten comment-writing calls
 * first ask ChannelInfo.Companion.hasChannel() and, if there is no channel, answer with a local
 * -405 response and parse nothing. Search keeps one SearchRequester across pages, so a first-page
 * search must come before any request-more call.
 */
package com.ixvonex.extractor.dex.ytb.parse;

import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixGetter;
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixHttpRequest;
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixLog;
import com.ixvonex.extractor.base.ytb.model.IAccountInfo;
import com.ixvonex.extractor.base.ytb.model.IBaseItem;
import com.ixvonex.extractor.base.ytb.model.IBaseResponse;
import com.ixvonex.extractor.base.ytb.model.IChannelInfo;
import com.ixvonex.extractor.base.ytb.model.IChannelItem;
import com.ixvonex.extractor.base.ytb.model.ICommentItem;
import com.ixvonex.extractor.base.ytb.model.IComments;
import com.ixvonex.extractor.base.ytb.model.IHistory;
import com.ixvonex.extractor.base.ytb.model.IHistoryOption;
import com.ixvonex.extractor.base.ytb.model.ILibrary;
import com.ixvonex.extractor.base.ytb.model.ILikedVideoItem;
import com.ixvonex.extractor.base.ytb.model.IPlaylistInfo;
import com.ixvonex.extractor.base.ytb.model.IPlaylistOption;
import com.ixvonex.extractor.base.ytb.model.ISubscriptionList;
import com.ixvonex.extractor.base.ytb.model.ITrending;
import com.ixvonex.extractor.base.ytb.model.IVideoDetail;
import com.ixvonex.extractor.base.ytb.model.IVideoItem;
import com.ixvonex.extractor.base.ytb.model.channel.tab_about.IChannelAboutInfo;
import com.ixvonex.extractor.base.ytb.model.channel.tab_channel.IChannelChannelInfo;
import com.ixvonex.extractor.base.ytb.model.channel.tab_home.IChannelHomeInfo;
import com.ixvonex.extractor.base.ytb.model.channel.tab_playlist.IChannelPlaylistInfo;
import com.ixvonex.extractor.base.ytb.model.channel.tab_video.IChannelVideoInfo;
import com.ixvonex.extractor.base.ytb.model.notification.INotificationComments;
import com.ixvonex.extractor.base.ytb.model.notification.INotificationItem;
import com.ixvonex.extractor.base.ytb.model.notification.INotificationItemOption;
import com.ixvonex.extractor.base.ytb.model.param.IRequestAddToHistoryParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestChannelParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestCommentListParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestCreatePlaylistParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestDetailParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestDislikeParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestHandleHistoryParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestHistoryListParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestHomeParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestLibraryParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestLikeParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestLikedListParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestNotInterestedParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistLikeChangeParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistLikeParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistOptionParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestSearchParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestSubscribeParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestSubscriptionParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestTrendingParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestVideoPlaylistParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestWatchLaterListParam;
import com.ixvonex.extractor.base.ytb.model.param.IRequestWatchLaterParam;
import com.ixvonex.extractor.base.ytb.model.param.account.IRequestCreateChannelParam;
import com.ixvonex.extractor.base.ytb.model.param.channel.IRequestChannelHomeParam;
import com.ixvonex.extractor.base.ytb.model.param.channel.IRequestChannelTabParam;
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentDislikeParam;
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentLikeParam;
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyAddParam;
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyDeleteParam;
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyListParam;
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyUpdateParam;
import com.ixvonex.extractor.base.ytb.model.param.history.IRequestWatchTimeParam;
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestHideNotificationParam;
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotificationCountParam;
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotificationListParam;
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentDislikeParam;
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentLikeParam;
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentListParam;
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentReplyAddParam;
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentReplyDeleteParam;
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentReplyListParam;
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentReplyUpdateParam;
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestRecordNotificationParam;
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestStopNotificationParam;
import com.ixvonex.extractor.dex.common.analyse.VideoDetailAnalyser;
import com.ixvonex.extractor.dex.response.BaseResponse;
import com.ixvonex.extractor.dex.common.response.StatusResponse;
import com.ixvonex.extractor.dex.common.util.VideoUrlUtils;
import com.ixvonex.extractor.dex.ytb.parse.account.AccountInfoParser;
import com.ixvonex.extractor.dex.ytb.parse.account.create.CreateChannelParser;
import com.ixvonex.extractor.dex.ytb.parse.action.createplaylist.CreatePlaylistParser;
import com.ixvonex.extractor.dex.ytb.parse.action.notinterested.NotInterestedParser;
import com.ixvonex.extractor.dex.ytb.parse.action.playlistoption.PlaylistOptionParser;
import com.ixvonex.extractor.dex.ytb.parse.action.videoplaylist.VideoPlaylistParser;
import com.ixvonex.extractor.dex.ytb.parse.action.watchlater.WatchLaterParser;
import com.ixvonex.extractor.dex.ytb.parse.bean.account.channel.ChannelInfo;
import com.ixvonex.extractor.dex.ytb.parse.bean.comment.CommentItem;
import com.ixvonex.extractor.dex.ytb.parse.channel.ChannelInfoParser;
import com.ixvonex.extractor.dex.ytb.parse.channel.about.ChannelAboutParser;
import com.ixvonex.extractor.dex.ytb.parse.channel.channels.ChannelChannelParser;
import com.ixvonex.extractor.dex.ytb.parse.channel.home.ChannelHomeParser;
import com.ixvonex.extractor.dex.ytb.parse.channel.playlist.ChannelPlaylistParser;
import com.ixvonex.extractor.dex.ytb.parse.channel.video.ChannelVideoParser;
import com.ixvonex.extractor.dex.ytb.parse.comment.list.CommentListParser;
import com.ixvonex.extractor.dex.ytb.parse.comment.rate.dislike.CommentDislikeParser;
import com.ixvonex.extractor.dex.ytb.parse.comment.rate.like.CommentLikeParser;
import com.ixvonex.extractor.dex.ytb.parse.comment.reply.add.CommentReplyAddParser;
import com.ixvonex.extractor.dex.ytb.parse.comment.reply.delete.CommentReplyDeleteParser;
import com.ixvonex.extractor.dex.ytb.parse.comment.reply.list.CommentReplyListParser;
import com.ixvonex.extractor.dex.ytb.parse.comment.reply.update.CommentReplyUpdateParser;
import com.ixvonex.extractor.dex.ytb.parse.detail.VideoDetailResponseParser;
import com.ixvonex.extractor.dex.ytb.parse.featured.FeaturedListParser;
import com.ixvonex.extractor.dex.ytb.parse.history.add.AddToHistoryParser;
import com.ixvonex.extractor.dex.ytb.parse.history.handle.HandleHistoryParser;
import com.ixvonex.extractor.dex.ytb.parse.history.list.HistoryListParser;
import com.ixvonex.extractor.dex.ytb.parse.history.watchtime.WatchTimeParser;
import com.ixvonex.extractor.dex.ytb.parse.library.LibraryParser;
import com.ixvonex.extractor.dex.ytb.parse.liked.list.LikedListParser;
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.list.INotifyCommentsParser;
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.rate.dislike.NotifyCommentDislikeParser;
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.rate.like.NotifyCommentLikeParser;
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.reply.add.NotifyCommentReplyAddParser;
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.reply.delete.NotifyCommentReplyDeleteParser;
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.reply.list.NotifyCommentReplyListParser;
import com.ixvonex.extractor.dex.ytb.parse.notification.comment.reply.update.NotifyCommentReplyUpdateParser;
import com.ixvonex.extractor.dex.ytb.parse.notification.count.NotificationCountParser;
import com.ixvonex.extractor.dex.ytb.parse.notification.hide.HideNotificationParser;
import com.ixvonex.extractor.dex.ytb.parse.notification.list.NotificationListParser;
import com.ixvonex.extractor.dex.ytb.parse.notification.record.RecordNotificationParser;
import com.ixvonex.extractor.dex.ytb.parse.notification.stop.StopNotificationParser;
import com.ixvonex.extractor.dex.ytb.parse.playlist.info.PlaylistInfoParser;
import com.ixvonex.extractor.dex.ytb.parse.playlist.like.PlaylistLikeParser;
import com.ixvonex.extractor.dex.ytb.parse.playlist.likechange.PlaylistLikeChangeParser;
import com.ixvonex.extractor.dex.ytb.parse.rate.dislike.VideoDislikeParser;
import com.ixvonex.extractor.dex.ytb.parse.rate.like.VideoLikeParser;
import com.ixvonex.extractor.dex.ytb.parse.search.AssociateSearchParser;
import com.ixvonex.extractor.dex.ytb.parse.search.SearchRequester;
import com.ixvonex.extractor.dex.ytb.parse.search.SearchSource;
import com.ixvonex.extractor.dex.ytb.parse.status.StatusParam;
import com.ixvonex.extractor.dex.ytb.parse.status.StatusParser;
import com.ixvonex.extractor.dex.ytb.parse.subscription.channels.SubscriptionChannelListParser;
import com.ixvonex.extractor.dex.ytb.parse.subscription.list.SubscriptionListParser;
import com.ixvonex.extractor.dex.ytb.parse.subscription.subscribe.SubscribeParser;
import com.ixvonex.extractor.dex.ytb.parse.trending.TrendingParser;
import com.ixvonex.extractor.dex.ytb.parse.trending.TrendingTabParser;
import com.ixvonex.extractor.dex.ytb.parse.watchlater.WatchLaterListParser;

import java.util.List;

import kotlin.jvm.functions.Function0;

import unnamed.AntiLog;

/**
 * Its only own state is the search session; the log, getter and HTTP request objects are read back
 * through the inherited mLog, mGetter and mRequest fields.
 */
public class RequestParser extends BaseRequestParser {
    /**
     * Search session shared across pages: it is null until a requestSearch call whose parameter is
     * not a request-more, and every such first-page call replaces it, so paging state from an
     * earlier query is dropped.
     */
    private SearchRequester searchRequest;

    /**
     * Passes all three host objects straight to the superclass and stores nothing itself.
     */
    public RequestParser(IHotFixLog iHotFixLog, IHotFixGetter iHotFixGetter, IHotFixHttpRequest iHotFixHttpRequest) {
        super(iHotFixLog, iHotFixGetter, iHotFixHttpRequest);
    }

    // Runs the status request and lets the base parser react to the kind of response it got.
    private void dispatchResult(IRequestParam iRequestParam) {
        // StatusParam wraps the original parameter so the status parser works on the same request;
        // only a StatusResponse result takes the status branch, and any other result, including
        // null, goes to onOtherResponse.
        if (ParseConfig.INSTANCE.parse(new StatusParam(iRequestParam), new StatusParser()) instanceof StatusResponse) {
            onStatusResponse();
        } else {
            onOtherResponse();
        }
    }

    /**
     * Direct delegate; a new AddToHistoryParser is built per call, so no parser instance is shared
     * between requests.
     */
    public IBaseResponse<Boolean> addToHistory(IRequestAddToHistoryParam iRequestAddToHistoryParam) {
        return ParseConfig.INSTANCE.parse(iRequestAddToHistoryParam, new AddToHistoryParser());
    }

    /**
     * Shares IRequestHomeParam with requestFeaturedList; the parse runs inside the Function0 and
     * the Runnable triggers the status check for the same parameter, with when and whether each
     * runs decided by the inherited execute.
     */
    public IBaseResponse<IAccountInfo> requestAccountInfo(final IRequestHomeParam iRequestHomeParam) {
        return execute(new Function0<IBaseResponse<IAccountInfo>>() {
            @Override
            public final IBaseResponse<IAccountInfo> invoke() {
                return ParseConfig.INSTANCE.parse(iRequestHomeParam, new AccountInfoParser());
            }
        }, new Runnable() {
            @Override
            public void run() {
                RequestParser.this.dispatchResult(iRequestHomeParam);
            }
        });
    }

    /**
     * Uses its own AssociateSearchParser and never touches searchRequest, so fetching suggestions
     * neither resets nor advances requestSearch paging.
     */
    public IBaseResponse<List<? extends String>> requestAssociateSearch(IRequestSearchParam iRequestSearchParam) {
        return ParseConfig.INSTANCE.parse(iRequestSearchParam, new AssociateSearchParser());
    }

    /**
     * The about, channels, playlist and video tab requests all pass IRequestChannelTabParam
     * through unchanged; only the home tab rewrites its URL first.
     */
    public IBaseResponse<IChannelAboutInfo> requestChannelAboutInfo(IRequestChannelTabParam iRequestChannelTabParam) {
        return ParseConfig.INSTANCE.parse(iRequestChannelTabParam, new ChannelAboutParser());
    }

    public IBaseResponse<IChannelChannelInfo> requestChannelChannelInfo(IRequestChannelTabParam iRequestChannelTabParam) {
        return ParseConfig.INSTANCE.parse(iRequestChannelTabParam, new ChannelChannelParser());
    }

    public IBaseResponse<IChannelHomeInfo> requestChannelHomeInfo(IRequestChannelHomeParam iRequestChannelHomeParam) {
        // Replaces the channel URL on the caller's object with one built from the current URL and
        // the tab tag, so the parser reads the built URL and the caller keeps it afterwards;
        // reusing the same object builds from the already rewritten value.
        iRequestChannelHomeParam.setChannelUrl(VideoUrlUtils.buildChannelUrl(iRequestChannelHomeParam.getChannelUrl(), iRequestChannelHomeParam.getTabTag()));
        return ParseConfig.INSTANCE.parse(iRequestChannelHomeParam, new ChannelHomeParser());
    }

    /**
     * Takes IRequestChannelParam rather than a tab parameter and is not wrapped in execute, so no
     * status check follows it.
     */
    public IBaseResponse<IChannelInfo> requestChannelInfo(IRequestChannelParam iRequestChannelParam) {
        return ParseConfig.INSTANCE.parse(iRequestChannelParam, new ChannelInfoParser());
    }

    public IBaseResponse<IChannelPlaylistInfo> requestChannelPlaylistInfo(IRequestChannelTabParam iRequestChannelTabParam) {
        return ParseConfig.INSTANCE.parse(iRequestChannelTabParam, new ChannelPlaylistParser());
    }

    public IBaseResponse<IChannelVideoInfo> requestChannelVideoInfo(IRequestChannelTabParam iRequestChannelTabParam) {
        return ParseConfig.INSTANCE.parse(iRequestChannelTabParam, new ChannelVideoParser());
    }

    /**
     * The channel check happens before any parse: with no channel, the parser is never built and
     * the result is a local BaseResponse with code -405, the fixed message and data false.
     */
    public IBaseResponse<Boolean> requestCommentDislike(IRequestCommentDislikeParam iRequestCommentDislikeParam) {
        return ChannelInfo.Companion.hasChannel() ? ParseConfig.INSTANCE.parse(iRequestCommentDislikeParam, new CommentDislikeParser()) : new BaseResponse<>(-405, "Please create a channel on YouTube before this action.", false);
    }

    /**
     * Same channel gate and -405 fallback with data false as requestCommentDislike.
     */
    public IBaseResponse<Boolean> requestCommentLike(IRequestCommentLikeParam iRequestCommentLikeParam) {
        return ChannelInfo.Companion.hasChannel() ? ParseConfig.INSTANCE.parse(iRequestCommentLikeParam, new CommentLikeParser()) : new BaseResponse<>(-405, "Please create a channel on YouTube before this action.", false);
    }

    /**
     * Reading comments is not channel-gated, unlike the like, dislike and reply-writing calls.
     */
    public IBaseResponse<IComments> requestCommentList(IRequestCommentListParam iRequestCommentListParam) {
        // As in requestChannelHomeInfo, the URL on the caller's parameter is replaced in place
        // with one built from it and the tab tag before the parser runs.
        iRequestCommentListParam.setUrl(VideoUrlUtils.buildCommentUrl(iRequestCommentListParam.getUrl(), iRequestCommentListParam.getTabTag()));
        return ParseConfig.INSTANCE.parse(iRequestCommentListParam, new CommentListParser());
    }

    /**
     * The -405 fallback carries a freshly constructed CommentItem rather than null, so callers
     * that read the data after a refused add still get an object.
     */
    public IBaseResponse<ICommentItem> requestCommentReplyAdd(IRequestCommentReplyAddParam iRequestCommentReplyAddParam) {
        return ChannelInfo.Companion.hasChannel() ? ParseConfig.INSTANCE.parse(iRequestCommentReplyAddParam, new CommentReplyAddParser()) : new BaseResponse<>(-405, "Please create a channel on YouTube before this action.", new CommentItem());
    }

    /**
     * Channel-gated; the fallback data is false, matching the Boolean result of a real delete.
     */
    public IBaseResponse<Boolean> requestCommentReplyDelete(IRequestCommentReplyDeleteParam iRequestCommentReplyDeleteParam) {
        return ChannelInfo.Companion.hasChannel() ? ParseConfig.INSTANCE.parse(iRequestCommentReplyDeleteParam, new CommentReplyDeleteParser()) : new BaseResponse<>(-405, "Please create a channel on YouTube before this action.", false);
    }

    /**
     * Listing replies needs no channel, so it parses directly like requestCommentList, but it
     * leaves the parameter's URL as given.
     */
    public IBaseResponse<IComments> requestCommentReplyList(IRequestCommentReplyListParam iRequestCommentReplyListParam) {
        return ParseConfig.INSTANCE.parse(iRequestCommentReplyListParam, new CommentReplyListParser());
    }

    /**
     * Channel-gated like reply add, with a new CommentItem as the fallback data.
     */
    public IBaseResponse<ICommentItem> requestCommentReplyUpdate(IRequestCommentReplyUpdateParam iRequestCommentReplyUpdateParam) {
        return ChannelInfo.Companion.hasChannel() ? ParseConfig.INSTANCE.parse(iRequestCommentReplyUpdateParam, new CommentReplyUpdateParser()) : new BaseResponse<>(-405, "Please create a channel on YouTube before this action.", new CommentItem());
    }

    /**
     * Not channel-gated; the -405 responses elsewhere in this class ask the user to create a
     * channel.
     */
    public IBaseResponse<Boolean> requestCreateChannel(IRequestCreateChannelParam iRequestCreateChannelParam) {
        return ParseConfig.INSTANCE.parse(iRequestCreateChannelParam, new CreateChannelParser());
    }

    /**
     * Direct delegate with a Boolean result and no channel gate.
     */
    public IBaseResponse<Boolean> requestCreatePlaylist(IRequestCreatePlaylistParam iRequestCreatePlaylistParam) {
        return ParseConfig.INSTANCE.parse(iRequestCreatePlaylistParam, new CreatePlaylistParser());
    }

    /**
     * Declared with a plain IRequestParam but cast to IRequestHomeParam inside the Function0, so
     * any other parameter type fails with ClassCastException only when execute actually runs the
     * parse, not at the call.
     */
    public IBaseResponse<List<? extends IBaseItem>> requestFeaturedList(final IRequestParam iRequestParam) {
        return execute(new Function0<IBaseResponse<List<? extends IBaseItem>>>() {
            @Override
            public final IBaseResponse<List<? extends IBaseItem>> invoke() {
                // AntiLog.KillLog() is called only for follow-up pages, before the parse;
                // first-page requests go straight to FeaturedListParser.
                if (iRequestParam.isRequestMore()) {
                    AntiLog.KillLog();
                }
                return ParseConfig.INSTANCE.parse((IRequestHomeParam) iRequestParam, new FeaturedListParser());
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The status check gets the uncast IRequestParam, the same object the parse used.
                RequestParser.this.dispatchResult(iRequestParam);
            }
        });
    }

    /**
     * Returns an IHistoryOption instead of a Boolean, so the caller receives option data from
     * HandleHistoryParser rather than a plain success flag.
     */
    public IBaseResponse<IHistoryOption> requestHandleHistory(IRequestHandleHistoryParam iRequestHandleHistoryParam) {
        return ParseConfig.INSTANCE.parse(iRequestHandleHistoryParam, new HandleHistoryParser());
    }

    /**
     * Direct delegate; hiding a notification is not channel-gated.
     */
    public IBaseResponse<Boolean> requestHideNotification(IRequestHideNotificationParam iRequestHideNotificationParam) {
        return ParseConfig.INSTANCE.parse(iRequestHideNotificationParam, new HideNotificationParser());
    }

    /**
     * Direct delegate, not wrapped in execute, so loading history triggers no status check.
     */
    public IBaseResponse<IHistory> requestHistoryList(IRequestHistoryListParam iRequestHistoryListParam) {
        return ParseConfig.INSTANCE.parse(iRequestHistoryListParam, new HistoryListParser());
    }

    /**
     * One of the seven execute-wrapped requests; the Runnable passes the same library parameter to
     * dispatchResult.
     */
    public IBaseResponse<ILibrary> requestLibrary(final IRequestLibraryParam iRequestLibraryParam) {
        return execute(new Function0<IBaseResponse<ILibrary>>() {
            @Override
            public final IBaseResponse<ILibrary> invoke() {
                return ParseConfig.INSTANCE.parse(iRequestLibraryParam, new LibraryParser());
            }
        }, new Runnable() {
            @Override
            public void run() {
                RequestParser.this.dispatchResult(iRequestLibraryParam);
            }
        });
    }

    /**
     * Direct delegate returning the parsed list of liked videos.
     */
    public IBaseResponse<List<? extends ILikedVideoItem>> requestLikedList(IRequestLikedListParam iRequestLikedListParam) {
        return ParseConfig.INSTANCE.parse(iRequestLikedListParam, new LikedListParser());
    }

    /**
     * Direct delegate with a Boolean result.
     */
    public IBaseResponse<Boolean> requestNotInterested(IRequestNotInterestedParam iRequestNotInterestedParam) {
        return ParseConfig.INSTANCE.parse(iRequestNotInterestedParam, new NotInterestedParser());
    }

    /**
     * Even this small count fetch goes through execute, so the status check can run for
     * notification counts as for the feed-type requests.
     */
    public IBaseResponse<Integer> requestNotificationCount(final IRequestNotificationCountParam iRequestNotificationCountParam) {
        return execute(new Function0<IBaseResponse<Integer>>() {
            @Override
            public final IBaseResponse<Integer> invoke() {
                return ParseConfig.INSTANCE.parse(iRequestNotificationCountParam, new NotificationCountParser());
            }
        }, new Runnable() {
            @Override
            public void run() {
                RequestParser.this.dispatchResult(iRequestNotificationCountParam);
            }
        });
    }

    /**
     * Unlike the count, the notification list is parsed directly and triggers no status check.
     */
    public IBaseResponse<List<? extends INotificationItem>> requestNotificationList(IRequestNotificationListParam iRequestNotificationListParam) {
        return ParseConfig.INSTANCE.parse(iRequestNotificationListParam, new NotificationListParser());
    }

    /**
     * Channel gate and -405 fallback with data false, the same as the non-notification comment
     * dislike.
     */
    public IBaseResponse<Boolean> requestNotifyCommentDislike(IRequestNotifyCommentDislikeParam iRequestNotifyCommentDislikeParam) {
        return ChannelInfo.Companion.hasChannel() ? ParseConfig.INSTANCE.parse(iRequestNotifyCommentDislikeParam, new NotifyCommentDislikeParser()) : new BaseResponse<>(-405, "Please create a channel on YouTube before this action.", false);
    }

    /**
     * Channel gate and -405 fallback with data false, as in requestCommentLike.
     */
    public IBaseResponse<Boolean> requestNotifyCommentLike(IRequestNotifyCommentLikeParam iRequestNotifyCommentLikeParam) {
        return ChannelInfo.Companion.hasChannel() ? ParseConfig.INSTANCE.parse(iRequestNotifyCommentLikeParam, new NotifyCommentLikeParser()) : new BaseResponse<>(-405, "Please create a channel on YouTube before this action.", false);
    }

    /**
     * Ungated list read that returns INotificationComments from INotifyCommentsParser rather than
     * the IComments used for video comments.
     */
    public IBaseResponse<INotificationComments> requestNotifyCommentList(IRequestNotifyCommentListParam iRequestNotifyCommentListParam) {
        return ParseConfig.INSTANCE.parse(iRequestNotifyCommentListParam, new INotifyCommentsParser());
    }

    /**
     * Channel-gated; the fallback data is a new CommentItem, as in requestCommentReplyAdd.
     */
    public IBaseResponse<ICommentItem> requestNotifyCommentReplyAdd(IRequestNotifyCommentReplyAddParam iRequestNotifyCommentReplyAddParam) {
        return ChannelInfo.Companion.hasChannel() ? ParseConfig.INSTANCE.parse(iRequestNotifyCommentReplyAddParam, new NotifyCommentReplyAddParser()) : new BaseResponse<>(-405, "Please create a channel on YouTube before this action.", new CommentItem());
    }

    /**
     * Channel-gated; the fallback data is false.
     */
    public IBaseResponse<Boolean> requestNotifyCommentReplyDelete(IRequestNotifyCommentReplyDeleteParam iRequestNotifyCommentReplyDeleteParam) {
        return ChannelInfo.Companion.hasChannel() ? ParseConfig.INSTANCE.parse(iRequestNotifyCommentReplyDeleteParam, new NotifyCommentReplyDeleteParser()) : new BaseResponse<>(-405, "Please create a channel on YouTube before this action.", false);
    }

    /**
     * Ungated reply list, returning the same IComments type as requestCommentReplyList.
     */
    public IBaseResponse<IComments> requestNotifyCommentReplyList(IRequestNotifyCommentReplyListParam iRequestNotifyCommentReplyListParam) {
        return ParseConfig.INSTANCE.parse(iRequestNotifyCommentReplyListParam, new NotifyCommentReplyListParser());
    }

    /**
     * Channel-gated; the fallback data is a new CommentItem.
     */
    public IBaseResponse<ICommentItem> requestNotifyCommentReplyUpdate(IRequestNotifyCommentReplyUpdateParam iRequestNotifyCommentReplyUpdateParam) {
        return ChannelInfo.Companion.hasChannel() ? ParseConfig.INSTANCE.parse(iRequestNotifyCommentReplyUpdateParam, new NotifyCommentReplyUpdateParser()) : new BaseResponse<>(-405, "Please create a channel on YouTube before this action.", new CommentItem());
    }

    /**
     * Direct delegate; playlist calls are not channel-gated, unlike comment writes.
     */
    public IBaseResponse<IPlaylistInfo> requestPlaylistInfo(IRequestPlaylistParam iRequestPlaylistParam) {
        return ParseConfig.INSTANCE.parse(iRequestPlaylistParam, new PlaylistInfoParser());
    }

    /**
     * Direct delegate with a Boolean result and no channel check.
     */
    public IBaseResponse<Boolean> requestPlaylistLike(IRequestPlaylistLikeParam iRequestPlaylistLikeParam) {
        return ParseConfig.INSTANCE.parse(iRequestPlaylistLikeParam, new PlaylistLikeParser());
    }

    /**
     * Takes its own change parameter type and parser, separate from requestPlaylistLike.
     */
    public IBaseResponse<Boolean> requestPlaylistLikeChange(IRequestPlaylistLikeChangeParam iRequestPlaylistLikeChangeParam) {
        return ParseConfig.INSTANCE.parse(iRequestPlaylistLikeChangeParam, new PlaylistLikeChangeParser());
    }

    /**
     * Returns IPlaylistOption data parsed by PlaylistOptionParser.
     */
    public IBaseResponse<IPlaylistOption> requestPlaylistOption(IRequestPlaylistOptionParam iRequestPlaylistOptionParam) {
        return ParseConfig.INSTANCE.parse(iRequestPlaylistOptionParam, new PlaylistOptionParser());
    }

    /**
     * Direct delegate with a Boolean result.
     */
    public IBaseResponse<Boolean> requestRecordNotification(IRequestRecordNotificationParam iRequestRecordNotificationParam) {
        return ParseConfig.INSTANCE.parse(iRequestRecordNotificationParam, new RecordNotificationParser());
    }

    public IBaseResponse<List<IBaseItem>> requestSearch(IRequestSearchParam iRequestSearchParam) {
        // Only a first-page request creates a new SearchRequester from mGetter and mLog;
        // request-more calls reuse the stored one. A first-page call must therefore come first on
        // an instance, since the field starts null. For example, query A creates session S1, two
        // more-calls page through S1, and a new first-page query B replaces it with S2.
        if (!iRequestSearchParam.isRequestMore()) {
            this.searchRequest = new SearchRequester(new SearchSource(this.mGetter), this.mLog);
        }
        // Unlike the other requests, search does not go through ParseConfig; the SearchRequester
        // builds the response itself.
        return this.searchRequest.search(iRequestSearchParam);
    }

    /**
     * Returns INotificationItemOption rather than a Boolean, unlike the hide and record
     * notification calls.
     */
    public IBaseResponse<INotificationItemOption> requestStopNotification(IRequestStopNotificationParam iRequestStopNotificationParam) {
        return ParseConfig.INSTANCE.parse(iRequestStopNotificationParam, new StopNotificationParser());
    }

    /**
     * The result is the parsed IChannelItem, not a success flag.
     */
    public IBaseResponse<IChannelItem> requestSubscribe(IRequestSubscribeParam iRequestSubscribeParam) {
        return ParseConfig.INSTANCE.parse(iRequestSubscribeParam, new SubscribeParser());
    }

    /**
     * Takes the same IRequestSubscriptionParam as requestSubscriptionList but uses a different
     * parser and skips execute and the status check.
     */
    public IBaseResponse<List<? extends IChannelItem>> requestSubscriptionChannelList(IRequestSubscriptionParam iRequestSubscriptionParam) {
        return ParseConfig.INSTANCE.parse(iRequestSubscriptionParam, new SubscriptionChannelListParser());
    }

    /**
     * Wrapped in execute, so the status check runs with the same subscription parameter.
     */
    public IBaseResponse<ISubscriptionList> requestSubscriptionList(final IRequestSubscriptionParam iRequestSubscriptionParam) {
        return execute(new Function0<IBaseResponse<ISubscriptionList>>() {
            @Override
            public final IBaseResponse<ISubscriptionList> invoke() {
                return ParseConfig.INSTANCE.parse(iRequestSubscriptionParam, new SubscriptionListParser());
            }
        }, new Runnable() {
            @Override
            public void run() {
                RequestParser.this.dispatchResult(iRequestSubscriptionParam);
            }
        });
    }

    /**
     * Full trending result through execute with a status check; requestTrendingTab takes the same
     * parameter type but is parsed directly.
     */
    public IBaseResponse<ITrending> requestTrending(final IRequestTrendingParam iRequestTrendingParam) {
        return execute(new Function0<IBaseResponse<ITrending>>() {
            @Override
            public final IBaseResponse<ITrending> invoke() {
                return ParseConfig.INSTANCE.parse(iRequestTrendingParam, new TrendingParser());
            }
        }, new Runnable() {
            @Override
            public void run() {
                RequestParser.this.dispatchResult(iRequestTrendingParam);
            }
        });
    }

    /**
     * Direct delegate returning a list of items from TrendingTabParser, with no status check.
     */
    public IBaseResponse<List<? extends IBaseItem>> requestTrendingTab(IRequestTrendingParam iRequestTrendingParam) {
        return ParseConfig.INSTANCE.parse(iRequestTrendingParam, new TrendingTabParser());
    }

    public IBaseResponse<IVideoDetail> requestVideoDetailInfo(final IRequestDetailParam iRequestDetailParam) {
        return execute(new Function0<IBaseResponse<IVideoDetail>>() {
            @Override
            public final IBaseResponse<IVideoDetail> invoke() {
                // Restricted mode is forced off on the caller's parameter for every detail
                // request, whatever the caller set, before either path below runs.
                iRequestDetailParam.setRestrictedMode(false);
                // With coverAnalyse set, a new VideoDetailAnalyser built from the inherited log,
                // getter and HTTP request handles the parameter and ParseConfig is skipped;
                // otherwise VideoDetailResponseParser runs through ParseConfig as usual.
                if (iRequestDetailParam.getCoverAnalyse()) {
                    return new VideoDetailAnalyser(RequestParser.this.mLog, RequestParser.this.mGetter, RequestParser.this.mRequest).analyse(iRequestDetailParam);
                }
                return ParseConfig.INSTANCE.parse(iRequestDetailParam, new VideoDetailResponseParser());
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The status check receives the parameter after its restricted mode was set to
                // false, if the parse has already run by then.
                RequestParser.this.dispatchResult(iRequestDetailParam);
            }
        });
    }

    /**
     * Video rating is not channel-gated, unlike comment rating.
     */
    public IBaseResponse<Boolean> requestVideoDislike(IRequestDislikeParam iRequestDislikeParam) {
        return ParseConfig.INSTANCE.parse(iRequestDislikeParam, new VideoDislikeParser());
    }

    /**
     * Same ungated Boolean delegate as requestVideoDislike, with its own parser.
     */
    public IBaseResponse<Boolean> requestVideoLike(IRequestLikeParam iRequestLikeParam) {
        return ParseConfig.INSTANCE.parse(iRequestLikeParam, new VideoLikeParser());
    }

    /**
     * Direct delegate with a Boolean result.
     */
    public IBaseResponse<Boolean> requestVideoPlaylist(IRequestVideoPlaylistParam iRequestVideoPlaylistParam) {
        return ParseConfig.INSTANCE.parse(iRequestVideoPlaylistParam, new VideoPlaylistParser());
    }

    /**
     * Returns a single IBaseItem subtype rather than a Boolean, so the caller gets the parsed item
     * from WatchLaterParser.
     */
    public IBaseResponse<? extends IBaseItem> requestWatchLater(IRequestWatchLaterParam iRequestWatchLaterParam) {
        return ParseConfig.INSTANCE.parse(iRequestWatchLaterParam, new WatchLaterParser());
    }

    /**
     * Direct delegate returning the parsed watch-later video list.
     */
    public IBaseResponse<List<? extends IVideoItem>> requestWatchLaterList(IRequestWatchLaterListParam iRequestWatchLaterListParam) {
        return ParseConfig.INSTANCE.parse(iRequestWatchLaterListParam, new WatchLaterListParser());
    }

    /**
     * Direct delegate with a Boolean result and no status check.
     */
    public IBaseResponse<Boolean> requestWatchTime(IRequestWatchTimeParam iRequestWatchTimeParam) {
        return ParseConfig.INSTANCE.parse(iRequestWatchTimeParam, new WatchTimeParser());
    }
}
