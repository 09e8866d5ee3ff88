package com.ixvonex.extractor.dex.ytb.parse.account.channel

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.param.account.IRequestCreateChannelParam
import com.ixvonex.extractor.dex.common.util.CacheUtils
import com.ixvonex.extractor.dex.common.util.GsonUtils
import com.ixvonex.extractor.dex.ytb.parse.bean.account.channel.ChannelInfo

/**
 * The param of the create call that follows the creation form: the caller's param, with the
 * create token that CreateChannelParser has just cached.
 */
class CreateChannelRequest(requestParam: IRequestCreateChannelParam) : IRequestCreateChannelParam by requestParam {
    override val createToken: String = CacheUtils.getString("channel_info_ua_key").let {
        if (TextUtils.isEmpty(it)) "" else GsonUtils.fromJson(it, ChannelInfo::class.java).createToken
    }
}
