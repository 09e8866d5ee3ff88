/*
 * Builds the not-interested call only from fields already stored on the video item. The tracking
 * params go into the payload and the token into feedbackTokens, and the stored path becomes the
 * POST target.
 */
package com.ixvonex.extractor.dex.ytb.parse.action.notinterested

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestNotInterestedParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import org.json.JSONArray

/**
 * Sends the feedback token of the video menu's "Not interested" entry, which
 * ItemParser.parseMenuItems stored on the video.
 */
class NotInterestedRequest : BaseRequest<IRequestNotInterestedParam>(),
    RequestBuilder<IRequestNotInterestedParam> {
    override fun applyParams(requestParam: IRequestNotInterestedParam) {
        payload["clickTrackingParams"] = requestParam.videoItem.notInterestedTrackingParams
        // The token is wrapped in a one-element array, because feedbackTokens takes a list.
        rootMap["feedbackTokens"] = JSONArray().put(requestParam.videoItem.notInterestedToken)
    }

    override fun buildRequest(requestParam: IRequestNotInterestedParam): HotFixRequest {
        // notInterestedUrl is appended right after the host, so it must start with "/". An empty
        // value posts to the bare host with only the key.
        val apiUrl = "https://www.youtube.com${requestParam.videoItem.notInterestedUrl}?key=$requestKey"
        return HotFixRequest(apiUrl, HotFixRequestMethod.POST)
    }
}
