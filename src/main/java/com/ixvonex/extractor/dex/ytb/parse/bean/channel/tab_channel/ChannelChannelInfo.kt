/*
 * Holds a channel's channels tab. Its filter entries and its sort menu are both built from
 * ChannelTabInfo, next to the listed channels and any shelves.
 */
package com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_channel

import com.ixvonex.extractor.base.ytb.model.IChannelItem
import com.ixvonex.extractor.base.ytb.model.channel.IChannelShelfInfo
import com.ixvonex.extractor.base.ytb.model.channel.tab_channel.IChannelChannelInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelSortInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelTabInfo

class ChannelChannelInfo : IChannelChannelInfo {
    var filter: List<ChannelTabInfo> = ArrayList()
    var sort = ChannelSortInfo()
    /**
     * itemList holds the flat channel items and shelfList the grouped ones. Each starts empty
     * until a parser fills it.
     */
    var itemList: List<IChannelItem> = ArrayList()
    var shelfList: List<IChannelShelfInfo> = ArrayList()
}
