// Stand-in for the host app's API: the model interfaces that the plug-in's beans implement and
// the host reads. Only the members this code calls are here.
package com.ixvonex.extractor.base.ytb.model

interface IBaseResponse<T> {
    var code: Int
    var msg: String?
    var data: T?
}

interface IBaseItem

interface IVideoItem : IBaseItem {
    var isWatchLater: Boolean
    var watchLaterUrl: String
    var watchLaterTrackingParams: String
    var watchLaterEndPoint: String
    var removeWatchLaterUrl: String
    var removeWatchLaterTrackingParams: String
    var removeWatchLaterEndPoint: String
    val notInterestedUrl: String
    val notInterestedTrackingParams: String
    val notInterestedToken: String
}

interface IChannelItem : IBaseItem {
    var isSubscribed: Boolean
    val subscribeUrl: String
    val subscribeParam: String
    val subscribeClickParams: String
    val unsubscribeUrl: String
    val unsubscribeParam: String
    val unsubscribeClickParams: String
}

interface IPlaylistItem : IBaseItem

interface ILikedVideoItem : IVideoItem

interface IPlaylistInfo : IBaseItem

interface IAccountInfo

interface IChannelInfo

interface ICommentItem

interface IComments

interface IAnalyseInfo

interface IVideoDetail {
    var id: String
    var isLive: Boolean
    var analyseInfo: IAnalyseInfo?
    var videoItemList: List<IBaseItem>?
}

interface IHistory

interface IHistoryOption {
    var isToggled: Boolean
    val apiUrl: String
    val clickTrackingParams: String
    val feedbackToken: String
    val toggledApiUrl: String
    val toggledClickTrackingParams: String
    val toggledFeedbackToken: String
}

interface ILibrary

interface IPlaylistOption

interface ISubscriptionList

interface ITrending
