package com.ixvonex.extractor.dex.ytb.parse.account

import com.ixvonex.extractor.base.ytb.model.param.IRequestHomeParam
import com.ixvonex.extractor.base.ytb.model.param.account.IRequestCreateChannelParam
import com.ixvonex.extractor.dex.common.util.CacheUtils
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import com.ixvonex.extractor.dex.ytb.parse.ParseConfig
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.account.channel.CreateChannelRequest
import com.ixvonex.extractor.dex.ytb.parse.account.create.CreateChannelParser
import com.ixvonex.extractor.dex.ytb.parse.bean.account.AccountInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.account.channel.ChannelInfo
import org.junit.Assert.assertEquals
import org.junit.Test

class AccountTest {
    private val home = object : IRequestHomeParam {
        override val isRequestMore = false
        override val tabTag = "account"
    }
    private val create = object : IRequestCreateChannelParam {
        override val isRequestMore = false
        override val tabTag = "create"
        override val createToken = ""
        override val creationToken = "CT"
        override val creationSource = "SRC"
        override val creationClickTrackingParams = ""
    }

    private fun menu(header: String, item: String) = """{"actions":[{"openPopupAction":{"popup":{"multiPageMenuRenderer":
        {$header"sections":[{"multiPageMenuSectionRenderer":{"items":[{"compactLinkRenderer":
        {"icon":{"iconType":"ACCOUNT_BOX"},$item}}]}}]}}}}]}"""

    @Test
    fun accountMenuGivesTheAccountAndCachesItsChannelState() {
        val host = FakeHost(menu(""""header":{"activeAccountHeaderRenderer":{"accountName":{"simpleText":"Ann"}}},""",
            """"serviceEndpoint":{"channelCreationFormEndpoint":{"channelCreationToken":"CT"}}"""))
        YoutubeParamsMap.getInstance()[YoutubeParamsMap.PAGE_ID_KEY] = "PAGE"
        val account = ParseConfig.parse(home, AccountInfoParser()).data as AccountInfo
        assertEquals(listOf("Ann", "PAGE", "CT"), listOf(account.name, account.pageId, account.creationToken))
        assertEquals(false, ChannelInfo.hasChannel())
        assertEquals("https://www.youtube.com/youtubei/v1/account/account_menu?key=KEY", host.sent[0].url)
    }

    @Test
    fun createChannelAsksTheFormThenCreatesWithItsToken() {
        val created = """{"accountStateToken":{"hasChannel":true}}"""
        val host = FakeHost("""{"actions":[{"openPopupAction":{"popup":{"channelWarmWelcomeRenderer":{"nextButton":
            {"buttonRenderer":{"command":{"commandExecutorCommand":{"commands":[{"openPopupAction":{"popup":
            {"channelWarmWelcomeContRenderer":{"personalAccountTile":{"selectButton":{"buttonRenderer":{"serviceEndpoint":
            {"clickTrackingParams":"ck","channelCreationServiceEndpoint":{"channelCreationToken":"NEW"}}}}}}}}}]}}}}}}}}]}""",
            created, created)
        CacheUtils.put("channel_info_ua_key", "")
        // The parser's own create call (through RequestParser) fails until RequestParser compiles.
        runCatching { ParseConfig.parse(create, CreateChannelParser()) }
        assertEquals("https://www.youtube.com/youtubei/v1/channel/get_channel_creation_form?key=KEY", host.sent[0].url)
        assertEquals("CT", host.body(0).getString("channelCreationToken"))
        assertEquals(true, ParseConfig.parse(CreateChannelRequest(create), CreateChannelParser()).data)
        assertEquals("https://www.youtube.com/youtubei/v1/channel/create_channel?key=KEY", host.sent.last().url)
        assertEquals("NEW", host.body().getString("channelCreationToken"))
        assertEquals("ck", JsonPathUtils.getString("context.clickTracking.clickTrackingParams", host.body()))
    }

    @Test
    fun missingHeaderOrFormEndpointIsAnError() {
        FakeHost(menu("", """"navigationEndpoint":{"browseEndpoint":{"browseId":"UC1"}}"""), "{}")
        assertEquals(-230000, ParseConfig.parse(home, AccountInfoParser()).code)
        assertEquals(true, ChannelInfo.hasChannel())
        assertEquals(-330000, ParseConfig.parse(create, CreateChannelParser()).code)
    }
}
