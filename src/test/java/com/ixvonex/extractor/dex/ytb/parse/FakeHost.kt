package com.ixvonex.extractor.dex.ytb.parse

import com.ixvonex.extractor.base.http.HotFixRequest
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixGetter
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixHttpRequest
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixLog
import org.json.JSONObject

/**
 * The host's part in tests: fixed getter values, an http hook that records each request and
 * answers with the next of the given texts (null once they run out).
 */
class FakeHost(vararg answers: String?) : IHotFixLog, IHotFixGetter, IHotFixHttpRequest {
    private val answers = ArrayDeque(answers.toList())
    val sent = mutableListOf<HotFixRequest>()

    init {
        ParseConfig.setHooks(this, this, this)
    }

    fun answer(vararg more: String?) = apply { answers.addAll(more) }

    fun body(index: Int = sent.lastIndex) = JSONObject(sent[index].requestBody.jsonBody)

    override fun log(msg: String) {}
    override fun getApiKey() = "KEY"
    override fun getClientVersion() = "2.0"
    override fun getCookie() = "SID=1"
    override fun getUserAgent() = "UA"
    override fun getLanguage() = "en"
    override fun getCountry() = "US"

    override fun request(request: HotFixRequest): String? {
        sent.add(request)
        return answers.removeFirstOrNull()
    }
}
