/*
 * Runs the parser from the command line so jobs can be tried by hand. main passes one ExampleHost
 * as all three hooks of a RequestParser, so each job logs, reads settings and sends HTTP through
 * this same object. Each input line becomes a reflective call: findMethod picks the job, values
 * wraps the line's JSON in a dynamic proxy of the param interface, and a Gson prints the response,
 * writing proxies back as their JSON and interface-typed models by their own class. Lines run one
 * at a time in order, and any exception escapes main and ends the loop.
 */
package com.ixvonex.extractor.example;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.ixvonex.extractor.base.http.HotFixRequest;
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixGetter;
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixHttpRequest;
import com.ixvonex.extractor.base.ytb.hostimpl.IHotFixLog;
import com.ixvonex.extractor.base.ytb.model.IBaseResponse;
import com.ixvonex.extractor.base.ytb.model.param.IRequestHomeParam;
import com.ixvonex.extractor.dex.ytb.parse.RequestParser;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * An example host: it does the host app's part and no more. It implements the three hooks (the
 * log prints to stderr, the getter answers from system properties, the http hook sends real HTTP
 * with the site's scheme and host replaced by the "site" setting), makes one RequestParser, reads
 * lines "<method> <JSON of the param's values>" from standard input, and prints each response as
 * one line of JSON.
 */
