// Stand-in for the host app's API: the request params the host hands to each job. Only the
// members this code reads or sets are here.
package com.ixvonex.extractor.base.ytb.model.param

import com.ixvonex.extractor.base.ytb.model.IChannelItem
import com.ixvonex.extractor.base.ytb.model.IHistoryOption
import com.ixvonex.extractor.base.ytb.model.IVideoItem

interface IRequestParam {
    val isRequestMore: Boolean
    val tabTag: String
}

interface IRequestAddToHistoryParam : IRequestParam {
    val videoStatsPlaybackUrl: String
}

interface IRequestChannelParam : IRequestParam {
    val channelUrl: String
}

interface IRequestCommentListParam : IRequestParam {
    var url: String
}

interface IRequestCreatePlaylistParam : IRequestParam {
    val title: String
    val privacyStatus: String
    val videoId: String
}

interface IRequestDetailParam : IRequestParam {
    val url: String
    var restrictedMode: Boolean
    val coverAnalyse: Boolean
}

interface IRequestDislikeParam : IRequestParam {
    val isDisliked: Boolean
    val dislikeUrl: String
    val dislikeParams: String
    val removeDislikeUrl: String
    val removeDislikeParams: String
    val toggledDislikeClickTrackingParams: String
}

interface IRequestHandleHistoryParam : IRequestParam {
    val option: IHistoryOption
}

interface IRequestHistoryListParam : IRequestParam

interface IRequestHomeParam : IRequestParam

interface IRequestLibraryParam : IRequestParam

interface IRequestLikeParam : IRequestParam {
    val isLiked: Boolean
    val likeUrl: String
    val likeParams: String
    val removeLikeUrl: String
    val removeLikeParams: String
    val toggledLikeClickTrackingParams: String
}

interface IRequestLikedListParam : IRequestParam

interface IRequestNotInterestedParam : IRequestParam {
    val videoItem: IVideoItem
}

interface IRequestPlaylistLikeChangeParam : IRequestPlaylistLikeParam {
    val like: Boolean
    val removeLikeUrl: String
    val removeLikeEndpoint: String
    val removeLikeTrackingParams: String
}

interface IRequestPlaylistLikeParam : IRequestParam {
    val likeUrl: String
    val likeEndpoint: String
    val likeTrackingParams: String
}

interface IRequestPlaylistOptionParam : IRequestParam {
    val videoId: String
}

interface IRequestPlaylistParam : IRequestParam {
    val playlistUrl: String
}

interface IRequestSearchParam : IRequestParam {
    val keyword: String
    val language: String
    val country: String
    val sp: String
}

interface IRequestSubscribeParam : IRequestParam {
    val channelItem: IChannelItem
}

interface IRequestSubscriptionParam : IRequestParam

interface IRequestTrendingParam : IRequestParam {
    val params: String
}

interface IRequestVideoPlaylistParam : IRequestParam {
    val addTrackingParams: String
    val addEndpoint: String
}

interface IRequestWatchLaterListParam : IRequestParam

interface IRequestWatchLaterParam : IRequestParam {
    val videoItem: IVideoItem
}
