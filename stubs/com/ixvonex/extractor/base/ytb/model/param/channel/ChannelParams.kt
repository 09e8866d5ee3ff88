// Stand-in for the host app's API: the params of the channel jobs.
package com.ixvonex.extractor.base.ytb.model.param.channel

import com.ixvonex.extractor.base.ytb.model.param.IRequestParam

interface IRequestChannelHomeParam : IRequestParam {
    var channelUrl: String
}

interface IRequestChannelTabParam : IRequestParam {
    val browseId: String
    val params: String
}
