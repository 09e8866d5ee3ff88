package com.ixvonex.extractor.dex.ytb.parse.subscription.subscribe

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestSubscribeParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * Sends a channel's unsubscribe action while it is subscribed, otherwise its subscribe action. The
 * endpoints were stored without their outer braces, ready to be spliced into the body.
 */
class SubscribeRequest : BaseRequest<IRequestSubscribeParam>(), RequestBuilder<IRequestSubscribeParam> {

    override fun applyParams(requestParam: IRequestSubscribeParam) {
        val channel = requestParam.channelItem
        payload["graftUrl"] = "https://www.youtube.com/"
        payload["clickTrackingParams"] =
            if (channel.isSubscribed) channel.unsubscribeClickParams else channel.subscribeClickParams
        rootParam = if (channel.isSubscribed) channel.unsubscribeParam else channel.subscribeParam
    }

    override fun buildRequest(requestParam: IRequestSubscribeParam): HotFixRequest {
        val channel = requestParam.channelItem
        val apiUrl = if (channel.isSubscribed) channel.unsubscribeUrl else channel.subscribeUrl
        return HotFixRequest("https://www.youtube.com$apiUrl?key=$requestKey", HotFixRequestMethod.POST)
    }
}
