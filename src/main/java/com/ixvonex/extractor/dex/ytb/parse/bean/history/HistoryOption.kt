package com.ixvonex.extractor.dex.ytb.parse.bean.history

import com.ixvonex.extractor.base.ytb.model.IHistoryOption

/**
 * One button of the history page: clear, or the pause/resume toggle. A toggle keeps the action of
 * each state; isToggled (history paused) tells which one the next call sends. The clear button has
 * only the default action.
 */
class HistoryOption : IHistoryOption {
    var title = ""
    var toggledTitle = ""
    override var isToggled = false
    override var apiUrl = ""
    override var clickTrackingParams = ""
    override var feedbackToken = ""
    override var toggledApiUrl = ""
    override var toggledClickTrackingParams = ""
    override var toggledFeedbackToken = ""
}
