/*
 * Gson fills these fields by reflection, so there are no setters. A JSON null body, as the
 * login-failure test sends, leaves body null.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * The game's server answers {"head": {"responseCode": "00000"}, "body": {...}}; "00000" is success.
 */
public class ResultContent<T> {
    private Head head;
    private T body;

    public Head getHead() {
        return head;
    }

    public T getBody() {
        return body;
    }

    public static class Head {
        private String responseCode;

        public String getResponseCode() {
            return responseCode;
        }
    }
}
