package com.ixvonex.extractor.dex.ytb.parse.account.create

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.account.IRequestCreateChannelParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import com.ixvonex.extractor.dex.ytb.parse.bean.account.channel.ChannelInfo

/**
 * Without a create token: asks for the channel creation form with the account menu's creation
 * token. With one: creates the channel, sending the create token and the click tracking that
 * CreateChannelParser cached from the form.
 */
class CreateChannelRequestBuilder : BaseRequest<IRequestCreateChannelParam>(),
    RequestBuilder<IRequestCreateChannelParam> {

    override fun applyParams(requestParam: IRequestCreateChannelParam) {
        payload["graftUrl"] = "https://www.youtube.com/"
        if (requestParam.createToken.isEmpty()) {
            payload["clickTrackingParams"] = requestParam.creationClickTrackingParams
            rootMap["channelCreationToken"] = requestParam.creationToken
            rootMap["source"] = requestParam.creationSource
        } else {
            ChannelInfo.cached()?.let { payload["clickTrackingParams"] = it.createClickTrackingParams }
            rootMap["channelCreationToken"] = requestParam.createToken
        }
    }

    override fun buildRequest(requestParam: IRequestCreateChannelParam): HotFixRequest {
        val action = if (requestParam.createToken.isEmpty()) "get_channel_creation_form" else "create_channel"
        return HotFixRequest("https://www.youtube.com/youtubei/v1/channel/$action?key=$requestKey", HotFixRequestMethod.POST)
    }
}
