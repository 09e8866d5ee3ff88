package com.ixvonex.extractor.dex.ytb.parse.account.channel

import com.ixvonex.extractor.base.ytb.model.param.account.IRequestCreateChannelParam
import com.ixvonex.extractor.dex.ytb.parse.bean.account.channel.ChannelInfo

/**
 * The param of the create call that follows the creation form: the caller's param, with the
 * create token that CreateChannelParser has just cached.
 */
class CreateChannelRequest(requestParam: IRequestCreateChannelParam) : IRequestCreateChannelParam by requestParam {
    override val createToken: String = ChannelInfo.cached()?.createToken ?: ""
}
