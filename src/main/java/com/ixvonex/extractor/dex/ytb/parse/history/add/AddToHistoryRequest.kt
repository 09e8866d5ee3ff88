/*
 * Builds a GET request to the parameter's videoStatsPlaybackUrl. applyParams copies headers built
 * from the parameter into the inherited specialHeader map, and buildRequest appends a fresh cpn
 * and ver=2 to that URL.
 */
package com.ixvonex.extractor.dex.ytb.parse.history.add

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestAddToHistoryParam
import com.ixvonex.extractor.dex.common.util.HeaderBuilder
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import java.util.UUID

class AddToHistoryRequest :
        BaseRequest<IRequestAddToHistoryParam>(),
        RequestBuilder<IRequestAddToHistoryParam> {

    override fun applyParams(requestParam: IRequestAddToHistoryParam) {
        specialHeader.putAll(HeaderBuilder.buildHeaders(requestParam))
    }

    override fun buildRequest(requestParam: IRequestAddToHistoryParam): HotFixRequest {
        // cpn is the last 16 of the 32 hex characters of a random UUID with its dashes removed, so
        // each built request gets a new value.
        val cpn = UUID.randomUUID()
                .toString()
                .replace("-", "")
                .substring(16)
        return HotFixRequest(
                "${requestParam.videoStatsPlaybackUrl}&cpn=$cpn&ver=2",
                HotFixRequestMethod.GET
        )
    }

}
