/*
 * Holds one page of a channel's videos tab, with its filter and sort menus.
 */
package com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_video

import com.ixvonex.extractor.base.ytb.model.IVideoItem
import com.ixvonex.extractor.base.ytb.model.channel.tab_video.IChannelVideoInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelSortInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelTabInfo

class ChannelVideoInfo : IChannelVideoInfo {
    var filter: List<ChannelTabInfo> = ArrayList()
    var sort = ChannelSortInfo()
    /**
     * Only itemList and hasMoreVideos override IChannelVideoInfo, so callers using the interface
     * cannot see filter and sort.
     */
    override var itemList: List<IVideoItem> = ArrayList()
    override var hasMoreVideos = false
}
