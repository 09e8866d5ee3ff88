/*
 * Reads the answer to editing a comment or a reply. requestParam.isComment chooses the action read
 * back: updateCommentAction with error code -310000, or updateCommentReplyAction with -320000. A
 * missing action, or any actionResult.status other than STATUS_SUCCEEDED, becomes an error with
 * that code. On success, contents.commentRenderer is parsed into the edited comment for
 * requestParam.videoUrl. Continuation always fails with -310100 or -320100 "no more". Errors carry
 * an empty CommentItem rather than null.
 */
package com.ixvonex.extractor.dex.ytb.parse.notification.comment.reply.update

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.ICommentItem
import com.ixvonex.extractor.base.ytb.model.param.notification.IRequestNotifyCommentReplyUpdateParam
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.ytb.parse.ItemParser
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import com.ixvonex.extractor.dex.ytb.parse.bean.comment.CommentItem
import org.json.JSONObject

class NotifyCommentReplyUpdateParser: ResponseParser<IRequestNotifyCommentReplyUpdateParam, ICommentItem>() {
    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<ICommentItem> = ApiResponse(code, msg, CommentItem())

    override fun parseResponse(
        requestParam: IRequestNotifyCommentReplyUpdateParam,
        response: String
    ): IBaseResponse<ICommentItem> {
        val resultJo = JSONObject(response)
        val responseData = when {
            requestParam.isComment -> {
                val actionStr = JsonPathUtils.getString("actions.updateCommentAction", resultJo)
                if(TextUtils.isEmpty(actionStr)) {
                    return createErrorResponse(-310000, "updateCommentAction is empty")
                }
                JSONObject(actionStr)
            }
            else -> {
                val actionStr = JsonPathUtils.getString("actions.updateCommentReplyAction", resultJo)
                if(TextUtils.isEmpty(actionStr)) {
                    return createErrorResponse(-320000, "updateCommentReplyAction is empty")
                }
                JSONObject(actionStr)
            }
        }

        // Same code as the missing-action case, so a missing action and a failed status are told
        // apart only by their message.
        val errorCode = if(requestParam.isComment) -310000 else -320000
        val status = JsonPathUtils.getString("actionResult.status", responseData)
        if("STATUS_SUCCEEDED" != status) {
            // The status string itself becomes the message, e.g. whatever non-success value the
            // server sent.
            return createErrorResponse(errorCode, status)
        }

        val commentRendererStr = JsonPathUtils.getString("contents.commentRenderer", responseData)
        val commentItem = ItemParser.parseCommentItem(commentRendererStr, requestParam.videoUrl)
        return SuccessResponse(commentItem)
    }

    override fun parseContinuation(
        requestParam: IRequestNotifyCommentReplyUpdateParam,
        response: String
    ): IBaseResponse<ICommentItem> {
        val errorCode = if(requestParam.isComment) -310100 else -320100
        return createErrorResponse(errorCode, "no more")
    }
}
