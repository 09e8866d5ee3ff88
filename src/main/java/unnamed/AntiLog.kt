package unnamed

import com.ixvonex.extractor.dex.utils.LogUtils

object AntiLog {

    /**
     * Turns off this code's own logging to the host; nothing is logged after it.
     */
    @JvmStatic
    fun KillLog() {
        LogUtils.enabled = false
    }
}
