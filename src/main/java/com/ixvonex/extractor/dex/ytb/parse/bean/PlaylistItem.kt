/*
 * Holds one playlist entry of a list. Its fixed contentType "playlistItem" tells it apart from
 * video and channel items.
 */
package com.ixvonex.extractor.dex.ytb.parse.bean

import com.ixvonex.extractor.base.ytb.model.IPlaylistItem

class PlaylistItem : IPlaylistItem {
    var id = ""
    var url = ""
    var title = ""
    var image = ""
    var videoCount = ""
    var channelId = ""
    var channelName = ""
    var contentType = "playlistItem"
}
