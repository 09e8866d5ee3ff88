// Stand-in for the host app's API: the param of the create-channel job.
package com.ixvonex.extractor.base.ytb.model.param.account

import com.ixvonex.extractor.base.ytb.model.param.IRequestParam

interface IRequestCreateChannelParam : IRequestParam {
    val createToken: String
    val creationToken: String
    val creationSource: String
    val creationClickTrackingParams: String
}
