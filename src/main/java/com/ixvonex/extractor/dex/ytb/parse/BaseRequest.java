/*
 * Shared base of the request builders. build is the entry point and runs applyParams,
 * buildRequest, the JSON body and the headers in that order, so entries applyParams puts in the
 * maps shape the body. The maps are fields of the instance and are never cleared, so entries stay
 * for its life. The body also reads shared state: the host's getter through ParseConfig, and the
 * continuation values ItemParser stores in YoutubeParamsMap.
 */
package com.ixvonex.extractor.dex.ytb.parse;

import com.ixvonex.extractor.base.http.HotFixRequest;
import com.ixvonex.extractor.base.http.HotFixRequestMethod;
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixGetter;
import com.ixvonex.extractor.base.ytb.model.param.IRequestParam;
import com.ixvonex.extractor.dex.common.util.HeaderBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds one request from a param. A subclass fills payload, rootMap, rootParam and the headers in
 * applyParams and makes the request in buildRequest. A POST without its own body gets a JSON body:
 * payload under context, rootMap's entries at the top level and rootParam's members spliced in.
 * A next-page request also sends the continuation token and click-tracking params that
 * ItemParser.saveContinuation stored for its tab tag, unless it set its own.
 * The headers are specialHeader when it is set, else the default headers plus extraHeader.
 */
public abstract class BaseRequest<P extends IRequestParam> {
    /**
     * The base of every API URL the getters below build.
     */
    private static final String API_URL = "https://www.youtube.com/youtubei/v1/";

    /**
     * Members added to context.client. A "clickTrackingParams" entry instead goes to
     * context.clickTracking.
     */
    private final Map<String, Object> payload = new HashMap<>();
    /**
     * Members placed at the top level of the body.
     */
    private final Map<String, Object> rootMap = new HashMap<>();
    /**
     * JSON members without outer braces, as ItemParser.formatEndpoint gives them. They are wrapped
     * in braces and parsed when the body is built.
     */
    private String rootParam = "";
    /**
     * When non-empty, this map replaces all the default headers.
     */
    private Map<String, String> specialHeader = new HashMap<>();
    private final Map<String, String> extraHeader = new HashMap<>();

    public void applyParams(P requestParam) {
    }

    public abstract HotFixRequest buildRequest(P requestParam);

    public HotFixRequest build(P requestParam) {
        applyParams(requestParam);
        HotFixRequest request = buildRequest(requestParam);
        // Only a POST with no body gets the built JSON body. GET requests and preset bodies are
        // left alone.
        if (request.getMethod() == HotFixRequestMethod.POST && request.getRequestBody() == null) {
            HotFixRequest.HotFixRequestBody body = new HotFixRequest.HotFixRequestBody();
            body.setJsonBody(buildJsonBody(requestParam).toString());
            request.setRequestBody(body);
        }
        // putAll overrides same-named headers that buildRequest set. extraHeader goes last, so its
        // keys also override the defaults, such as content-type.
        if (specialHeader.isEmpty()) {
            request.getHeaders().putAll(HeaderBuilder.buildHeaders(requestParam));
            request.getHeaders().putAll(extraHeader);
        } else {
            request.getHeaders().putAll(specialHeader);
        }
        return request;
    }

    private JSONObject buildJsonBody(P requestParam) {
        try {
            // The token is looked up under CONTINUATION_TOKEN plus the tab tag. An empty string,
            // as clearContinuation stores, counts as no token, so no continuation is sent.
            if (requestParam.isRequestMore()) {
                YoutubeParamsMap params = YoutubeParamsMap.getInstance();
                Object token = params.get(YoutubeParamsMap.CONTINUATION_TOKEN + requestParam.getTabTag());
                if (!rootMap.containsKey("continuation") && token != null && !"".equals(token)) {
                    rootMap.put("continuation", token);
                    // putIfAbsent keeps a clickTrackingParams that the subclass set itself.
                    payload.putIfAbsent("clickTrackingParams", params.get(YoutubeParamsMap.CONTINUATION_CLICK_TRACKING_PARAMS + requestParam.getTabTag()));
                }
            }
            IHotFixGetter getter = ParseConfig.INSTANCE.getGetter();
            JSONObject client = new JSONObject();
            client.put("clientName", "WEB");
            // With no getter, the client fields are empty strings.
            client.put("clientVersion", getter == null ? "" : getter.getClientVersion());
            client.put("hl", getter == null ? "" : getter.getLanguage());
            client.put("gl", getter == null ? "" : getter.getCountry());
            JSONObject context = new JSONObject();
            context.put("client", client);
            // payload entries can replace the fixed client fields, since put overwrites.
            // FeedRequest's graftUrl "/feed/history" ends up as context.client.graftUrl.
            for (Map.Entry<String, Object> entry : payload.entrySet()) {
                if ("clickTrackingParams".equals(entry.getKey())) {
                    context.put("clickTracking", new JSONObject().put("clickTrackingParams", entry.getValue()));
                } else {
                    client.put(entry.getKey(), entry.getValue());
                }
            }
            JSONObject body = new JSONObject();
            body.put("context", context);
            // rootMap is written after context, so a rootMap "context" entry would replace the
            // whole context.
            for (Map.Entry<String, Object> entry : rootMap.entrySet()) {
                body.put(entry.getKey(), entry.getValue());
            }
            // rootParam members are written last, so they override rootMap entries of the same
            // name.
            if (rootParam != null && !rootParam.isEmpty()) {
                JSONObject members = new JSONObject("{" + rootParam + "}");
                Iterator<String> keys = members.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    body.put(key, members.get(key));
                }
            }
            return body;
        } catch (JSONException e) {
            // A malformed rootParam surfaces here as an IllegalStateException wrapping the
            // JSONException.
            throw new IllegalStateException(e);
        }
    }

    public Map<String, Object> getPayload() {
        return payload;
    }

    public Map<String, Object> getRootMap() {
        return rootMap;
    }

    public String getRootParam() {
        return rootParam;
    }

    public void setRootParam(String rootParam) {
        this.rootParam = rootParam;
    }

    public Map<String, String> getSpecialHeader() {
        return specialHeader;
    }

    public void setSpecialHeader(Map<String, String> specialHeader) {
        this.specialHeader = specialHeader;
    }

    public Map<String, String> getExtraHeader() {
        return extraHeader;
    }

    /**
     * Read from the getter on every call. With no getter, the URLs end in "key=".
     */
    public String getRequestKey() {
        IHotFixGetter getter = ParseConfig.INSTANCE.getGetter();
        return getter == null ? "" : getter.getApiKey();
    }

    public String getPostRequestUrl() {
        return API_URL + "browse?key=" + getRequestKey();
    }

    public String getSearchRequestUrl() {
        return API_URL + "search?key=" + getRequestKey();
    }

    public String getEditPlaylistUrl() {
        return API_URL + "browse/edit_playlist?key=" + getRequestKey();
    }

    public String getNotificationMenuUrl() {
        return API_URL + "notification/get_notification_menu?key=" + getRequestKey();
    }

    public String getUnseenCountUrl() {
        return API_URL + "notification/get_unseen_count?key=" + getRequestKey();
    }
}