public final class ExampleHost implements IHotFixLog, IHotFixGetter, IHotFixHttpRequest {
    /**
     * Header names the java.net.http client refuses to set, throwing IllegalArgumentException.
     * request lower-cases each name before this lookup, so "Content-Length" is dropped as well.
     */
    private static final Set<String> RESTRICTED = Set.of("host", "connection", "content-length", "upgrade", "expect");
    /**
     * One client is reused for every request the parser sends.
     */
    private final HttpClient client = HttpClient.newHttpClient();
    /**
     * Replaces the scheme and host of every request URL. Without -Dsite, requests go to a local
     * port.
     */
    private final String site = System.getProperty("site", "http://127.0.0.1:8931");
    /** Jobs whose signature takes a wider param type than the one they cast it to. */
    private static final Map<String, Class<?>> PARAM_TYPES = Map.of("requestFeaturedList", IRequestHomeParam.class);

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost();
        RequestParser parser = new RequestParser(host, host, host);
        // serializeNulls keeps null fields in the output, and disableHtmlEscaping leaves
        // characters such as = and < as they are. The Proxy adapter prints each proxy made by
        // values as its backing JSONObject. It re-parses that text so the object nests as JSON
        // rather than as a quoted string.
        Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().registerTypeAdapterFactory(new ByOwnClass())
                .registerTypeHierarchyAdapter(Proxy.class,
                (JsonSerializer<Object>) (src, type, context) -> JsonParser.parseString(
                        ((Values) Proxy.getInvocationHandler(src)).json.toString())).create();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Reads until end of input, where readLine gives null.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            // Splits into at most two parts: the job name and the rest of the line. For example,
            // `requestFeaturedList {"tabTag":"home"}` gives the name and the JSON text. A line
            // with only a name uses "{}", so every getter answers its default.
            String[] parts = line.trim().split("\\s+", 2);
            Method method = findMethod(parts[0]);
            // The proxy implements only the interface chosen here. Without the override, a parser
            // that casts the param to a narrower interface would get a ClassCastException.
            Class<?> paramType = PARAM_TYPES.getOrDefault(method.getName(), method.getParameterTypes()[0]);
            Object param = values(paramType, new JSONObject(parts.length > 1 ? parts[1] : "{}"));
            // An exception inside the job reaches main wrapped in InvocationTargetException.
            IBaseResponse<?> response = (IBaseResponse<?>) method.invoke(parser, param);
            // Map.of rejects null values, so a null message is printed as "null" and null data as
            // "".
            System.out.println(gson.toJson(Map.of("code", response.getCode(),
                    "msg", String.valueOf(response.getMsg()), "data", response.getData() == null ? "" : response.getData())));
        }
    }

    /**
     * getMethods also lists inherited public methods. If several one-parameter methods share the
     * name, the one returned depends on getMethods' order, which is unspecified.
     */
    private static Method findMethod(String name) {
        for (Method method : RequestParser.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == 1) return method;
        }
        throw new IllegalArgumentException("no job named " + name);
    }

    /**
     * Writes a value whose declared type is a model interface (such as a list's IVideoItem) by the
     * value's own class, so its fields print; lists and maps keep Gson's own adapters.
     */
    private static final class ByOwnClass implements TypeAdapterFactory {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null makes Gson fall through to its other adapters, so classes,
            // collections and maps are written as usual.
            Class<?> raw = type.getRawType();
            if (!raw.isInterface() || Collection.class.isAssignableFrom(raw) || Map.class.isAssignableFrom(raw)) return null;
            return new TypeAdapter<T>() {
                @Override
                @SuppressWarnings("unchecked")
                public void write(JsonWriter out, T value) throws java.io.IOException {
                    // The adapter is looked up by the runtime class. A proxy's runtime class is a
                    // Proxy subclass, so the Proxy hierarchy adapter writes it.
                    if (value == null) out.nullValue();
                    else ((TypeAdapter<Object>) gson.getAdapter(value.getClass())).write(out, value);
                }

                @Override
                public T read(JsonReader in) {
                    // This Gson is only used to serialize, so reading is left unsupported.
                    throw new UnsupportedOperationException("the example host only prints");
                }
            };
        }
    }

    /** A param (or nested model) of the given interface, read from and written to the JSON. */
    static Object values(Class<?> type, JSONObject json) {
        // Every call on the proxy goes to one Values over the given JSONObject. A setter therefore
        // writes into the same object that is later printed.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new Values(json));
    }

    private static final class Values implements InvocationHandler {
        final JSONObject json;

        Values(JSONObject json) {
            this.json = json;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
            String name = method.getName();
            // toString, hashCode and equals are answered by the handler object itself, not read
            // from the JSON.
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            // A setter writes under its name without "set", first letter lower-cased: setTabTag(x)
            // stores x under "tabTag".
            if (name.startsWith("set")) {
                json.put(key(name.substring(3)), args[0]);
                return null;
            }
            // "getTabTag" reads "tabTag". Any other name is used as it is, so "isRequestMore"
            // reads "isRequestMore".
            String key = name.startsWith("get") ? key(name.substring(3)) : name;
            Class<?> type = method.getReturnType();
            // A boolean getter is true if either the full name or the name minus its first two
            // characters holds true. For "isRequestMore", the keys tried are "isRequestMore" and
            // then "requestMore".
            if (type == boolean.class) return json.optBoolean(key) || json.optBoolean(key(name.substring(2)));
            // The opt readers give 0, false or "" for a missing key, so a primitive or String
            // getter never returns null.
            if (type == int.class) return json.optInt(key);
            if (type == long.class) return json.optLong(key);
            if (type == String.class) return json.optString(key);
            // A nested interface-typed getter whose value is an object gets its own proxy. Any
            // other value, including arrays, is returned raw, and a missing key gives null.
            if (type.isInterface() && json.optJSONObject(key) != null) return values(type, json.getJSONObject(key));
            return json.opt(key);
        }

        private static String key(String name) {
            return Character.toLowerCase(name.charAt(0)) + name.substring(1);
        }
    }

    @Override
    public void log(String msg) {
        // Goes to stderr so that stdout holds only the response lines.
        System.err.println("log: " + msg);
    }

    @Override
    public String request(HotFixRequest request) {
        try {
            String url = request.getUrl().replaceFirst("^https?://[^/]+", site);
            HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url));
            request.getHeaders().forEach((name, value) -> {
                if (!RESTRICTED.contains(name.toLowerCase())) builder.header(name, value);
            });
            HotFixRequest.HotFixRequestBody body = request.getRequestBody();
            // A JSON body is sent as it is. Otherwise the form params are URL-encoded and joined
            // with "&", so {a: "x y"} becomes "a=x+y".
            String text = body == null ? null : body.getJsonBody() != null ? body.getJsonBody()
                    : body.getBodyParams().entrySet().stream()
                    .map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                    .collect(Collectors.joining("&"));
            // setHeader replaces the "application/json" content type that the default headers put
            // on every request.
            if (body != null && body.getJsonBody() == null) builder.setHeader("content-type", "application/x-www-form-urlencoded");
            builder.method(request.getMethod().name(), text == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(text));
            HttpResponse<String> response = client.send(builder.build(), HttpResponse.BodyHandlers.ofString());
            // Any status other than 200 gives null, the same as a failed send, so the parser sees
            // an empty answer.
            return response.statusCode() == 200 ? response.body() : null;
        } catch (Exception e) {
            // Every failure is logged and turned into null rather than thrown into the parser.
            log("http: " + e);
            return null;
        }
    }

    @Override
    public String getApiKey() {
        // Each setting is read from the -D system property of the same name on every call, with a
        // fixed default.
        return System.getProperty("apiKey", "example-key");
    }

    @Override
    public String getClientVersion() {
        return System.getProperty("clientVersion", "2.20240101.00.00");
    }

    @Override
    public String getCookie() {
        // The default is empty, so requests carry an empty cookie header.
        return System.getProperty("cookie", "");
    }

    @Override
    public String getUserAgent() {
        return System.getProperty("userAgent", "Mozilla/5.0");
    }

    @Override
    public String getLanguage() {
        return System.getProperty("language", "en");
    }

    @Override
    public String getCountry() {
        return System.getProperty("country", "US");
    }
}
