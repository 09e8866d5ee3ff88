// Stand-in for the host app's API: the param of the watch-time job.
package com.ixvonex.extractor.base.ytb.model.param.history

import com.ixvonex.extractor.base.ytb.model.param.IRequestParam

interface IRequestWatchTimeParam : IRequestParam {
    val videoStatsWatchtimeUrl: String
}
