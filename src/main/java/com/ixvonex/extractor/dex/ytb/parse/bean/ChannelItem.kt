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
    override var isSubscribed = false
    override var subscribeUrl = ""
    override var subscribeParam = ""
    override var subscribeClickParams = ""
    override var unsubscribeUrl = ""
    override var unsubscribeParam = ""
    override var unsubscribeClickParams = ""
    var contentType = "channelItem"
}
