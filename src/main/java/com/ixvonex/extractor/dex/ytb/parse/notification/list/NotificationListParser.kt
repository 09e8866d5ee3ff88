/*
 * Walks the popup-menu JSON section by section and hands each item array to
 * parseNotificationItems. That method builds a NotificationItem, with its menu options from
 * parseMenuOptions, from every notificationRenderer entry that has a video id. From
 * continuationItemRenderer entries it saves the token and click tracking into the shared
 * YoutubeParamsMap under keys suffixed by the tab tag. Missing or empty top-level arrays become
 * error responses, while empty sections are skipped.
 */
package com.ixvonex.extractor.dex.ytb.parse.notification.list

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.notification.INotificationItem
import com.ixvonex.extractor.base.ytb.model.notification.INotificationItemOption
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotificationListParam
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.common.util.ParseUtils
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.YoutubeParamsMap
import com.ixvonex.extractor.dex.ytb.parse.bean.notification.NotificationItem
import com.ixvonex.extractor.dex.ytb.parse.bean.notification.NotificationItemOption
import org.json.JSONArray
import org.json.JSONObject

/**
 * Parses the notification inbox. parseResponse reads the first page and parseContinuation reads
 * continuation pages. Continuation data is stored in YoutubeParamsMap so that
 * NotificationListRequest can fetch the next page.
 */
class NotificationListParser: ResponseParser<IRequestNotificationListParam, List<INotificationItem>>() {
    /**
     * Turns the JSON text of a contextual menu's items into options. An empty string or an empty
     * array gives an empty list; otherwise each array element yields exactly one option, even when
     * its fields are absent.
     */
    private fun parseMenuOptions(menuJsonStr: String): List<INotificationItemOption> {
        if(TextUtils.isEmpty(menuJsonStr)) return arrayListOf()
        val iconArray = JSONArray(menuJsonStr)
        if(iconArray.length() <= 0) return arrayListOf()

        val optionList = arrayListOf<INotificationItemOption>()
        for(i in 0 until iconArray.length()) {
            val iconObj = iconArray.optJSONObject(i)
            // The runs array is passed on as JSON text, and ItemParser.parseRunsText flattens it
            // into the option title.
            val text = ItemParser.parseRunsText(JsonPathUtils.getString("menuServiceItemRenderer.text.runs", iconObj))
            val iconType = JsonPathUtils.getString("menuServiceItemRenderer.icon.iconType", iconObj)
            val clickTrackingParams = JsonPathUtils.getString("menuServiceItemRenderer.serviceEndpoint.clickTrackingParams", iconObj)
            // This API path is what HideNotificationRequest later appends to the host.
            val optionUrl = JsonPathUtils.getString("menuServiceItemRenderer.serviceEndpoint.commandMetadata.webCommandMetadata.apiUrl", iconObj)

            val serializedOptOut = JsonPathUtils.getString("menuServiceItemRenderer.serviceEndpoint.notificationOptOutEndpoint.serializedOptOut", iconObj)
            // Opt-out options carry their serialized request under notificationOptOutEndpoint;
            // when that is empty, the recordNotificationInteractionsEndpoint form is read instead.
            // HideNotificationRequest sends whichever value ends up here as
            // serializedRecordNotificationInteractionsRequest.
            var endpoint = JsonPathUtils.getString("menuServiceItemRenderer.serviceEndpoint.notificationOptOutEndpoint.serializedRecordInteractionsRequest", iconObj)
            if(TextUtils.isEmpty(endpoint)) {
                endpoint = JsonPathUtils.getString("menuServiceItemRenderer.serviceEndpoint.recordNotificationInteractionsEndpoint.serializedInteractionsRequest", iconObj)
            }

            val option = NotificationItemOption().apply {
                this.title = text
                this.iconType = iconType
                this.clickTrackingParams = clickTrackingParams
                this.optionUrl = optionUrl
                this.serializedOptOut = serializedOptOut
                this.endpoint = endpoint
            }
            optionList.add(option)
        }
        return optionList
    }

