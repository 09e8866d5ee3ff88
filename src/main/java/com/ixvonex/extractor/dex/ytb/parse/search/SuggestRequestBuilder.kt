/*
 * Builds the GET request for query suggestions: keyword, language and country all go into the URL,
 * and applyParams adds only two fetch headers.
 */
package com.ixvonex.extractor.dex.ytb.parse.search

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestSearchParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import java.net.URLEncoder

class SuggestRequestBuilder : BaseRequest<IRequestSearchParam>(), RequestBuilder<IRequestSearchParam> {
    override fun applyParams(requestParam: IRequestSearchParam) {
        extraHeader["sec-fetch-mode"] = "cors"
        extraHeader["sec-fetch-site"] = "cross-site"
    }

    /**
     * For language en, country US and keyword "a b" the URL carries hl=en&gl=US and ends with
     * q=a+b&xhr=t&xssi=t; only the keyword is URL-encoded.
     */
    override fun buildRequest(requestParam: IRequestSearchParam): HotFixRequest {
        // xssi=t asks for the guarded body whose prefix AssociateSearchParser strips.
        val url = "https://clients1.google.com/complete/search?client=youtube&hl=" +
                requestParam.language +
                "&gl=" + requestParam.country +
                "&gs_rn=64&gs_ri=youtube&ds=yt&q=" +
                URLEncoder.encode(requestParam.keyword, "UTF-8") + "&xhr=t&xssi=t"
        return HotFixRequest(url, HotFixRequestMethod.GET)
    }
}
