package com.ixvonex.extractor.dex.ytb.parse.channel.home

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.channel.IRequestChannelHomeParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * The channel page at the param's URL, which RequestParser has already joined with the tab tag.
 */
class ChannelHomeRequest : BaseRequest<IRequestChannelHomeParam>(), RequestBuilder<IRequestChannelHomeParam> {
    override fun buildRequest(requestParam: IRequestChannelHomeParam): HotFixRequest =
        HotFixRequest(requestParam.channelUrl, HotFixRequestMethod.GET)
}
