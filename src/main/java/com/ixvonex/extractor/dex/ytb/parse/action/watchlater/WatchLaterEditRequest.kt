package com.ixvonex.extractor.dex.ytb.parse.action.watchlater

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestWatchLaterParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

class WatchLaterEditRequest : BaseRequest<IRequestWatchLaterParam>(),
    RequestBuilder<IRequestWatchLaterParam> {
    override fun buildRequest(requestParam: IRequestWatchLaterParam): HotFixRequest {
        return HotFixRequest(editPlaylistUrl, HotFixRequestMethod.POST)
    }

    override fun applyParams(requestParam: IRequestWatchLaterParam) {
        payload["graftUrl"] = "https://www.youtube.com/"
        // While the item is saved, the remove fields are sent, otherwise the add fields.
        // WatchLaterParser filled both on earlier toggles.
        payload["clickTrackingParams"] = if (requestParam.videoItem.isWatchLater) {
            requestParam.videoItem.removeWatchLaterTrackingParams
        } else {
            requestParam.videoItem.watchLaterTrackingParams
        }
        // The endpoint was stored without its outer braces by WatchLaterParser.
        rootParam = if (requestParam.videoItem.isWatchLater)
            requestParam.videoItem.removeWatchLaterEndPoint
        else
            requestParam.videoItem.watchLaterEndPoint
    }
}
