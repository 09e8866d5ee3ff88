package com.ixvonex.extractor.dex.ytb.parse.bean

import com.ixvonex.extractor.base.ytb.model.IChannelItem

/**
 * One channel of a list, with the subscribe and unsubscribe actions of its button.
 */
class ChannelItem : IChannelItem {
    var id = ""
    var url = ""
    var title = ""
    var image = ""
    var subscriberCount = ""
    var videoCount = ""
    var isSubscribed = false
    var subscribeUrl = ""
    var subscribeParam = ""
    var subscribeClickParams = ""
    var unsubscribeUrl = ""
    var unsubscribeParam = ""
    var unsubscribeClickParams = ""
    var contentType = "channelItem"
}
