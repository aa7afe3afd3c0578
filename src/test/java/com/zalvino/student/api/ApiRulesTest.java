/*
 * Checks three rules that server calls rely on. The first is how ApiResponseFunc unwraps a
 * response envelope. The second is which error text ApiErrorTextUtil picks. The third is that the
 * token header is restored after the static JP5ApiRequestInterceptor instance is reset.
 */
package com.zalvino.student.api;

import com.xw.ext.http.retrofit.api.ApiResponseFunc;
import com.xw.ext.http.retrofit.api.data.ApiResponse;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ExceptionMgr;
import com.zalvino.lib.common.utils.ApiErrorTextUtil;
import com.zalvino.stub.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The rules every server call rests on: the envelope, error texts, the request header after a restart. */
@RunWith(HostRunner.class)
public class ApiRulesTest {

    @Test
    public void envelopeGivesDataOnSuccessAndAnApiExceptionOtherwise() {
        ApiResponse<String> ok = new ApiResponse<>();
        // Both code 200 and code 0 count as success, and the data comes back unchanged.
        ok.code = 200;
        ok.data = "d200";
        assertEquals("d200", new ApiResponseFunc<String>().call(ok));
        ok.code = 0;
        assertEquals("d200", new ApiResponseFunc<String>().call(ok));

        ApiResponse<String> failed = new ApiResponse<>();
        // With any other code, call throws; ExceptionMgr turns the thrown exception back into an
        // ApiException that keeps the code and the server message.
        failed.code = 20003003;
        failed.message = "经验值不足";
        try {
            new ApiResponseFunc<String>().call(failed);
            fail();
        } catch (RuntimeException e) {
            ApiException ex = ExceptionMgr.handleException(e);
            assertEquals(20003003, ex.code);
            assertEquals("经验值不足", ex.msg);
        }
    }

    @Test
    public void errorTextsFollowTheCodeThenTheServerText() {
        // A known code gets its own text, whatever the server sent. For the unknown code 77777,
        // the result depends on the server text: the first is kept as it is, the second is
        // replaced by a generic text carrying the code.
        assertEquals("验证码填写错误", ApiErrorTextUtil.getServerErrorText(1000110, "wrong code"));
        assertEquals("经验值不足", ApiErrorTextUtil.getServerErrorText(77777, "经验值不足"));
        assertEquals("请求失败，错误码：77777", ApiErrorTextUtil.getServerErrorText(77777, "not enough exp"));
    }

    @Test
    public void headerTokenComesBackAfterARestart() throws Exception {
        HttpHeaderUtil.setHeaderData(new HttpHeaderData("tk-restart"));
        Field instance = JP5ApiRequestInterceptor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field imitates a new process. The assertion below passes only if
        // restoreHttpHeaderData brings back the header data set just above.
        instance.set(null, null); // a new process: the interceptor starts empty
        HttpHeaderUtil.restoreHttpHeaderData();

        List<String> tokens = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(JP5ApiRequestInterceptor.getInstance())
                .addInterceptor(chain -> {
                    tokens.add(chain.request().header("token"));
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                            .message("OK").body(ResponseBody.create(null, "{}")).build();
                }).build();
        // The host is never contacted, because the last interceptor answers the call itself.
        client.newCall(new Request.Builder().url("https://api.example/user/info").build()).execute().close();
        assertEquals("tk-restart", tokens.get(0));
    }
}
