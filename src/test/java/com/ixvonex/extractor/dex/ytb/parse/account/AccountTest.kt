/*
 * Tests the account menu and channel creation flows with answers served by FakeHost. The account
 * menu yields an AccountInfo and caches whether the user has a channel; channel creation first
 * asks for the creation form with the param's creationToken, then creates the channel with the
 * token found in that form. CacheUtils and YoutubeParamsMap are shared static state, so tests set
 * the values they depend on before calling.
 */
package com.ixvonex.extractor.dex.ytb.parse.account

import com.ixvonex.extractor.base.ytb.model.param.IRequestHomeParam
import com.ixvonex.extractor.base.ytb.model.param.account.IRequestCreateChannelParam
import com.ixvonex.extractor.dex.common.util.CacheUtils
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.FakeHost
import com.ixvonex.extractor.dex.ytb.parse.ParseConfig
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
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

    /**
     * header is either an account header with a trailing comma or empty, and item fills the
     * ACCOUNT_BOX link, so one template builds both the creation-form case and the browse-link
     * case.
     */
    private fun menu(header: String, item: String) = """{"actions":[{"openPopupAction":{"popup":{"multiPageMenuRenderer":
        {$header"sections":[{"multiPageMenuSectionRenderer":{"items":[{"compactLinkRenderer":
        {"icon":{"iconType":"ACCOUNT_BOX"},$item}}]}}]}}}}]}"""

    @Test
    fun accountMenuGivesTheAccountAndCachesItsChannelState() {
        val host = FakeHost(menu(""""header":{"activeAccountHeaderRenderer":{"accountName":{"simpleText":"Ann"}}},""",
            """"serviceEndpoint":{"channelCreationFormEndpoint":{"channelCreationToken":"CT"}}"""))
        // The page id is read from the shared YoutubeParamsMap, not from the menu answer.
        YoutubeParamsMap.getInstance()[YoutubeParamsMap.PAGE_ID_KEY] = "PAGE"
        val account = host.parser.requestAccountInfo(home).data as AccountInfo
        assertEquals(listOf("Ann", "PAGE", "CT"), listOf(account.name, account.pageId, account.creationToken))
        // A creation-form endpoint in the menu means there is no channel yet, so the cached state
        // says false.
        assertEquals(false, ChannelInfo.hasChannel())
        assertEquals("https://www.youtube.com/youtubei/v1/account/account_menu?key=KEY", host.sent[0].url)
    }

    @Test
    fun createChannelAsksTheFormThenCreatesWithItsToken() {
        val host = FakeHost("""{"actions":[{"openPopupAction":{"popup":{"channelWarmWelcomeRenderer":{"nextButton":
            {"buttonRenderer":{"command":{"commandExecutorCommand":{"commands":[{"openPopupAction":{"popup":
            {"channelWarmWelcomeContRenderer":{"personalAccountTile":{"selectButton":{"buttonRenderer":{"serviceEndpoint":
            {"clickTrackingParams":"ck","channelCreationServiceEndpoint":{"channelCreationToken":"NEW"}}}}}}}}}]}}}}}}}}]}""",
            """{"accountStateToken":{"hasChannel":true}}""")
        // The channel cache is shared across tests, so it is reset before the create call.
        CacheUtils.put("channel_info_ua_key", "")
        assertEquals(true, host.parser.requestCreateChannel(create).data)
        assertEquals(listOf("get_channel_creation_form", "create_channel").map { "https://www.youtube.com/youtubei/v1/channel/$it?key=KEY" },
            host.sent.map { it.url })
        // The form request sends the param's token CT; the create request sends NEW, taken from
        // the form's personal-account select button.
        assertEquals(listOf("CT", "NEW"), (0..1).map { host.body(it).getString("channelCreationToken") })
        // The create request carries the tracking params of that same button.
        assertEquals("ck", JsonPathUtils.getString("context.clickTracking.clickTrackingParams", host.body(1)))
    }

    @Test
    fun missingHeaderOrFormEndpointIsAnError() {
        // No header and a browse link instead of a form give -230000 and cache hasChannel as true;
        // the "{}" answer holds no form, so creation fails with -330000.
        FakeHost(menu("", """"navigationEndpoint":{"browseEndpoint":{"browseId":"UC1"}}"""), "{}")
        assertEquals(-230000, ParseConfig.parse(home, AccountInfoParser()).code)
        assertEquals(true, ChannelInfo.hasChannel())
        assertEquals(-330000, ParseConfig.parse(create, CreateChannelParser()).code)
    }
}
