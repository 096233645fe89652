/*
 * Checks that NetHelper's field-map GET and POST helpers send every map entry, with a null value
 * sent as an empty string, and hand back the reply body as a string. The Retrofit below has an
 * OkHttp interceptor that answers each call itself with a fixed JSON body and records the request
 * in `sent`. The test reads the query of the first recorded request (the GET) and the form body of
 * the second (the POST), so the two calls must run in that order.
 */
package cn.brilelix.partybuild.net.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {
    /**
     * Requests in the order they were sent: index 0 is the GET, index 1 the POST.
     */
    private final List<Request> sent = new ArrayList<>();
    // answers every request itself and keeps what NetHelper sent (plain http: no TLS set up)
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl("http://main-server.example/")
            .client(new OkHttpClient.Builder().connectionSpecs(Collections.singletonList(ConnectionSpec.CLEARTEXT)).addInterceptor(chain -> {
                sent.add(chain.request());
                // The interceptor never calls chain.proceed, so no request leaves the process and
                // every call gets this 200 reply with the body {"status":1}.
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.get("application/json"), "{\"status\":1}")).build();
            }).build()).build();

    @Test
    public void fieldMapsAreSentWithNullValuesAsEmpty() {
        // A LinkedHashMap keeps insertion order, which the expected query string relies on: token
        // first, then keyword.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("token", "t1");
        map.put("keyword", null);
        String url = "http://main-server.example/webservice/apphandler.ashx?requesttype=list";
        assertEquals("{\"status\":1}", NetHelper.getByFieldMap(url, retrofit, map));
        // The URL's own requesttype=list stays first and the map's entries follow it, with the
        // null keyword sent as "keyword=".
        assertEquals("requesttype=list&token=t1&keyword=", sent.get(0).url().query());

        assertEquals("{\"status\":1}", NetHelper.postByFieldMap(url, retrofit, map));
        FormBody form = (FormBody) sent.get(1).body();
        Map<String, String> fields = new LinkedHashMap<>();
        // Copies the form fields into a map by name, so the checks below do not depend on the
        // order of the fields.
        for (int i = 0; i < form.size(); i++) fields.put(form.name(i), form.value(i));
        assertEquals("t1", fields.get("token"));
        assertEquals("", fields.get("keyword"));
    }
}
