package com.ixvonex.extractor.dex.ytb.parse.bean

import com.ixvonex.extractor.base.ytb.model.IPlaylistOption

/**
 * The user's playlists that a video can be added to.
 */
class PlaylistOption : IPlaylistOption {
    var playlists: List<PlaylistOptionItem> = ArrayList()
}

/**
 * One playlist of the options: isSelected when it holds the video already; the add fields are
 * what VideoPlaylistRequest sends to add the video.
 */
class PlaylistOptionItem {
    var id = ""
    var title = ""
    var isSelected = false
    var addTrackingParams = ""
    var addEndpoint = ""
}
