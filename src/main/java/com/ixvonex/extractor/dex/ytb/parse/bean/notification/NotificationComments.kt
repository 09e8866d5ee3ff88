package com.ixvonex.extractor.dex.ytb.parse.bean.notification

import com.ixvonex.extractor.base.ytb.model.ICommentItem
import com.ixvonex.extractor.base.ytb.model.notification.INotificationComments

/**
 * The comments a notification links to, with the video header above them.
 */
class NotificationComments : INotificationComments {
    var headerText = ""
    var headerThumbnail = ""
    var videoId = ""
    var commentList: List<ICommentItem> = ArrayList()
}
