/*
 * Holds one notification: its display fields, read state, record call fields and linked comment,
 * with its menu entries as INotificationItemOption.
 */
package com.ixvonex.extractor.dex.ytb.parse.bean.notification

import com.ixvonex.extractor.base.ytb.model.notification.INotificationItem
import com.ixvonex.extractor.base.ytb.model.notification.INotificationItemOption

class NotificationItem : INotificationItem {
    var type = ""
    var id = ""
    var avatar = ""
    var image = ""
    var sentTime = ""
    var desc = ""
    var videoId = ""
    var videoUrl = ""
    /**
     * read starts false, so a notification counts as unread until it is set.
     */
    var read = false
    var recordUrl = ""
    var clickTrackingParams = ""
    var recordEndpoint = ""
    var linkedCommentUrl = ""
    var linkedCommentTrackingParams = ""
    var linkedCommentId = ""
    var optionList: List<INotificationItemOption> = ArrayList()
}
