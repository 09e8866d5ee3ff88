package com.ixvonex.extractor.dex.ytb.parse.bean.channel

/** One channel tab, or one filter/sort menu entry. */
class ChannelTabInfo {
    var url = ""
    var apiUrl = ""
    var channelId = ""
    var channelUrl = ""
    var title = ""
    var tabType = ""
    var params = ""
    var clickTrackingParams = ""
}
