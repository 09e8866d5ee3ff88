package com.ixvonex.extractor.dex.ytb.parse.history.watchtime

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.history.IRequestWatchTimeParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder
import java.util.UUID

/**
 * Sends back the video detail's watch-time tracking URL (it already holds a query string) with a
 * new 16-digit cpn, as AddToHistoryRequest does for the playback URL.
 */
class WatchTimeRequest : BaseRequest<IRequestWatchTimeParam>(), RequestBuilder<IRequestWatchTimeParam> {

    override fun buildRequest(requestParam: IRequestWatchTimeParam): HotFixRequest {
        val cpn = UUID.randomUUID().toString().replace("-", "").substring(16)
        return HotFixRequest("${requestParam.videoStatsWatchtimeUrl}&cpn=$cpn&ver=2", HotFixRequestMethod.GET)
    }
}
