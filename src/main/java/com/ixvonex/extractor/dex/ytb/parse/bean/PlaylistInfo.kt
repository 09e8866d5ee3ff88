/*
 * Holds one parsed playlist page with its header, owner and videos. The like and remove-like
 * fields each keep one action, and like gives the current state.
 */
package com.ixvonex.extractor.dex.ytb.parse.bean

import com.ixvonex.extractor.base.ytb.model.IPlaylistInfo
import com.ixvonex.extractor.base.ytb.model.IVideoItem

/**
 * A playlist page: its header, like state, stats and videos.
 */
class PlaylistInfo : IPlaylistInfo {
    var id = ""
    var url = ""
    var image = ""
    var title = ""
    var desc = ""
    var contentType = ""
    var like = false
    var privacySelected = ""
    var likeUrl = ""
    var likeEndpoint = ""
    var likeTrackingParams = ""
    var removeLikeUrl = ""
    var removeLikeEndpoint = ""
    var removeLikeTrackingParams = ""
    var viewCount = ""
    var videoCount = ""
    var lastUpdateTime = ""
    var hasMoreVideo = false
    /**
     * The list is typed by IVideoItem, so it can hold VideoItem or LikedVideoItem values.
     */
    var videoList: List<IVideoItem> = ArrayList()
    var channelId = ""
    var channelUrl = ""
    var channelImage = ""
    var channelName = ""
    var browserId = ""
}
