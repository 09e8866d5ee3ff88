package com.ixvonex.extractor.dex.ytb.parse.bean.library

import com.ixvonex.extractor.base.ytb.model.ILibrary
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelShelfInfo

/**
 * The library page: one shelf per section (history, watch later, playlists, liked videos).
 */
class Library : ILibrary {
    var shelfList: List<ChannelShelfInfo> = ArrayList()
}
