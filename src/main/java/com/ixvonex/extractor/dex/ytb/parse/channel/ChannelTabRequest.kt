package com.ixvonex.extractor.dex.ytb.parse.channel

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.channel.IRequestChannelTabParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap

/**
 * The browse request of one channel tab, from the tab's browseId and params. For a tab that
 * pages, a next page sends instead the token and click-tracking params its parser stored under
 * tokenKey and clickTrackingKey plus the browseId.
 */
open class ChannelTabRequest(
    private val tokenKey: String? = null,
    private val clickTrackingKey: String? = null
) : BaseRequest<IRequestChannelTabParam>(), RequestBuilder<IRequestChannelTabParam> {

    override fun applyParams(requestParam: IRequestChannelTabParam) {
        if (requestParam.isRequestMore && tokenKey != null) {
            val params = YoutubeParamsMap.getInstance()
            rootMap["continuation"] = params[tokenKey + requestParam.browseId] ?: ""
            payload["clickTrackingParams"] = params[clickTrackingKey + requestParam.browseId]
        } else {
            rootMap["browseId"] = requestParam.browseId
            rootMap["params"] = requestParam.params
        }
    }

    override fun buildRequest(requestParam: IRequestChannelTabParam): HotFixRequest =
        HotFixRequest(postRequestUrl, HotFixRequestMethod.POST)
}
