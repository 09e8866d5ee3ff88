package com.ixvonex.extractor.dex.ytb.parse.history.list

import com.ixvonex.extractor.base.ytb.model.param.IRequestHistoryListParam
import com.ixvonex.extractor.dex.ytb.parse.FeedRequest

/**
 * Browses the watch-history feed; a next page also sends the token HistoryListParser stored.
 */
class HistoryListRequest : FeedRequest<IRequestHistoryListParam>("history")
