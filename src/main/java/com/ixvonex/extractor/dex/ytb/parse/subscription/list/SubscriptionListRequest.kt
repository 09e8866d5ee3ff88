package com.ixvonex.extractor.dex.ytb.parse.subscription.list

import com.ixvonex.extractor.base.ytb.model.param.IRequestSubscriptionParam
import com.ixvonex.extractor.dex.ytb.parse.FeedRequest

/**
 * Browses the subscription feed; a next page also sends the token SubscriptionListParser stored.
 */
class SubscriptionListRequest : FeedRequest<IRequestSubscriptionParam>("subscriptions")
