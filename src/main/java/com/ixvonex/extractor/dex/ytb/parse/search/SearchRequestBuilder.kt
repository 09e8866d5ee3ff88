/*
 * Fills in the search request before it is sent: a first search puts the query text and any sp
 * filter in the request body and uses a relative graft URL, while a request for more results sets
 * only an absolute graft URL. Both cases set a referer pointing at the results page for the
 * keyword, and the request always goes by POST to searchRequestUrl.
 */
package com.ixvonex.extractor.dex.ytb.parse.search

import android.text.TextUtils
import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestSearchParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import java.net.URLEncoder

class SearchRequestBuilder : BaseRequest<IRequestSearchParam>(), RequestBuilder<IRequestSearchParam> {
    override fun applyParams(requestParam: IRequestSearchParam) {
        if (requestParam.isRequestMore) {
            payload["graftUrl"] = "https://www.youtube.com/results?search_query=" + URLEncoder.encode(requestParam.keyword, "UTF-8")
        } else {
            val sp = getSearchParams(requestParam)
            // Example: keyword "cat videos" encodes as "cat+videos", giving
            // /results?search_query=cat+videos, with "&sp=" and the filter appended unchanged when
            // one is set.
            var graft = "/results?search_query=" + URLEncoder.encode(requestParam.keyword, "UTF-8")
            if (!TextUtils.isEmpty(sp)) {
                graft += "&sp=" + sp
                rootMap["params"] = sp
            }
            payload["graftUrl"] = graft
            rootMap["query"] = requestParam.keyword
        }
        extraHeader["referer"] = "https://www.youtube.com/results?search_query=" + URLEncoder.encode(requestParam.keyword, "UTF-8")
    }

    override fun buildRequest(requestParam: IRequestSearchParam): HotFixRequest {
        return HotFixRequest(
                searchRequestUrl,
                HotFixRequestMethod.POST)
    }

    /**
     * The sp filter the caller chose (sort order, type, duration), "" for none.
     */
    private fun getSearchParams(requestParam: IRequestSearchParam): String = requestParam.sp
}
