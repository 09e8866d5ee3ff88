/*
 * Turns a JSON account-menu response into an AccountInfo by taking the name, photo and email from
 * the active account header and merging in channel details found among the menu items.
 * parseResponse scans the menu items through parseChannelInfo first. That step can store the
 * matching ChannelInfo as JSON under the "channel_info_ua_key" cache entry, and it does so even
 * when the header later turns out empty and an error is returned. The page id comes from the
 * shared YoutubeParamsMap, not from the response. Continuation pages always yield an error
 * response.
 */
package com.ixvonex.extractor.dex.ytb.parse.account

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IAccountInfo
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.IRequestHomeParam
import com.ixvonex.extractor.dex.common.util.CacheUtils
import com.ixvonex.extractor.dex.common.util.GsonUtils
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.account.AccountInfo
import com.ixvonex.extractor.dex.ytb.parse.bean.account.channel.ChannelInfo
import org.json.JSONArray
import org.json.JSONObject

class AccountInfoParser : ResponseParser<IRequestHomeParam, IAccountInfo>() {

    /**
     * Error responses still carry an empty AccountInfo, so callers get a data object alongside the
     * code and message.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<IAccountInfo>
            = ApiResponse(code, msg, AccountInfo())


    override fun parseResponse(
        requestParam: IRequestHomeParam,
        response: String
    ): IBaseResponse<IAccountInfo>{
        val root = JSONObject(response)
        // The items path is read as a string and re-parsed as a JSON array in parseChannelInfo. An
        // empty string there produces a default ChannelInfo.
        val channelItems = JsonPathUtils.getString(
            "actions.openPopupAction.popup.multiPageMenuRenderer.sections.multiPageMenuSectionRenderer.items",
            root
        )
        val channelInfo = parseChannelInfo(channelItems)

        val header = JsonPathUtils.getString(
            "actions.openPopupAction.popup.multiPageMenuRenderer.header.activeAccountHeaderRenderer",
            root
        )
        // A missing header counts as failure, but parseChannelInfo has already run by this point
        // and may have written the cache.
        return if(TextUtils.isEmpty(header)) {
            createErrorResponse(-230000, "activeAccountHeaderRenderer is empty")
        } else {
            val accountObj = JSONObject(header)
            val name = JsonPathUtils.getString(
                "accountName.simpleText",
                accountObj
            )
            val photo = JsonPathUtils.getString(
                "accountPhoto.thumbnails.url",
                accountObj
            )
            val email = JsonPathUtils.getString(
                "email.simpleText",
                accountObj
            )
            // Falls back to "" when the key is absent or holds a value that is not a String,
            // because the cast is a safe cast.
            val pageId = (YoutubeParamsMap.getInstance()[YoutubeParamsMap.PAGE_ID_KEY] as? String) ?: ""
            SuccessResponse(
                AccountInfo().apply {
                    this.name = name
                    this.email = email
                    this.photo = photo
                    this.pageId = pageId
                    // All channel fields are copied. parseChannelInfo never sets createToken or
                    // createClickTrackingParams, so those two keep whatever ChannelInfo starts
                    // with.
                    hasChannel = channelInfo.hasChannel
                    creationToken = channelInfo.creationToken
                    creationSource = channelInfo.creationSource
                    creationClickTrackingParams = channelInfo.creationClickTrackingParams
                    createToken = channelInfo.createToken
                    createClickTrackingParams = channelInfo.createClickTrackingParams
                }
            )
        }
    }

    /**
     * Account info is a single page, so any continuation request gets the fixed -230100 "no more"
     * error.
     */
    override fun parseContinuation(
        requestParam: IRequestHomeParam,
        response: String
    ): IBaseResponse<IAccountInfo> = ApiResponse(-230100, "no more", AccountInfo())

    /**
     * Returns data for the first item whose icon type is ACCOUNT_BOX and ignores any later items.
     * When the input is empty or no item matches, it returns a default ChannelInfo without
     * touching the cache.
     */
    private fun parseChannelInfo(channelItems: String): ChannelInfo {
        return if(TextUtils.isEmpty(channelItems)) {
            ChannelInfo()
        } else {
            val items = JSONArray(channelItems)
            if(items.length() >= 0) {
                for (i in 0 until items.length()) {
                    val itemObj = items.optJSONObject(i)
                    val iconType = JsonPathUtils.getString(
                        "compactLinkRenderer.icon.iconType",
                        itemObj
                    )
                    if("ACCOUNT_BOX" == iconType) {
                        val creationToken =
                            JsonPathUtils.getString(
                                "compactLinkRenderer.serviceEndpoint.channelCreationFormEndpoint.channelCreationToken",
                                itemObj
                            )
                        val browseId =
                            JsonPathUtils.getString(
                                "compactLinkRenderer.navigationEndpoint.browseEndpoint.browseId",
                                itemObj
                            )
                        // Example: an item with creationToken "abc" and no browseId gives
                        // hasChannel false, with the creation token, source and tracking params
                        // filled. An item that has a browseId gives hasChannel true and sets
                        // nothing else.
                        val channelInfo = ChannelInfo()
                        // No browse id but a creation token: the account has no channel yet
                        if(TextUtils.isEmpty(browseId) && !TextUtils.isEmpty(creationToken)) {
                            channelInfo.hasChannel = false
                            val creationTrackParams =
                                JsonPathUtils.getString(
                                    "compactLinkRenderer.serviceEndpoint.clickTrackingParams",
                                    itemObj
                                )
                            val creationSource =
                                JsonPathUtils.getString(
                                    "compactLinkRenderer.serviceEndpoint.channelCreationFormEndpoint.source",
                                    itemObj
                                )
                            channelInfo.creationToken = creationToken
                            channelInfo.creationSource = creationSource
                            channelInfo.creationClickTrackingParams = creationTrackParams
                        } else {
                            channelInfo.hasChannel = true
                        }

                        // Stored so that CreateChannelParser can read the creation fields back
                        // from the same key and add the create step's token to them.
                        CacheUtils.put(
                            "channel_info_ua_key",
                            GsonUtils.toJson(channelInfo)
                        )
                        return channelInfo
                    }
                }
                ChannelInfo()
            } else {
                ChannelInfo()
            }
        }
    }
}
