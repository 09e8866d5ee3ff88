/*
 * Requests the library page by passing "library" to FeedRequest's constructor.
 */
package com.ixvonex.extractor.dex.ytb.parse.library

import com.ixvonex.extractor.base.ytb.model.param.IRequestLibraryParam
import com.ixvonex.extractor.dex.ytb.parse.FeedRequest

class LibraryRequest : FeedRequest<IRequestLibraryParam>("library")
