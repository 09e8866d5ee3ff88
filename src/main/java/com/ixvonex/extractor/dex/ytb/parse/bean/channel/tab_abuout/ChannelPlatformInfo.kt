package com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_abuout

import com.ixvonex.extractor.base.ytb.model.channel.tab_about.IChannelPlatformInfo

/** One outbound link shown on the channel's about tab. */
class ChannelPlatformInfo : IChannelPlatformInfo {
    var title = ""
    var image = ""
    var link = ""
}
