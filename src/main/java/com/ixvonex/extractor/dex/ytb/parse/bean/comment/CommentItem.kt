/*
 * Holds one comment for display and for its actions. A single actionUrl and actionTrackingParams
 * sit beside the like, dislike and delete params, while reply and update have their own URL and
 * tracking fields.
 */
package com.ixvonex.extractor.dex.ytb.parse.bean.comment

import com.ixvonex.extractor.base.ytb.model.ICommentItem

/**
 * One comment or reply, with the replies shown under it and what its actions send.
 */
class CommentItem : ICommentItem {
    var id = ""
    var videoUrl = ""
    var authorName = ""
    var authorImage = ""
    var authorChannelId = ""
    var content = ""
    var publishTime = ""
    var likeCount = ""
    var replyCount = 0
    var isLiked = false
    var isDisliked = false
    /**
     * The list is mutable, so replies can be added after the comment is built.
     */
    var replyComments: MutableList<ICommentItem> = ArrayList()
    var actionUrl = ""
    var actionTrackingParams = ""
    var likeParams = ""
    var removeLikeParams = ""
    var dislikeParams = ""
    var removeDislikeParams = ""
    var deleteParams = ""
    var replyUrl = ""
    var replyParams = ""
    var replyTrackingParams = ""
    var updateUrl = ""
    var updateParams = ""
    var updateTrackingParams = ""
}
