// Stand-in for the host app's API: the notification model interfaces.
package com.ixvonex.extractor.base.ytb.model.notification

interface INotificationItem

interface INotificationItemOption {
    var title: String
    var iconType: String
    var clickTrackingParams: String
    var optionUrl: String
    var serializedOptOut: String
    var endpoint: String
}

interface INotificationComments
