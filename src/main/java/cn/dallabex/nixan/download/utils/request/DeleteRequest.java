/*
 * Builds an OkHttp DELETE request. Headers are appended, the URL is rebuilt with
 * params.urlParamsMap, and the tag and the given body are attached; generateRequestBody here
 * returns null.
 */
package cn.dallabex.nixan.download.utils.request;

import okhttp3.Request;
import okhttp3.RequestBody;

public class DeleteRequest extends BaseRequest<DeleteRequest> {

    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    public Request generateRequest(RequestBody requestBody) {
        Request.Builder requestBuilder = new Request.Builder();
        appendHeaders(requestBuilder);
        url = createUrlFromParams(url, params.urlParamsMap);
        return requestBuilder.delete(requestBody).url(url).tag(tag).build();
    }

    @Override
    public RequestBody generateRequestBody() {
        return null;
    }
}
