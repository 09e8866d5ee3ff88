/*
 * Parses the server's answer to editing a top-level comment or a reply into the updated comment
 * item. isComment selects both the action key that is read and the error-code family. A result
 * counts as success only when actionResult.status is STATUS_SUCCEEDED, and then
 * contents.commentRenderer is parsed through ItemParser. Continuation does not apply to an edit,
 * so it always returns a "no more" error.
 */
package com.ixvonex.extractor.dex.ytb.parse.comment.reply.update

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.ICommentItem
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyUpdateParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.bean.comment.CommentItem
import org.json.JSONObject

class CommentReplyUpdateParser :
    ResponseParser<IRequestCommentReplyUpdateParam, ICommentItem>() {

    override fun parseResponse(requestParam: IRequestCommentReplyUpdateParam, response: String):
            IBaseResponse<ICommentItem> {
        val root = JSONObject(response)
        // Top-level comments use -290000 and replies use -300000. parseContinuation uses -290100
        // and -300100.
        val errorCode = if (requestParam.isComment) -290000 else -300000
        val result: JSONObject
        if (requestParam.isComment) {
            // Top-level edits come back under updateCommentAction, and reply edits under
            // updateCommentReplyAction.
            val updateCommentAction = JsonPathUtils.getString("actions.updateCommentAction", root)
            if (TextUtils.isEmpty(updateCommentAction)) {
                return createErrorResponse(errorCode, "updateCommentAction is empty")
            }
            result = JSONObject(updateCommentAction)
        } else {
            val updateCommentReplyAction = JsonPathUtils.getString("actions.updateCommentReplyAction", root)
            if (TextUtils.isEmpty(updateCommentReplyAction)) {
                return createErrorResponse(errorCode, "updateCommentReplyAction is empty")
            }
            result = JSONObject(updateCommentReplyAction)
        }
        val status = JsonPathUtils.getString("actionResult.status", result)
        // The server status becomes the error message, so an edited reply with status
        // STATUS_FAILED gives code -300000 and message STATUS_FAILED.
        if ("STATUS_SUCCEEDED" != status) {
            return createErrorResponse(errorCode, status)
        }
        val contents = JsonPathUtils.getString("contents.commentRenderer", result)
        val commentItem = ItemParser.parseCommentItem(contents, requestParam.videoUrl)
        return SuccessResponse<ICommentItem>(data = commentItem)
    }

    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<ICommentItem> {
        // Errors still carry an empty CommentItem, so callers always get a non-null item.
        return ApiResponse(code, msg, CommentItem())
    }

    override fun parseContinuation(requestParam: IRequestCommentReplyUpdateParam, response: String): IBaseResponse<ICommentItem> {
        var errorCode = -290100
        if (!requestParam.isComment) {
            errorCode = -300100
        }
        // No continuation exists for an edit, so this is always an error and never parses the
        // response.
        return ApiResponse(errorCode, "no more", CommentItem())
    }

}
