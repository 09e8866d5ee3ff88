package com.ixvonex.extractor.dex.ytb.parse

import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixGetter
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixHttpRequest
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixLog
import com.ixvonex.extractor.base.ytb.model.IBaseResponse
import com.ixvonex.extractor.dex.utils.LogUtils

/**
 * Keeps the host's three hooks and hands them to ParseConfig, which every call runs through.
 */
abstract class BaseRequestParser(
    @JvmField protected val mLog: IHotFixLog?,
    @JvmField protected val mGetter: IHotFixGetter?,
    @JvmField protected val mRequest: IHotFixHttpRequest?
) {
    init {
        ParseConfig.setHooks(mLog, mGetter, mRequest)
    }

    /**
     * Runs the main step, then the status step, and gives the main step's result.
     */
    fun <T> execute(main: () -> IBaseResponse<T>, statusStep: Runnable): IBaseResponse<T> {
        val response = main()
        statusStep.run()
        return response
    }

    /**
     * The status step found the session signed in.
     */
    open fun onStatusResponse() {
        LogUtils.logFormat("status: signed in")
    }

    /**
     * The status step found the session signed out, or got no answer.
     */
    open fun onOtherResponse() {
        LogUtils.logFormat("status: not signed in")
    }
}
