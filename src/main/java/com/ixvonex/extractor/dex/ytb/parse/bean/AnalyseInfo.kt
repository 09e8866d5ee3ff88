package com.ixvonex.extractor.dex.ytb.parse.bean

import com.ixvonex.extractor.base.ytb.model.IAnalyseInfo

/**
 * The stream formats of a watch page's streamingData, read by Gson under the page's own names:
 * formats hold video and audio together, adaptiveFormats one of them each.
 */
class AnalyseInfo : IAnalyseInfo {
    var formats: List<StreamFormat> = ArrayList()
    var adaptiveFormats: List<StreamFormat> = ArrayList()
}

/**
 * One format. A protected stream has no url but a signatureCipher that holds it.
 */
class StreamFormat {
    var itag = 0
    var url = ""
    var signatureCipher = ""
    var mimeType = ""
    var quality = ""
    var qualityLabel = ""
    var bitrate = 0L
    var width = 0
    var height = 0
    var contentLength = ""
    var audioQuality = ""
}
