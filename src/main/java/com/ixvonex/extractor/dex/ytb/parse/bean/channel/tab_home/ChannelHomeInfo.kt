/*
 * Holds a channel's header and home tab. tabList gives the other tabs that can be opened, and
 * shelfList the home shelves.
 */
package com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_home

import com.ixvonex.extractor.base.ytb.model.channel.tab_home.IChannelHomeInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelShelfInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelTabInfo

class ChannelHomeInfo : IChannelHomeInfo {
    var id = ""
    var url = ""
    var image = ""
    var title = ""
    var desc = ""
    var contentType = ""
    var banner = ""
    var subscriberCount = ""
    var videoCount = ""
    /**
     * subscribed gives the current state. Both the subscribe and the unsubscribe action sets are
     * kept, as in ChannelItem.
     */
    var subscribed = false
    var subscribeUrl = ""
    var subscribeParam = ""
    var subscribeClickParams = ""
    var unsubscribeUrl = ""
    var unsubscribeParam = ""
    var unsubscribeClickParams = ""
    var tabList: List<ChannelTabInfo> = ArrayList()
    var shelfList: List<ChannelShelfInfo> = ArrayList()
}