    /**
     * Returns only notification entries. Continuation entries produce no item but update the
     * shared map, and entries of any other kind are ignored; tabTag affects only the map keys.
     */
    private fun parseNotificationItems(tabTag: String, itemArray: JSONArray): List<INotificationItem> {
        val notificationItemList = arrayListOf<INotificationItem>()
        for(i in 0 until itemArray.length()) {
            val itemObj = itemArray.optJSONObject(i)
            if(itemObj.has("notificationRenderer")) {
                val notificationAvatarArray = JsonPathUtils.getString("notificationRenderer.thumbnail.thumbnails", itemObj)
                val notificationAvatar = ItemParser.parseThumbnail(notificationAvatarArray)

                val notificationImageArray = JsonPathUtils.getString("notificationRenderer.videoThumbnail.thumbnails", itemObj)
                val notificationImage = ItemParser.parseThumbnail(notificationImageArray)

                val shortMessage = JsonPathUtils.getString("notificationRenderer.shortMessage.simpleText", itemObj)
                val sentTimeText = JsonPathUtils.getString("notificationRenderer.sentTimeText.simpleText", itemObj)
                // The type depends on which endpoint carries the video id: an id under
                // watchEndpoint means "video", and otherwise the id from
                // getCommentsFromInboxCommand marks the entry as "comment".
                var type = "video"
                var videoId = JsonPathUtils.getString("notificationRenderer.navigationEndpoint.watchEndpoint.videoId", itemObj)
                if(TextUtils.isEmpty(videoId)) {
                    type = "comment"
                    videoId = JsonPathUtils.getString("notificationRenderer.navigationEndpoint.getCommentsFromInboxCommand.videoId", itemObj)
                }

                // An entry with neither id is dropped entirely, because every item needs a video
                // id for its watch URL.
                if(TextUtils.isEmpty(videoId)) {
                    continue
                }

                val read = JsonPathUtils.getString("notificationRenderer.read", itemObj)
                val recordUrl = JsonPathUtils.getString("notificationRenderer.recordClickEndpoint.commandMetadata.webCommandMetadata.apiUrl", itemObj)
                val recordTrackingParams = JsonPathUtils.getString("notificationRenderer.recordClickEndpoint.clickTrackingParams", itemObj)
                val recordEndpoint = JsonPathUtils.getString("notificationRenderer.recordClickEndpoint.recordNotificationInteractionsEndpoint.serializedInteractionsRequest", itemObj)
                // These come from navigationEndpoint for both types; the comment id exists only
                // under getCommentsFromInboxCommand, so it is read from there.
                val recordCommentUrl = JsonPathUtils.getString("notificationRenderer.navigationEndpoint.commandMetadata.webCommandMetadata.apiUrl", itemObj)
                val recordCommentTrackingParams = JsonPathUtils.getString("notificationRenderer.navigationEndpoint.clickTrackingParams", itemObj)
                val recordCommentId = JsonPathUtils.getString("notificationRenderer.navigationEndpoint.getCommentsFromInboxCommand.linkedCommentId", itemObj)

                val id = JsonPathUtils.getString("notificationRenderer.notificationId", itemObj)
                val optionsStr = JsonPathUtils.getString("notificationRenderer.contextualMenu.menuRenderer.items", itemObj)
                val optionList = parseMenuOptions(optionsStr)
                val notificationItem = NotificationItem().apply {
                    this.type = type
                    this.id = id
                    this.avatar = notificationAvatar
                    this.image = notificationImage
                    this.sentTime = sentTimeText
                    this.desc = shortMessage
                    this.videoId = videoId
                    this.videoUrl = "https://www.youtube.com/watch?v=" + videoId
                    // "read" arrives as text and falls back to false when it is missing or not a
                    // boolean.
                    this.read = ParseUtils.parseBoolean(read, false)
                    this.recordUrl = recordUrl
                    this.clickTrackingParams = recordTrackingParams
                    this.recordEndpoint = recordEndpoint
                    this.linkedCommentUrl = recordCommentUrl
                    this.linkedCommentTrackingParams = recordCommentTrackingParams
                    this.linkedCommentId = recordCommentId
                    this.optionList = optionList
                }
                notificationItemList.add(notificationItem)
            } else if(itemObj.has("continuationItemRenderer")) {
                // Remember the continuation data for the next page request
                val clickTrack = JsonPathUtils.getString("continuationItemRenderer.continuationEndpoint.clickTrackingParams", itemObj)
                val ctoken = JsonPathUtils.getString("continuationItemRenderer.continuationEndpoint.getNotificationMenuEndpoint.ctoken", itemObj)
                // Tracking params and ctoken are both stored per tab, so each tab pages on its own.
                YoutubeParamsMap.getInstance().put(YoutubeParamsMap.CONTINUATION_CLICK_TRACKING_PARAMS + tabTag, clickTrack)
                // If one array holds several continuation entries, each overwrites the last, so
                // the final one wins.
                YoutubeParamsMap.getInstance().put("ctoken" + tabTag, ctoken)
            }
        }
        return notificationItemList
    }

