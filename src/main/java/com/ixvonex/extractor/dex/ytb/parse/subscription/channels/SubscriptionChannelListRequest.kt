package com.ixvonex.extractor.dex.ytb.parse.subscription.channels

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestSubscriptionParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * Browses the subscribed-channels page; a next page also sends the token
 * SubscriptionChannelListParser stored.
 */
class SubscriptionChannelListRequest : BaseRequest<IRequestSubscriptionParam>(),
    RequestBuilder<IRequestSubscriptionParam> {

    override fun applyParams(requestParam: IRequestSubscriptionParam) {
        payload["graftUrl"] = "/feed/channels"
        rootMap["browseId"] = "FEchannels"
    }

    override fun buildRequest(requestParam: IRequestSubscriptionParam): HotFixRequest =
        HotFixRequest(postRequestUrl, HotFixRequestMethod.POST)
}
