package cn.dallabex.nixan.download.utils.request;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * What the requests of one method share: the URL, the tag OkHttp carries, the URL parameters and
 * the headers. Each subclass builds its method's okhttp3 Request.
 */
public abstract class BaseRequest<R extends BaseRequest> {
    protected String url;
    protected Object tag;
    protected HttpParams params = new HttpParams();
    /**
     * Keeps headers in the order they were added, with one value per name.
     */
    protected Map<String, String> headers = new LinkedHashMap<>();

    /** The parameters that go into the URL's query, each name with its values in order. */
    public static class HttpParams {
        /**
         * Insertion-ordered, so the query keeps the order in which parameters were added.
         */
        public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    }

    public BaseRequest(String url) {
        this.url = url;
    }

    public abstract RequestBody generateRequestBody();

    public abstract Request generateRequest(RequestBody requestBody);

    protected void appendHeaders(Request.Builder requestBuilder) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any value the builder already had under that name.
            requestBuilder.header(header.getKey(), header.getValue());
        }
    }

    /** The URL with the parameters added to its query. */
    protected String createUrlFromParams(String url, Map<String, List<String>> params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL. A query already in the
        // URL is kept, and the parameters follow it.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> param : params.entrySet()) {
            for (String value : param.getValue()) {
                // Each value is encoded and added separately, so a name with values 1 and 2 gives
                // "a=1&a=2".
                builder.addQueryParameter(param.getKey(), value);
            }
        }
        return builder.build().toString();
    }
}
