package com.ixvonex.extractor.dex.ytb.parse.bean.notification

import com.ixvonex.extractor.base.ytb.model.notification.INotificationItemOption

/**
 * One entry of a notification's menu; endpoint holds its serialized request.
 */
class NotificationItemOption : INotificationItemOption {
    override var title = ""
    override var iconType = ""
    override var clickTrackingParams = ""
    override var optionUrl = ""
    override var serializedOptOut = ""
    override var endpoint = ""
}
