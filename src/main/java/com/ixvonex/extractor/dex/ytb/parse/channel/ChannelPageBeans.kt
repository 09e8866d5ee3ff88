package com.ixvonex.extractor.dex.ytb.parse.channel

import com.ixvonex.extractor.base.ytb.model.IChannelInfo
import com.ixvonex.extractor.base.ytb.model.IVideoItem
import com.ixvonex.extractor.base.ytb.model.param.IRequestChannelParam

/** First page of a channel, built by ChannelInfoParser.parseResponse from the page header and first tab with content. */
class ChannelPageContent(
    val banner: String,
    val requestParam: IRequestChannelParam,
    val videos: List<IVideoItem>,
    val subscriberText: String,
    val subscribed: Boolean,
    val subscribeText: String,
    val subscribeEndpoint: String,
    val subscribeTrackingParams: String,
    val unsubscribeText: String,
    val unsubscribeEndpoint: String,
    val unsubscribeTrackingParams: String,
    val channelId: String,
    val channelUrl: String,
    val channelImage: String,
    val channelName: String,
    val channelDescription: String,
    val channelRss: String
) : IChannelInfo

/** Body carried by every ChannelInfoParser error response. */
class ChannelPageEmpty : IChannelInfo

/** Continuation page of a channel, built by ChannelInfoParser.parseContinuation from channelMetadataRenderer. */
class ContinuationPage(
    val requestParam: IRequestChannelParam,
    val videos: List<IVideoItem>,
    val channelId: String,
    val channelUrl: String,
    val channelImage: String,
    val channelName: String,
    val channelDescription: String,
    val channelRss: String
) : IChannelInfo
