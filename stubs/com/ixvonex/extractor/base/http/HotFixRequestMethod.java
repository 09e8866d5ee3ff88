package com.ixvonex.extractor.base.http;

/**
 * Stand-in for the host app's API: the http methods a request may use.
 */
public enum HotFixRequestMethod {
    GET,
    POST
}
