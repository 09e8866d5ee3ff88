package com.ixvonex.extractor.dex.ytb.parse.channel.video

import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.channel.ChannelTabRequest

/** The videos tab; a next page sends the token ChannelVideoParser stored for the browseId. */
class ChannelVideoRequest :
    ChannelTabRequest(YoutubeParamsMap.VIDEO_TOKEN_KEY, YoutubeParamsMap.VIDEO_CLICK_TRACKING_KEY)
