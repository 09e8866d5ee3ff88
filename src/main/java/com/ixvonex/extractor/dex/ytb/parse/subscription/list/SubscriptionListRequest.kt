package com.ixvonex.extractor.dex.ytb.parse.subscription.list

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestSubscriptionParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * Browses the subscription feed; a next page also sends the token SubscriptionListParser stored.
 */
class SubscriptionListRequest : BaseRequest<IRequestSubscriptionParam>(),
    RequestBuilder<IRequestSubscriptionParam> {

    override fun applyParams(requestParam: IRequestSubscriptionParam) {
        payload["graftUrl"] = "/feed/subscriptions"
        rootMap["browseId"] = "FEsubscriptions"
    }

    override fun buildRequest(requestParam: IRequestSubscriptionParam): HotFixRequest =
        HotFixRequest(postRequestUrl, HotFixRequestMethod.POST)
}
