/*
 * Holds the account's profile and channel state, with the same creation and create token fields
 * that ChannelInfo caches.
 */
package com.ixvonex.extractor.dex.ytb.parse.bean.account

import com.ixvonex.extractor.base.ytb.model.IAccountInfo

class AccountInfo : IAccountInfo {
    var name = ""
    var email = ""
    var photo = ""
    var pageId = ""
    var hasChannel = false
    var creationToken = ""
    var creationSource = ""
    var creationClickTrackingParams = ""
    var createToken = ""
    var createClickTrackingParams = ""
}
