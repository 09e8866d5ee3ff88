package com.ixvonex.extractor.dex.ytb.parse.search

import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixLog
import com.ixvonex.extractor.base.ytb.model.IBaseItem
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.IRequestSearchParam
import com.ixvonex.extractor.dex.ytb.parse.ParseConfig

/**
 * One search, made on its first page and kept for the later pages. Each page runs through
 * ParseConfig with a SearchParser, which keeps the next-page token in YoutubeParamsMap under the
 * param's tab tag; the requester itself holds only the source and log it was made with.
 */
class SearchRequester(val source: SearchSource, val log: IHotFixLog?) {

    fun search(requestParam: IRequestSearchParam): IBaseResponse<List<IBaseItem>> =
        ParseConfig.parse(requestParam, SearchParser())
}
