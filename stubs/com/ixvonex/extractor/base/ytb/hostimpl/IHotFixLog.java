package com.ixvonex.extractor.base.ytb.hostimpl;

/**
 * Stand-in for the host app's API: the log hook the host hands to the plug-in. It takes one line
 * of text.
 */
public interface IHotFixLog {
    void log(String msg);
}
