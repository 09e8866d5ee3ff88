package com.ixvonex.extractor.dex.ytb.parse.bean.subscription

import com.ixvonex.extractor.base.ytb.model.ISubscriptionList
import com.ixvonex.extractor.base.ytb.model.IVideoItem

/**
 * One page of the subscription feed: the videos of its shelves, in page order.
 */
class SubscriptionList : ISubscriptionList {
    var itemList: List<IVideoItem> = ArrayList()
}
