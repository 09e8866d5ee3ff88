package com.ixvonex.extractor.base.ytb.hostimpl;

/**
 * Stand-in for the host app's API: hands over the values only the host holds.
 */
public interface IHotFixGetter {
    String getApiKey();

    String getClientVersion();

    String getCookie();

    String getUserAgent();

    String getLanguage();

    String getCountry();
}
