/*
 * Builds the account menu call from fixed values. applyParams puts a graftUrl into the payload,
 * and buildRequest returns a POST to the account_menu endpoint with requestKey appended.
 */
package com.ixvonex.extractor.dex.ytb.parse.account

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.http.HotFixRequestMethod
import com.ixvonex.extractor.base.ytb.model.param.IRequestHomeParam
import com.ixvonex.extractor.dex.ytb.parse.BaseRequest
import com.ixvonex.extractor.dex.ytb.parse.RequestBuilder

/**
 * Asks for the account menu popup, which AccountInfoParser reads.
 */
class AccountInfoRequest : BaseRequest<IRequestHomeParam>(), RequestBuilder<IRequestHomeParam> {

    /**
     * The param is not read, so every home param yields the same body.
     */
    override fun applyParams(requestParam: IRequestHomeParam) {
        payload["graftUrl"] = "https://www.youtube.com/"
    }

    override fun buildRequest(requestParam: IRequestHomeParam): HotFixRequest =
        HotFixRequest("https://www.youtube.com/youtubei/v1/account/account_menu?key=$requestKey", HotFixRequestMethod.POST)
}
