package com.ixvonex.extractor.dex.ytb.parse.bean

import com.ixvonex.extractor.base.ytb.model.IVideoItem

/**
 * One video of a list. The watch-later fields hold the add action and the remove fields the
 * remove action; isWatchLater tells which one the next toggle sends.
 */
class VideoItem : IVideoItem {
    var id = ""
    var url = ""
    var originalUrl = ""
    var title = ""
    var image = ""
    var duration = ""
    var viewCount = ""
    var publishAt = ""
    var channelId = ""
    var channelName = ""
    var channelUrl = ""
    var channelImage = ""
    var contentType = "videoItem"

    override var isWatchLater = false
    override var watchLaterUrl = ""
    override var watchLaterTrackingParams = ""
    override var watchLaterEndPoint = ""
    override var removeWatchLaterUrl = ""
    override var removeWatchLaterTrackingParams = ""
    override var removeWatchLaterEndPoint = ""
    override var notInterestedUrl = ""
    override var notInterestedTrackingParams = ""
    override var notInterestedToken = ""
}
