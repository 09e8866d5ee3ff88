package com.ixvonex.extractor.dex.ytb.parse.logging

/**
 * One line for the host's log hook.
 */
class LogMessage(val msg: String)