    /**
     * Error responses carry an empty list rather than null data.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<List<INotificationItem>> = ApiResponse(code, msg, emptyList())

    /**
     * Reads the first page. The sections sit under the popup menu action, and -270000 marks a
     * reply with no sections at all.
     */
    override fun parseResponse(requestParam: IRequestNotificationListParam, response: String): IBaseResponse<List<INotificationItem>> {
        val resultJo = JSONObject(response)
        val sectionsStr = JsonPathUtils.getString("actions.openPopupAction.popup.multiPageMenuRenderer.sections", resultJo)
        if(TextUtils.isEmpty(sectionsStr)) {
            return createErrorResponse(-270000, "sections is empty")
        }

        val sectionArray = JSONArray(sectionsStr)
        if(sectionArray.length() <= 0) {
            return createErrorResponse(-270000, "sectionArray is empty")
        }

        val notificationItemList = arrayListOf<INotificationItem>()
        // The tab's ctoken is cleared before any section is parsed. A later request for more
        // therefore sends an empty ctoken unless a continuation entry in this page sets a new one.
        YoutubeParamsMap.getInstance().put("ctoken" + requestParam.tabTag, "")
        for(i in 0 until sectionArray.length()) {
            val sectionObj = sectionArray.optJSONObject(i)
            val itemsStr = JsonPathUtils.getString("multiPageMenuNotificationSectionRenderer.items", sectionObj)
            // A section without items is skipped rather than failing the whole call.
            if(TextUtils.isEmpty(itemsStr)) continue

            val itemArray = JSONArray(itemsStr)
            if(itemArray.length() <= 0) continue

            val itemList = parseNotificationItems(requestParam.tabTag, itemArray)
            notificationItemList.addAll(itemList)
        }
        // Items from all sections are joined in section order; an empty result still counts as
        // success.
        return SuccessResponse(notificationItemList)
    }

    // Parses a continuation page of notifications
    override fun parseContinuation(requestParam: IRequestNotificationListParam, response: String): IBaseResponse<List<INotificationItem>> {
        val resultJo = JSONObject(response)
        // Continuation pages carry one flat item array under appendContinuationItemsAction instead
        // of sections; -270100 marks a reply where that array is missing or empty.
        val itemsStr = JsonPathUtils.getString("actions.appendContinuationItemsAction.continuationItems", resultJo)
        if(TextUtils.isEmpty(itemsStr)) {
            return createErrorResponse(-270100, "items is empty")
        }

        val itemArray = JSONArray(itemsStr)
        if(itemArray.length() <= 0) {
            return createErrorResponse(-270100, "itemArray is empty")
        }

        // If this page ends with another continuation entry, the tab's ctoken is replaced for the
        // following request; without one, none is left.
        YoutubeParamsMap.getInstance().put("ctoken" + requestParam.tabTag, "")
        // The returned list holds only this page's items.
        val notificationItemList = parseNotificationItems(requestParam.tabTag, itemArray)
        return SuccessResponse(notificationItemList)
    }
}
