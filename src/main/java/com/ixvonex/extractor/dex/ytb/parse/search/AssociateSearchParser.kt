/*
 * Turns a search-suggestion response into a list of suggestion strings. Once the guard prefix is
 * removed, the body must be a JSON array. From each top-level entry that is itself an array, the
 * first element of every inner array is collected, so ["q",[["a",0],["b",0]]] gives ["a","b"]. An
 * empty top-level array gives -140000, any parse or cast failure gives -10010000, and
 * parseContinuation always answers -140100.
 */
package com.ixvonex.extractor.dex.ytb.parse.search

import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.base.ytb.model.param.IRequestSearchParam
import com.ixvonex.extractor.dex.response.ApiResponse
import com.ixvonex.extractor.dex.response.SuccessResponse
import com.ixvonex.extractor.dex.ytb.parse.ResponseParser
import org.json.JSONArray

class AssociateSearchParser : ResponseParser<IRequestSearchParam, List<String>>() {
    override fun createErrorResponse(errorCode: Int, errorMsg: String): IBaseResponse<List<String>> {
        return ApiResponse(errorCode, errorMsg, emptyList())
    }

    override fun parseResponse(requestParam: IRequestSearchParam, response: String): IBaseResponse<List<String>> {

        /* strip the XSSI guard prefix */
        var res = response
        if (res.startsWith(")]}'")) {
            res = res.replace(")]}'", "")
        }
        val result: MutableList<String> = ArrayList()
        try {
            val root = JSONArray(res)
            if (root.length() > 0) {
                for (i in 0 until root.length()) {
                    val any = root[i]
                    if (any is JSONArray && any.length() > 0) {
                        for (j in 0 until any.length()) {
                            val ob = any[j]
                            if (ob is JSONArray) {
                                // If an inner array's first element is not a String, the cast
                                // throws. The whole response then becomes the -10010000 error
                                // instead of just that entry being skipped.
                                result.add(ob[0] as String)
                            }
                        }
                    }
                }
            } else {
                return createErrorResponse(-140000, "res is empty")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return createErrorResponse(-10010000, "tag = " + requestParam.tabTag + ", " + e.javaClass.simpleName)
        }

        return SuccessResponse(result)
    }

    override fun parseContinuation(requestParam: IRequestSearchParam, response: String): IBaseResponse<List<String>> {
        return createErrorResponse(-140100, "no more")
    }
}
