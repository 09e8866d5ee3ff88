package com.ixvonex.extractor.dex.ytb.parse.bean.history

import com.ixvonex.extractor.base.ytb.model.IHistory
import com.ixvonex.extractor.base.ytb.model.IHistoryOption
import com.ixvonex.extractor.base.ytb.model.IVideoItem

/**
 * One page of watch history. Only the first page carries the page's buttons (optionList).
 */
class History : IHistory {
    var itemList: List<IVideoItem> = ArrayList()
    var optionList: List<IHistoryOption> = ArrayList()
}
