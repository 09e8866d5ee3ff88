package com.ixvonex.extractor.dex.ytb.parse.bean.channel

import com.ixvonex.extractor.base.ytb.model.channel.IChannelShelfInfo

class ChannelShelfInfo : IChannelShelfInfo {
    var title = ""
    var subTitle = ""
    var infoType = ""
    var actionType = ""
    var clickTrackingParams = ""
    var url = ""
    var apiUrl = ""
    var browseId = ""
    /** Holds video, playlist or channel items, depending on the shelf. */
    var itemList: List<Any> = ArrayList()
}
