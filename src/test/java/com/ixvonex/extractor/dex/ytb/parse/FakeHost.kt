package com.ixvonex.extractor.dex.ytb.parse

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixGetter
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixHttpRequest
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixLog
import org.json.JSONObject

/**
 * The host's part in tests: fixed getter values, an http hook that records each request and
 * answers with the next of the given texts (null once they run out), and the RequestParser the
 * host makes with these hooks. The status step's guide request is answered apart, with `status`,
 * and counted in statusCalls rather than recorded.
 */
class FakeHost(vararg answers: String?) : IHotFixLog, IHotFixGetter, IHotFixHttpRequest {
    private val answers = ArrayDeque(answers.toList())
    val sent = mutableListOf<HotFixRequest>()
    val logs = mutableListOf<String>()
    var status: String? = """{"responseContext":{"mainAppWebResponseContext":{"loggedOut":false}}}"""
    var statusCalls = 0
    val parser by lazy { RequestParser(this, this, this) }

    init {
        ParseConfig.setHooks(this, this, this)
    }

    fun answer(vararg more: String?) = apply { answers.addAll(more) }

    fun body(index: Int = sent.lastIndex) = JSONObject(sent[index].requestBody.jsonBody)

    override fun log(msg: String) {
        logs.add(msg)
    }
    override fun getApiKey() = "KEY"
    override fun getClientVersion() = "2.0"
    override fun getCookie() = "SID=1"
    override fun getUserAgent() = "UA"
    override fun getLanguage() = "en"
    override fun getCountry() = "US"

    override fun request(request: HotFixRequest): String? {
        if (request.url.contains("/youtubei/v1/guide?")) {
            statusCalls++
            return status
        }
        sent.add(request)
        return answers.removeFirstOrNull()
    }
}
