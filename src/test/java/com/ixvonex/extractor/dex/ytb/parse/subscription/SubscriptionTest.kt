/*
 * Checks the subscription feed, the list of subscribed channels and the subscribe job against
 * queued replies. sections wraps shelf content in the browse-page layout, so each list test states
 * only its shelf. The feed expects videos from a grid, and the channel list expects channels from
 * an expanded shelf. The subscribe test builds a channel item by hand and checks both the request
 * and the state read back, while subscriptionErrors feeds empty replies and reads the codes.
 */
package com.ixvonex.extractor.dex.ytb.parse.subscription

import com.ixvonex.extractor.base.ytb.model.IChannelItem
import com.ixvonex.extractor.base.ytb.model.param.IRequestSubscribeParam
import com.ixvonex.extractor.base.ytb.model.param.IRequestSubscriptionParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import com.ixvonex.extractor.dex.ytb.parse.ParseConfig
import com.ixvonex.extractor.dex.ytb.parse.bean.ChannelItem
import com.ixvonex.extractor.dex.ytb.parse.bean.VideoItem
import com.ixvonex.extractor.dex.ytb.parse.bean.subscription.SubscriptionList
import com.ixvonex.extractor.dex.ytb.parse.subscription.channels.SubscriptionChannelListParser
import com.ixvonex.extractor.dex.ytb.parse.subscription.list.SubscriptionListParser
import com.ixvonex.extractor.dex.ytb.parse.subscription.subscribe.SubscribeParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SubscriptionTest {
    private fun param(more: Boolean, tag: String) = object : IRequestSubscriptionParam {
        override val isRequestMore = more
        override val tabTag = tag
    }

    private fun subscribeParam(more: Boolean, channel: IChannelItem) = object : IRequestSubscribeParam {
        override val isRequestMore = more
        override val tabTag = "subscribe"
        override val channelItem = channel
    }

    /**
     * Gives one tab with one section holding one shelf; items is the shelf's body, such as a
     * gridRenderer of videos.
     */
    private fun sections(items: String) = """{"contents":{"twoColumnBrowseResultsRenderer":{"tabs":[{"tabRenderer":
        {"content":{"sectionListRenderer":{"contents":[{"itemSectionRenderer":{"contents":[{"shelfRenderer":$items}]}}]}}}}]}}}"""

    @Test
    fun subscriptionFeedGivesTheVideosOfItsShelves() {
        val host = FakeHost(sections("""{"content":{"gridRenderer":{"items":[{"gridVideoRenderer":{"videoId":"v1"}},
            {"gridVideoRenderer":{"videoId":"v2"}}]}}}"""))
        val feed = host.parser.requestSubscriptionList(param(false, "subscriptions")).data as SubscriptionList
        assertEquals("https://www.youtube.com/youtubei/v1/browse?key=KEY", host.sent[0].url)
        // The feed is expected to browse FEsubscriptions, and the channel list FEchannels, both
        // with the same page layout.
        assertEquals("FEsubscriptions", host.body().getString("browseId"))
        assertEquals(listOf("v1", "v2"), feed.itemList.map { (it as VideoItem).id })
    }

    @Test
    fun subscribedChannelsAreTheChannelsOfTheShelves() {
        val host = FakeHost(sections("""{"content":{"expandedShelfContentsRenderer":{"items":[{"channelRenderer":
            {"channelId":"UC1","subscribeButton":{"subscribeButtonRenderer":{"subscribed":true}}}}]}}}"""))
        val channels = host.parser.requestSubscriptionChannelList(param(false, "channels")).data!!
        assertEquals("FEchannels", host.body().getString("browseId"))
        assertEquals(listOf("UC1" to true), channels.map { (it as ChannelItem).id to it.isSubscribed })
    }

    @Test
    fun subscribeSendsTheActionOfTheItemsStateAndFlipsIt() {
        // The reply's updateSubscribeButtonAction reports subscribed true for UC1, and the job is
        // expected to set isSubscribed from it.
        val host = FakeHost("""{"actions":[{"updateSubscribeButtonAction":{"subscribed":true,"channelId":"UC1"}}]}""")
        val channel = ChannelItem().apply {
            subscribeUrl = "/youtubei/v1/subscription/subscribe"
            // The param is JSON fields without enclosing braces, expected at the top level of the
            // body, so channelIds[0] reads UC1.
            subscribeParam = """"channelIds":["UC1"],"params":"p""""
            subscribeClickParams = "sc"
        }
        val result = host.parser.requestSubscribe(subscribeParam(false, channel))
        assertEquals("https://www.youtube.com/youtubei/v1/subscription/subscribe?key=KEY", host.sent[0].url)
        assertEquals("UC1", host.body().getJSONArray("channelIds").getString(0))
        assertEquals("sc", JsonPathUtils.getString("context.clickTracking.clickTrackingParams", host.body()))
        assertEquals(true, result.data!!.isSubscribed)
    }

    @Test
    fun subscriptionErrors() {
        // Six replies, taken one per call below in order; the fifth has an actions list with no
        // update in it.
        FakeHost("{}", "{}", "{}", "{}", """{"actions":[]}""", "{}")
        assertEquals(-210000, ParseConfig.parse(param(false, "subscriptions"), SubscriptionListParser()).code)
        assertEquals(-210100, ParseConfig.parse(param(true, "subscriptions"), SubscriptionListParser()).code)
        assertEquals(-220000, ParseConfig.parse(param(false, "channels"), SubscriptionChannelListParser()).code)
        assertEquals(-220100, ParseConfig.parse(param(true, "channels"), SubscriptionChannelListParser()).code)
        // An actions list with no subscribe update counts as a failure with no data, not as a
        // success.
        val noUpdate = ParseConfig.parse(subscribeParam(false, ChannelItem()), SubscribeParser())
        assertEquals(-250000, noUpdate.code)
        assertNull(noUpdate.data)
        // Subscribe also gives its code minus 100 when isRequestMore is true.
        assertEquals(-250100, ParseConfig.parse(subscribeParam(true, ChannelItem()), SubscribeParser()).code)
    }
}
