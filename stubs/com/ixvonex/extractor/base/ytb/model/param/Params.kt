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

interface IRequestCreatePlaylistParam : IRequestParam

interface IRequestDetailParam : IRequestParam {
    val url: String
    var restrictedMode: Boolean
    val coverAnalyse: Boolean
}

interface IRequestDislikeParam : IRequestParam

interface IRequestHandleHistoryParam : IRequestParam {
    val option: IHistoryOption
}

interface IRequestHistoryListParam : IRequestParam

interface IRequestHomeParam : IRequestParam

interface IRequestLibraryParam : IRequestParam

interface IRequestLikeParam : IRequestParam

interface IRequestLikedListParam : IRequestParam

interface IRequestNotInterestedParam : IRequestParam

interface IRequestPlaylistLikeChangeParam : IRequestParam

interface IRequestPlaylistLikeParam : IRequestParam

interface IRequestPlaylistOptionParam : IRequestParam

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

interface IRequestVideoPlaylistParam : IRequestParam

interface IRequestWatchLaterListParam : IRequestParam

interface IRequestWatchLaterParam : IRequestParam {
    val videoItem: IVideoItem
}
