/*
 * Turns the JSON reply to a reply-delete request into a yes/no result. parseResponse looks through
 * the actions array for the first removeCommentAction status and reports true only when it equals
 * STATUS_SUCCEEDED. A continuation response never applies here, so it always yields error -500100
 * with data false.
 */
package com.ixvonex.extractor.dex.ytb.parse.comment.reply.delete

import android.text.TextUtils
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.comment.IRequestCommentReplyDeleteParam
import com.ixvonex.extractor.dex.common.util.JsonPathUtils
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import org.json.JSONObject

open class CommentReplyDeleteParser :
    ResponseParser<IRequestCommentReplyDeleteParam, Boolean>() {
    override fun parseContinuation(requestParam: IRequestCommentReplyDeleteParam, response: String): IBaseResponse<Boolean> {
        return createErrorResponse(-500100, "no more")
    }

    override fun parseResponse(requestParam: IRequestCommentReplyDeleteParam, response: String): IBaseResponse<Boolean> {
        val root = JSONObject(response)
        var status = ""
        val actionArray = root.optJSONArray("actions")
        if (actionArray != null) {
            for (i in 0 until actionArray.length()) {
                // The loop stops at the first action with a non-empty status, so later actions are
                // ignored: for [otherAction, removeCommentAction with STATUS_SUCCEEDED] the result
                // is true.
                status = JsonPathUtils.getString("removeCommentAction.actionResult.status", actionArray.getJSONObject(i))
                if (!TextUtils.isEmpty(status)) {
                    break
                }
            }
        }
        // When actions is absent, status stays empty and the caller gets a SuccessResponse holding
        // false, not an error response.
        return SuccessResponse("STATUS_SUCCEEDED" == status)
    }

    override fun createErrorResponse(code: Int, msg: String): IBaseResponse<Boolean> {
        return ApiResponse(code, msg, false)
    }
}
