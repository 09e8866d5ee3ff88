/*
 * A sort menu: its title and its entries, each one a ChannelTabInfo.
 */
package com.ixvonex.extractor.dex.ytb.parse.bean.channel

class ChannelSortInfo {
    var title = ""
    var item: List<ChannelTabInfo> = ArrayList()
}
