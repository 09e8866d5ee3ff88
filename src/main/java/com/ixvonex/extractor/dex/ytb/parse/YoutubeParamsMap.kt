package com.ixvonex.extractor.dex.ytb.parse

/**
 * The one map of values that one call stores and a later call sends back (continuation tokens
 * per tab tag, page tokens).
 */
class YoutubeParamsMap private constructor() : HashMap<String, Any?>() {

    companion object {
        /** The continuation token of a tab, written by ItemParser.saveContinuation. */
        const val CONTINUATION_TOKEN = "continuation_token_"

        /** The click-tracking params of that continuation. */
        const val CONTINUATION_CLICK_TRACKING_PARAMS = "continuation_click_tracking_"

        const val NO_MORE_PREFIX = "no_more_"

        const val PLAYLIST_TOKEN_KEY = "channel_playlist_token_"
        const val PLAYLIST_CLICK_TRACKING_KEY = "channel_playlist_click_tracking_"
        const val VIDEO_TOKEN_KEY = "channel_video_token_"
        const val VIDEO_CLICK_TRACKING_KEY = "channel_video_click_tracking_"

        /** Comment continuation of a tab, and the reply continuation of one comment. */
        const val COMMENT_CONTINUATION = "comment_continuation_"
        const val COMMENT_CLICK_TRACKING_PARAMS = "comment_click_tracking_"
        const val COMMENT_REPLY_CONTINUATION = "comment_reply_continuation_"
        const val COMMENT_REPLY_CLICK_TRACKING_PARAMS = "comment_reply_click_tracking_"
        const val COMMENT_REPLY_NEXT_CONTINUATION = "comment_reply_next_continuation_"
        const val COMMENT_REPLY_NEXT_CLICK_TRACKING_PARAMS = "comment_reply_next_click_tracking_"

        /** Page values: the session token per video URL, the page's XSRF token and ids. */
        const val SESSION_TOKEN = "session_token_"
        const val XSRF_TOKEN = "xsrf_token"
        const val PAGE_ID_KEY = "page_id"
        const val CSN = "csn"
        const val VISITOR_DATA = "visitor_data"
        const val LOGO_ENDPOINT = "logo_endpoint"
        const val LOGO_TRACKING_PARAMS = "logo_tracking_params"

        private val instance = YoutubeParamsMap()

        @JvmStatic
        fun getInstance(): YoutubeParamsMap = instance
    }
}
