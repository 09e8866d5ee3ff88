/*
 * Builds the default headers that BaseRequest.build adds to a request whenever no special header
 * map is set.
 */
package com.ixvonex.extractor.dex.common.util

import com.ixvonex.extractor.base.ytb.model.param.IRequestParam
import com.ixvonex.extractor.dex.ytb.parse.ParseConfig
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap

object HeaderBuilder {

    /**
     * The browser-style headers a page or API call carries, from the values the host's getter
     * holds.
     */
    @JvmStatic
    fun buildHeaders(requestParam: IRequestParam): MutableMap<String, String> {
        val getter = ParseConfig.getter
        val headers = HashMap<String, String>()
        // A missing getter gives empty values rather than leaving headers out. Every key except
        // the visitor id is therefore always present.
        headers["user-agent"] = getter?.userAgent.orEmpty()
        headers["cookie"] = getter?.cookie.orEmpty()
        headers["accept-language"] = getter?.language.orEmpty()
        headers["content-type"] = "application/json"
        headers["origin"] = "https://www.youtube.com"
        headers["x-youtube-client-name"] = "1"
        headers["x-youtube-client-version"] = getter?.clientVersion.orEmpty()
        (YoutubeParamsMap.getInstance()[YoutubeParamsMap.VISITOR_DATA] as? String)?.let {
            headers["x-goog-visitor-id"] = it
        }
        return headers
    }
}
