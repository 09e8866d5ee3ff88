/*
 * Reads the add-to-playlist answer that PlaylistOptionRequest asks for. parseResponse pulls out
 * the playlists array and maps each playlistAddToOptionRenderer to a PlaylistOptionItem. It
 * returns all of them inside one PlaylistOption. VideoPlaylistRequest later sends each item's add
 * fields, and there are no further pages.
 */
package com.ixvonex.extractor.dex.ytb.parse.action.playlistoption

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.IPlaylistOption
import com.ixvonex.extractor.base.ytb.model.param.IRequestPlaylistOptionParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.bean.PlaylistOption
import com.ixvonex.extractor.dex.ytb.parse.bean.PlaylistOptionItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns the add-to-playlist answer into the user's playlists, each with whether it holds the video
 * (containsSelectedVideos "ALL") and its add endpoint. Errors carry no option.
 */
class PlaylistOptionParser : ResponseParser<IRequestPlaylistOptionParam, IPlaylistOption>() {
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<IPlaylistOption> = ApiResponse(code, msg, null)

    override fun parseResponse(requestParam: IRequestPlaylistOptionParam, response: String): IBaseResponse<IPlaylistOption> {
        // getString gives the nested array back as text, so it is parsed again below. A missing or
        // empty value ends in error -510000.
        val playlists = JsonPathUtils.getString("contents.addToPlaylistRenderer.playlists", JSONObject(response))
        if (TextUtils.isEmpty(playlists)) {
            return createErrorResponse(-510000, "playlists is empty")
        }
        val array = JSONArray(playlists)
        val option = PlaylistOption()
        // Entries that are not objects, or that lack playlistAddToOptionRenderer, are dropped, so
        // the list can be shorter than the array. An empty array still succeeds with no playlists.
        option.playlists = (0 until array.length()).mapNotNull { i ->
            val renderer = array.optJSONObject(i)?.optJSONObject("playlistAddToOptionRenderer") ?: return@mapNotNull null
            PlaylistOptionItem().apply {
                id = renderer.optString("playlistId")
                title = JsonPathUtils.getString("title.simpleText", renderer)
                // Only the exact value "ALL" marks the playlist as already holding the video. Any
                // other value, or none, leaves isSelected false.
                isSelected = "ALL" == renderer.optString("containsSelectedVideos")
                addTrackingParams = JsonPathUtils.getString("addToPlaylistServiceEndpoint.clickTrackingParams", renderer)
                // VideoPlaylistRequest later sets this formatted value as its rootParam.
                addEndpoint = ItemParser.formatEndpoint(
                    JsonPathUtils.getString("addToPlaylistServiceEndpoint.playlistEditEndpoint", renderer))
            }
        }
        return SuccessResponse(option)
    }

    override fun parseContinuation(requestParam: IRequestPlaylistOptionParam, response: String): IBaseResponse<IPlaylistOption> {
        return createErrorResponse(-510100, "no more")
    }
}
