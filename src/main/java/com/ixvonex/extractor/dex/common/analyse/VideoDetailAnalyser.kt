package com.ixvonex.extractor.dex.common.analyse

import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixGetter
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixHttpRequest
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixLog
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.IVideoDetail
import com.ixvonex.extractor.base.ytb.model.param.IRequestDetailParam
import com.ixvonex.extractor.dex.common.util.GsonUtils
import com.ixvonex.extractor.dex.common.util.HotFixStringUtils
import com.ixvonex.extractor.dex.utils.LogUtils
import com.ixvonex.extractor.dex.ytb.parse.BaseRequestParser
import com.ixvonex.extractor.dex.ytb.parse.bean.AnalyseInfo
import com.ixvonex.extractor.dex.ytb.parse.detail.DetailRequest
import com.ixvonex.extractor.dex.ytb.parse.detail.VideoDetailResponseParser

/**
 * The cover-analyse route of the video detail: the watch page request DetailRequest builds, sent
 * through the http hook given here (the base hands log and getter on to the request's headers and
 * log lines), parsed by VideoDetailResponseParser; a parsed detail also gets the page's stream
 * formats as analyseInfo. No answer or an exception while parsing give the errors ParseConfig
 * gives.
 */
class VideoDetailAnalyser(log: IHotFixLog?, getter: IHotFixGetter?, request: IHotFixHttpRequest?) :
    BaseRequestParser(log, getter, request) {

    fun analyse(requestParam: IRequestDetailParam): IBaseResponse<IVideoDetail> {
        val parser = VideoDetailResponseParser()
        val httpRequest = DetailRequest().build(requestParam)
        LogUtils.logFormat("%s %s", httpRequest.method, httpRequest.url)
        val page = mRequest?.request(httpRequest)
        if (page.isNullOrEmpty()) {
            return parser.createErrorResponse(-10020000, "tag = ${requestParam.tabTag}, response is empty")
        }
        return try {
            parser.parseResponse(requestParam, page).also {
                if (it.code == 200) it.data?.analyseInfo = parseAnalyseInfo(page)
            }
        } catch (e: Exception) {
            parser.createErrorResponse(-10010000, "tag = ${requestParam.tabTag}, ${e.javaClass.simpleName}")
        }
    }

    private fun parseAnalyseInfo(page: String): AnalyseInfo {
        val streamingData = HotFixStringUtils.extractJson(page, VideoDetailResponseParser.PLAYER_MARKER)
            ?.optJSONObject("streamingData")
        return GsonUtils.fromJson(streamingData?.toString() ?: "{}", AnalyseInfo::class.java)
    }
}
