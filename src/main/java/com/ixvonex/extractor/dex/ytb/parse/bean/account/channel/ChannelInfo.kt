package com.ixvonex.extractor.dex.ytb.parse.bean.account.channel

import android.text.TextUtils
import com.ixvonex.extractor.dex.common.util.CacheUtils
import com.ixvonex.extractor.dex.common.util.GsonUtils

/**
 * The account's channel state, cached as JSON under "channel_info_ua_key", with the tokens that
 * creating a channel needs.
 */
class ChannelInfo {
    var hasChannel = false
    var creationToken = ""
    var creationSource = ""
    var creationClickTrackingParams = ""
    var createToken = ""
    var createClickTrackingParams = ""

    companion object {
        /**
         * The cached entry; null while nothing is cached.
         */
        @JvmStatic
        fun cached(): ChannelInfo? {
            val cached = CacheUtils.getString("channel_info_ua_key")
            return if (TextUtils.isEmpty(cached)) null else GsonUtils.fromJson(cached, ChannelInfo::class.java)
        }

        /**
         * What the cached entry says; false while nothing is cached.
         */
        @JvmStatic
        fun hasChannel(): Boolean = cached()?.hasChannel == true
    }
}
