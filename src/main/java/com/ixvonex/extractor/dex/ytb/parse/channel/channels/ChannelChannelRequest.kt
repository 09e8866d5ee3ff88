package com.ixvonex.extractor.dex.ytb.parse.channel.channels

import com.ixvonex.extractor.dex.ytb.parse.channel.ChannelTabRequest

/** The channels tab's browse request; the tab has no next page. */
class ChannelChannelRequest : ChannelTabRequest()
