/*
 * Holds a channel's about tab: its description, join date and view count, with its outbound links
 * as IChannelPlatformInfo.
 */
package com.ixvonex.extractor.dex.ytb.parse.bean.channel.tab_abuout

import com.ixvonex.extractor.base.ytb.model.channel.tab_about.IChannelAboutInfo
import com.ixvonex.extractor.base.ytb.model.channel.tab_about.IChannelPlatformInfo

class ChannelAboutInfo : IChannelAboutInfo {
    var desc = ""
    var joinedDate = ""
    var viewCount = ""
    var platformList: List<IChannelPlatformInfo> = ArrayList()
}
