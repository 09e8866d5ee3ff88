// Stand-in for the host app's API: the channel model interfaces.
package com.ixvonex.extractor.base.ytb.model.channel

interface IChannelShelfInfo
