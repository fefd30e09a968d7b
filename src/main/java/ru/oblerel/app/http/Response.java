/*
 * Wraps a raw response body and, when asked, an object that Gson parses from that body into a
 * given class.
 */
package ru.oblerel.app.http;

import android.support.annotation.Nullable;

import com.google.gson.Gson;

public class Response {
    private String bodyMessage;
    @Nullable
    private Object mAnswer;

    public String getBodyMessage() {
        return bodyMessage;
    }

    public Response setMessage(String message) {
        bodyMessage = message;
        return this;
    }

    @Nullable
    public <T> T getTypedAnswer() {
        return mAnswer == null ? null : (T) mAnswer;
    }

    /**
     * Parses the body as it stands now, so setMessage must be called first; a null body gives a
     * null answer.
     */
    public <T> Response setJsonConverterClass(Class<T> answer) {
        mAnswer = new Gson().fromJson(bodyMessage, answer);
        return this;
    }
}
