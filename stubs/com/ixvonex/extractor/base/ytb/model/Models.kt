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

interface IChannelItem : IBaseItem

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

interface IHistoryOption

interface ILibrary

interface IPlaylistOption

interface ISubscriptionList

interface ITrending
