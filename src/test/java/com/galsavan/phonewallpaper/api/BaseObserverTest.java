/*
 * Checks how BaseObserver turns a server answer or a thrown error into one of its two callbacks.
 * An anonymous subclass records each callback as a string in seen. answer feeds a Result through
 * onNext and failure feeds a Throwable through onError, and each returns seen straight afterwards,
 * so every assertion reads the report of the call just made.
 */
package com.galsavan.phonewallpaper.api;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParseException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {

    /** What the observer reported last. */
    private String seen;

    /**
     * Both callbacks overwrite seen synchronously, so answer and failure can read it as soon as
     * their call returns.
     */
    private final BaseObserver<Result<String>> observer = new BaseObserver<Result<String>>() {
        @Override
        public void onSuccess(Result<String> result) {
            seen = "success " + result.data;
        }

        @Override
        public void onError(int code, String msg) {
            seen = code + " " + msg;
        }
    };

    private String answer(int code, String message) {
        Result<String> result = new Result<>();
        result.code = code;
        result.message = message;
        result.data = "wallpapers";
        observer.onNext(result);
        return seen;
    }

    private String failure(Throwable e) {
        observer.onError(e);
        return seen;
    }

    @Test
    public void answersAndFailuresMapToCodes() {
        assertEquals("success wallpapers", answer(200, "success"));
        // A non-200 code in the answer goes to onError with the server's own code and message, not
        // to onSuccess.
        assertEquals("401 签名错误", answer(401, "签名错误"));
        // The 500 status itself is not reported; the observer maps the HttpException to its own
        // code 1002. The empty body is there only so the Response can be built.
        HttpException http = new HttpException(Response.error(500, ResponseBody.create(MediaType.parse("text/plain"), "")));
        assertEquals("1002 网络问题", failure(http));
        assertEquals("1003 连接错误", failure(new ConnectException()));
        // UnknownHostException shares code 1003 with ConnectException.
        assertEquals("1003 连接错误", failure(new UnknownHostException("api.example")));
        assertEquals("1004 连接超时", failure(new InterruptedIOException()));
        assertEquals("1001 宇宙也是有尽头的", failure(new JsonParseException("bad")));
        IllegalStateException other = new IllegalStateException("odd");
        // An exception of an unlisted type reports 409 with the exception's toString, which is the
        // class name followed by the message.
        assertEquals("409 " + other, failure(other));
    }
}
