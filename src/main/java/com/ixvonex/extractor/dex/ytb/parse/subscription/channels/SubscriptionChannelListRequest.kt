package com.ixvonex.extractor.dex.ytb.parse.subscription.channels

import com.ixvonex.extractor.base.ytb.model.param.IRequestSubscriptionParam
import com.ixvonex.extractor.dex.ytb.parse.FeedRequest

/**
 * Browses the subscribed-channels page; a next page also sends the token
 * SubscriptionChannelListParser stored.
 */
class SubscriptionChannelListRequest : FeedRequest<IRequestSubscriptionParam>("channels")
