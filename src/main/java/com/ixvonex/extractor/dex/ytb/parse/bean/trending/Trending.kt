package com.ixvonex.extractor.dex.ytb.parse.bean.trending

import com.ixvonex.extractor.base.ytb.model.IBaseItem
import com.ixvonex.extractor.base.ytb.model.ITrending
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelTabInfo

/**
 * The trending page: its tabs (a tab's params ask for that tab's videos) and the videos of the
 * tab it opens on.
 */
class Trending : ITrending {
    var tabList: List<ChannelTabInfo> = ArrayList()
    var videoList: List<IBaseItem> = ArrayList()
}
