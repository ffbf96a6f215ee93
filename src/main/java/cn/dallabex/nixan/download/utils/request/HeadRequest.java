/*
 * Builds an OkHttp HEAD request from the inherited headers, URL parameters and tag. HEAD carries
 * no body, so the requestBody argument is ignored and generateRequestBody returns null.
 */
package cn.dallabex.nixan.download.utils.request;

import okhttp3.Request;
import okhttp3.RequestBody;

public class HeadRequest extends BaseRequest<HeadRequest> {

    public HeadRequest(String url) {
        super(url);
    }

    @Override
    public Request generateRequest(RequestBody requestBody) {
        Request.Builder requestBuilder = new Request.Builder();
        appendHeaders(requestBuilder);
        url = createUrlFromParams(url, params.urlParamsMap);
        return requestBuilder.head().url(url).tag(tag).build();
    }

    @Override
    public RequestBody generateRequestBody() {
        return null;
    }
}
