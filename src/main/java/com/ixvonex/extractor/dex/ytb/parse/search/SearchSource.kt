package com.ixvonex.extractor.dex.ytb.parse.search

import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixGetter

/**
 * Where a search's pages come from: the host's getter the search was started with.
 */
class SearchSource(val getter: IHotFixGetter?)
