package com.ixvonex.extractor.dex.ytb.parse.status

import com.ixvonex.extractor.base.ytb.model.param.IRequestParam

/**
 * The status step of a job, under that job's tab tag. It has no further pages.
 */
class StatusParam(requestParam: IRequestParam) : IRequestParam {
    override val isRequestMore = false
    override val tabTag = requestParam.tabTag
}
