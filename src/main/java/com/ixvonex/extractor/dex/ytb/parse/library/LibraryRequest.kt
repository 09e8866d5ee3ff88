package com.ixvonex.extractor.dex.ytb.parse.library

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestLibraryParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

class LibraryRequest : BaseRequest<IRequestLibraryParam>(), RequestBuilder<IRequestLibraryParam> {

    override fun applyParams(requestParam: IRequestLibraryParam) {
        payload["graftUrl"] = "/feed/library"
        rootMap["browseId"] = "FElibrary"
    }

    override fun buildRequest(requestParam: IRequestLibraryParam): HotFixRequest =
        HotFixRequest(postRequestUrl, HotFixRequestMethod.POST)
}
