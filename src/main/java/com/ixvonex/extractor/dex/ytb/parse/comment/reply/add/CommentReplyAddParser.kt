/*
 * Turns the answer to a posted comment or reply into the new comment item. isComment picks both
 * the action key and the renderer path, so it has to match the flag CommentReplyAddRequest used to
 * choose between createCommentParams and createReplyParams.
 */
package com.ixvonex.extractor.dex.ytb.parse.comment.reply.add

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.ICommentItem
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyAddParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.bean.comment.CommentItem
import org.json.JSONObject

/**
 * The new comment (isComment: createCommentAction's thread) or reply (createCommentReplyAction)
 * from the answer. A missing action or a status other than STATUS_SUCCEEDED (the message) is
 * -540000; the continuation path is -540100, "no more".
 */
open class CommentReplyAddParser : ResponseParser<IRequestCommentReplyAddParam, ICommentItem>() {

    override fun parseResponse(requestParam: IRequestCommentReplyAddParam, response: String): IBaseResponse<ICommentItem> {
        val actionKey = if (requestParam.isComment) "createCommentAction" else "createCommentReplyAction"
        // A body that is not JSON makes JSONObject throw here, and this method does not catch it.
        val action = JsonPathUtils.getString("actions.$actionKey", JSONObject(response))
        if (action.isEmpty()) {
            return createErrorResponse(-540000, "$actionKey is empty")
        }
        val result = JSONObject(action)
        val status = JsonPathUtils.getString("actionResult.status", result)
        if ("STATUS_SUCCEEDED" != status) {
            // A missing status also fails, with an empty message.
            return createErrorResponse(-540000, status)
        }
        // A new comment sits inside its thread, while a reply is the renderer itself. The param's
        // videoUrl is handed to the item.
        val renderer = if (requestParam.isComment) "contents.commentThreadRenderer.comment.commentRenderer" else "contents.commentRenderer"
        return SuccessResponse(ItemParser.parseCommentItem(JsonPathUtils.getString(renderer, result), requestParam.videoUrl))
    }

    override fun parseContinuation(requestParam: IRequestCommentReplyAddParam, response: String): IBaseResponse<ICommentItem> =
        createErrorResponse(-540100, "no more")

    /**
     * Failures carry a blank CommentItem rather than null.
     */
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<ICommentItem> = ApiResponse(code, msg, CommentItem())
}
