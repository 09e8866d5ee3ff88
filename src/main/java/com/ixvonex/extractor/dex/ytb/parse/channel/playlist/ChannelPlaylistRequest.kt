package com.ixvonex.extractor.dex.ytb.parse.channel.playlist

import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.channel.ChannelTabRequest

/** The playlists tab; a next page sends the token ChannelPlaylistParser stored for the browseId. */
class ChannelPlaylistRequest :
    ChannelTabRequest(YoutubeParamsMap.PLAYLIST_TOKEN_KEY, YoutubeParamsMap.PLAYLIST_CLICK_TRACKING_KEY)
