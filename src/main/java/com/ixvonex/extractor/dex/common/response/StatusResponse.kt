package com.ixvonex.extractor.dex.common.response

import com.ixvonex.extractor.dex.response.BaseResponse

/**
 * The status step's answer when the site still knows the session as signed in.
 */
class StatusResponse : BaseResponse<Boolean>(200, "", true)
