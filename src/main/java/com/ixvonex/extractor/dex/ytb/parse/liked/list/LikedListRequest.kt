/*
 * Sets fixed playlist fields on the payload and root map held by BaseRequest, then builds a bare
 * POST. buildRequest adds no body or headers itself, so everything the request carries beyond URL
 * and method comes from that shared state.
 */
package com.ixvonex.extractor.dex.ytb.parse.liked.list

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestLikedListParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

class LikedListRequest : BaseRequest<IRequestLikedListParam>(), RequestBuilder<IRequestLikedListParam> {

    /**
     * Always targets the liked playlist: graftUrl and browseId are fixed and take nothing from
     * requestParam.
     */
    override fun applyParams(requestParam: IRequestLikedListParam) {
        getPayload().apply {
            put("graftUrl", "/playlist?list=LL")
        }
        rootMap.apply {
            put("browseId", "VLLL")
        }
    }

    override fun buildRequest(requestParam: IRequestLikedListParam): HotFixRequest {
        // The URL is postRequestUrl from BaseRequest, with no query string appended here.
        return HotFixRequest(postRequestUrl, HotFixRequestMethod.POST)
    }
}
