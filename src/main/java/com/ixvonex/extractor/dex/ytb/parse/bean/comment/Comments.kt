/*
 * Holds one comment page. Its reply fields belong to the page rather than to any one comment, and
 * sortTypeList holds the sort choices as ChannelTabInfo.
 */
package com.ixvonex.extractor.dex.ytb.parse.bean.comment

import com.ixvonex.extractor.base.ytb.model.ICommentItem
import com.ixvonex.extractor.base.ytb.model.IComments
import com.ixvonex.extractor.dex.ytb.parse.bean.channel.ChannelTabInfo

/**
 * One page of comments or replies.
 */
class Comments : IComments {
    var hasChannel = false
    var commentCount = ""
    var replyUrl = ""
    var replyParams = ""
    var replyTrackingParams = ""
    /**
     * It is false by default, so the page counts as the last one unless set.
     */
    var hasMoreComments = false
    var commentList: List<ICommentItem> = ArrayList()
    var sortTypeList: List<ChannelTabInfo> = ArrayList()
}
