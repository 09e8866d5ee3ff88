package com.ixvonex.extractor.dex.ytb.parse.channel.about

import com.ixvonex.extractor.dex.ytb.parse.channel.ChannelTabRequest

/** The about tab's browse request; the tab has no next page. */
class ChannelAboutRequest : ChannelTabRequest()
