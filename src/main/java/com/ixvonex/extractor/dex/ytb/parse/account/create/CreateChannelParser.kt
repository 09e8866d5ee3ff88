/*
 * Handles responses in a two-stage channel-creation flow, and the stage is chosen by whether the
 * request already carries a create token. Without a token, createChannel reads the create token
 * and tracking params from the welcome popup. It merges them into the ChannelInfo that
 * AccountInfoParser cached under "channel_info_ua_key", or into one built from the request's
 * creation fields. It then writes the result back and immediately issues the creation request.
 * With a token, only the hasChannel flag is read from the response.
 */
package com.ixvonex.extractor.dex.ytb.parse.account.create

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.account.IRequestCreateChannelParam
import com.ixvonex.extractor.dex.common.util.CacheUtils
import com.ixvonex.extractor.dex.common.util.GsonUtils
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.common.util.ParseUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ParseConfig
import com.ixvonex.extractor.dex.ytb.parse.RequestParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.account.channel.CreateChannelRequest
import com.ixvonex.extractor.dex.ytb.parse.bean.account.channel.ChannelInfo
import org.json.JSONObject

class CreateChannelParser : ResponseParser<IRequestCreateChannelParam, Boolean>() {

    override fun parseResponse(
        requestParam: IRequestCreateChannelParam,
        response: String
    ): IBaseResponse<Boolean> {
        val root = JSONObject(response)
        // Without a create token the channel still has to be created
        return if(TextUtils.isEmpty(requestParam.createToken)) {
            createChannel(root, requestParam)
        } else {
            parseHasChannel(root)
        }
    }

    /**
     * Creation is a single-step exchange, so any continuation request gets the fixed -330100 "no
     * more" error.
     */
    override fun parseContinuation(
        requestParam: IRequestCreateChannelParam,
        response: String
    ): IBaseResponse<Boolean> = createErrorResponse(-330100, "no more")


    private fun parseHasChannel(root: JSONObject): IBaseResponse<Boolean> {
        val hasChannel = JsonPathUtils.getString(
            "accountStateToken.hasChannel",
            root
        )
        // false is the fallback value handed to ParseUtils.parseBoolean. The result is wrapped as
        // a SuccessResponse whatever the flag's value.
        return SuccessResponse(ParseUtils.parseBoolean(hasChannel, false))
    }

    private fun createChannel(
        root: JSONObject,
        requestParam: IRequestCreateChannelParam
    ): IBaseResponse<Boolean> {
        // The endpoint sits deep inside the popup's next-button command chain. An empty result
        // returns the -330000 error before any cache write or request is made.
        val serviceEndpoint = JsonPathUtils.getString(
            "actions.openPopupAction.popup.channelWarmWelcomeRenderer.nextButton.buttonRenderer.command.commandExecutorCommand.commands.openPopupAction.popup.channelWarmWelcomeContRenderer.personalAccountTile.selectButton.buttonRenderer.serviceEndpoint",
            root
        )
        return if(TextUtils.isEmpty(serviceEndpoint)) {
            createErrorResponse(-330000, "serviceEndpoint is empty")
        } else {
            val endpointObj = JSONObject(serviceEndpoint)
            val createTrackParams = JsonPathUtils.getString(
                "clickTrackingParams",
                endpointObj
            )
            val createToken = JsonPathUtils.getString(
                "channelCreationServiceEndpoint.channelCreationToken",
                endpointObj
            )
            val channelInfoCache = CacheUtils.getString("channel_info_ua_key")
            // Data cached by AccountInfoParser takes priority. The request's own creation fields
            // are used only when the cache entry is empty.
            val channelInfo: ChannelInfo = if(!TextUtils.isEmpty(channelInfoCache)) {
                GsonUtils.fromJson(channelInfoCache, ChannelInfo::class.java)
            } else{
                ChannelInfo().apply {
                    this.creationToken = requestParam.creationToken
                    this.creationSource = requestParam.creationSource
                    this.creationClickTrackingParams = requestParam.creationClickTrackingParams
                }
            }
            // These two fields overwrite whatever the cached copy held, so on this path the cache
            // ends up holding the latest create token and tracking params.
            channelInfo.createClickTrackingParams = createTrackParams
            channelInfo.createToken = createToken
            CacheUtils.put(
                "channel_info_ua_key",
                GsonUtils.toJson(channelInfo)
            )

            // A fresh RequestParser is built from ParseConfig's shared log, getter and request
            // objects. Its result for the CreateChannelRequest becomes this parser's return value.
            val requestParser = RequestParser(
                ParseConfig.log,
                ParseConfig.getter,
                ParseConfig.request
            )
            requestParser.requestCreateChannel(
                CreateChannelRequest(requestParam)
            )
        }
    }

    /**
     * Errors report false as the data value, so a failure reads the same as "no channel" to
     * callers that check only the data.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<Boolean>
            = ApiResponse(code, msg, false)

}
