package com.ixvonex.extractor.dex.ytb.parse.bean

import com.ixvonex.extractor.base.ytb.model.ILikedVideoItem
import com.ixvonex.extractor.base.ytb.model.IVideoItem

/**
 * A liked video with the remove-like action of its menu.
 */
class LikedVideoItem(val videoItem: VideoItem) : ILikedVideoItem, IVideoItem by videoItem {
    var removeLikeUrl = ""
    var removeLikeTrackingParams = ""
    var removeLikeEndPoint = ""
}
