// Stand-in for the host app's API: the model interface of one channel tab.
package com.ixvonex.extractor.base.ytb.model.channel.tab_video

import com.ixvonex.extractor.base.ytb.model.IVideoItem

interface IChannelVideoInfo {
    var hasMoreVideos: Boolean
    var itemList: List<IVideoItem>
}
