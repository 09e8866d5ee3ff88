/*
 * Holds one parsed video's details as mutable properties that start empty, false or zero, so a
 * parser can set only the fields it finds; only analyseInfo, videoItemList and commentsText are
 * nullable.
 */
package com.ixvonex.extractor.dex.ytb.parse.bean

import com.ixvonex.extractor.base.ytb.model.IAnalyseInfo
import com.ixvonex.extractor.base.ytb.model.IBaseItem
import com.ixvonex.extractor.base.ytb.model.IPlaylistInfo
import com.ixvonex.extractor.base.ytb.model.IVideoDetail

class VideoDetail : IVideoDetail {
    /**
     * id, isLive, analyseInfo and videoItemList override IVideoDetail, so callers holding only the
     * interface see just these four.
     */
    override var id = ""
    var url = ""
    var originalUrl = ""
    var image = ""
    var title = ""
    /**
     * Text kept apart from the numeric viewCount, and nothing here keeps the two in step.
     */
    var shortViewCount = ""
    var publishAt = ""
    var des = ""
    var isLiked = false
    var isDisliked = false
    var duration = 0L
    var viewCount = 0L
    var likeCount = 0L
    var dislikeCount = 0L
    var isWatchLater = false
    override var isLive = false
    override var analyseInfo: IAnalyseInfo? = null

    // for video playback tracking
    var isUpcoming = false
    var qoeUrl = ""
    var videoStatsPlaybackUrl = ""
    var videoStatsWatchtimeUrl = ""
    var atrUrl = ""
    var setAwesomeUrl = ""
    var ptrackingUrl = ""
    var playabilityStatus = ""
    var reason = ""
    /**
     * Unlike the other strings, this starts as "0" rather than empty.
     */
    var startSeconds = "0"

    var likeUrl = ""
    var likeParams = ""
    var removeLikeUrl = ""
    var removeLikeParams = ""
    var toggledLikeClickTrackingParams = ""
    var dislikeUrl = ""
    var dislikeParams = ""
    var removeDislikeUrl = ""
    var removeDislikeParams = ""
    var toggledDislikeClickTrackingParams = ""
    var watchLaterUrl = ""
    var watchLaterTrackingParams = ""
    var addToWatchLaterEndPoint = ""
    var removeFromWatchLaterEndPoint = ""


    var channelId = ""
    var channelUrl = ""
    var channelIcon = ""
    var channelName = ""
    var uploadDate = ""

    var subscriberCount = ""
    var isSubscribed = false
    var subscribeUrl = ""
    var subscribeParam = ""
    var subscribeClickParams = ""
    var unsubscribeUrl = ""
    var unsubscribeParam = ""
    var unsubscribeClickParams = ""

    /**
     * The type allows null, but each new instance starts with its own empty list.
     */
    override var videoItemList: List<IBaseItem>? = arrayListOf()

    var commentsText: String? = ""

    var dashManifestUrl: String = ""

    var hlsManifestUrl: String = ""

    /**
     * Never null by type, and each instance gets its own PlaylistInfo.
     */
    var playlistInfo: IPlaylistInfo = PlaylistInfo()

}
