package com.ixvonex.extractor.dex.ytb.parse.channel

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestChannelParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * The first page is the channel page itself (HTML holding ytInitialData). A next page is a
 * browse POST, to which BaseRequest adds the continuation ChannelInfoParser stored for the tab tag.
 */
class ChannelInfoRequest : BaseRequest<IRequestChannelParam>(), RequestBuilder<IRequestChannelParam> {
    override fun buildRequest(requestParam: IRequestChannelParam): HotFixRequest =
        if (requestParam.isRequestMore) {
            HotFixRequest(postRequestUrl, HotFixRequestMethod.POST)
        } else {
            HotFixRequest(requestParam.channelUrl, HotFixRequestMethod.GET)
        }
}
