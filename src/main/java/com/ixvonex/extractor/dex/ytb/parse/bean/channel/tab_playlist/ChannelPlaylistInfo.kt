/*
 * Holds a channel's playlists tab: its filter and sort entries, the playlists as IPlaylistItem,
 * any shelves, and whether more playlists follow.
 */
package com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_playlist

import com.ixvonex.extractor.base.ytb.model.IPlaylistItem
import com.ixvonex.extractor.base.ytb.model.channel.IChannelShelfInfo
import com.ixvonex.extractor.base.ytb.model.channel.tab_playlist.IChannelPlaylistInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelSortInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelTabInfo

class ChannelPlaylistInfo : IChannelPlaylistInfo {
    var filter: List<ChannelTabInfo> = ArrayList()
    var sort = ChannelSortInfo()
    var itemList: List<IPlaylistItem> = ArrayList()
    var shelfList: List<IChannelShelfInfo> = ArrayList()
    /**
     * It starts false, so a page that never sets it reads as the last one.
     */
    var hasMorePlaylists = false
}
