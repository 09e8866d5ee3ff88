// Stand-in for the host app's API: the model interface of one channel tab.
package com.ixvonex.extractor.base.ytb.model.channel.tab_about

interface IChannelAboutInfo

interface IChannelPlatformInfo
