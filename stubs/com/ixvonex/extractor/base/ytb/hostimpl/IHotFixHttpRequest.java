package com.ixvonex.extractor.base.ytb.hostimpl;

import com.ixvonex.extractor.base.http.HotFixRequest;

/**
 * Stand-in for the host app's API: the http hook. It sends one request and gives back the
 * response text, or null when there is no answer.
 */
public interface IHotFixHttpRequest {
    String request(HotFixRequest request);
}
