package com.ixvonex.extractor.base.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host app's API: one request that the host's http hook sends. A body holds
 * either form parameters or a JSON text.
 */
public class HotFixRequest {
    private final String url;
    private final HotFixRequestMethod method;
    private final Map<String, String> headers = new HashMap<>();
    private HotFixRequestBody requestBody;

    public HotFixRequest(String url, HotFixRequestMethod method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public HotFixRequestMethod getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HotFixRequestBody getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(HotFixRequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public static class HotFixRequestBody {
        private Map<String, String> bodyParams;
        private String jsonBody;

        public Map<String, String> getBodyParams() {
            return bodyParams;
        }

        public void setBodyParams(Map<String, String> bodyParams) {
            this.bodyParams = bodyParams;
        }

        public String getJsonBody() {
            return jsonBody;
        }

        public void setJsonBody(String jsonBody) {
            this.jsonBody = jsonBody;
        }
    }
}
