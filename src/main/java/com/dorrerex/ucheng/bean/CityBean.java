/*
 * Mirrors a JSON wrapper holding a result body as one string, a cache flag, a timing value, an
 * empty request object and a nested headers object. Gson maps JSON keys to the fields; by default,
 * fields without @SerializedName match on their Java name, so renaming one changes which key it
 * reads. Each header is a list of strings because a header name can carry several values.
 * Accessors just read or replace a field with no checks, so any may return null when its key is
 * absent.
 */
package com.dorrerex.ucheng.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityBean {

    /**
     * Nested headers wrapper; stays null if the JSON has no headers key.
     */
    private HeadersBean headers;
    /**
     * Reads as false when its key is missing, since a boolean field keeps its default.
     */
    private boolean isFromCache;
    /**
     * Stays 0 when its key is missing; the accessors keep the m prefix in their names, as in
     * getMNetworkMillis.
     */
    private int mNetworkMillis;
    private RequestBean request;
    /**
     * The payload itself as one raw string; any structure inside it is left for the caller to
     * parse.
     */
    private String result;

    public HeadersBean getHeaders() {
        return headers;
    }

    public void setHeaders(HeadersBean headers) {
        this.headers = headers;
    }

    public boolean isIsFromCache() {
        return isFromCache;
    }

    public void setIsFromCache(boolean isFromCache) {
        this.isFromCache = isFromCache;
    }

    public int getMNetworkMillis() {
        return mNetworkMillis;
    }

    public void setMNetworkMillis(int mNetworkMillis) {
        this.mNetworkMillis = mNetworkMillis;
    }

    public RequestBean getRequest() {
        return request;
    }

    public void setRequest(RequestBean request) {
        this.request = request;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Holds just the mSource object; the header map sits one level further down inside it.
     */
    public static class HeadersBean {

        private MSourceBean mSource;

        public MSourceBean getMSource() {
            return mSource;
        }

        public void setMSource(MSourceBean mSource) {
            this.mSource = mSource;
        }

        /**
         * One list per header name, since a header may appear several times; each field stays null
         * when that header is absent.
         */
        public static class MSourceBean {

            private List<String> Server;
            private List<String> Date;
            @SerializedName("Content-Type")
            private List<String> ContentType;
            private List<String> Pragma;
            private List<String> Expires;
            @SerializedName("Content-Encoding")
            private List<String> ContentEncoding;
            private List<String> ResponseCode;
            private List<String> Vary;
            @SerializedName("Content-Length")
            private List<String> ContentLength;
            @SerializedName("X-Powered-By")
            private List<String> XPoweredBy;
            /**
             * The X-Android entries hold their values as strings, not numbers, so a caller must
             * parse them before doing arithmetic.
             */
            @SerializedName("X-Android-Sent-Millis")
            private List<String> XAndroidSentMillis;
            @SerializedName("X-Android-Received-Millis")
            private List<String> XAndroidReceivedMillis;
            @SerializedName("X-Android-Response-Source")
            private List<String> XAndroidResponseSource;
            @SerializedName("Cache-Control")
            private List<String> CacheControl;
            /**
             * Set-Cookie can appear more than once in a response, which the list form keeps as
             * separate entries.
             */
            @SerializedName("Set-Cookie")
            private List<String> SetCookie;
            @SerializedName("X-Android-Selected-Protocol")
            private List<String> XAndroidSelectedProtocol;

            /**
             * Getters hand back the stored list itself, so changes a caller makes to it show in
             * this bean.
             */
            public List<String> getServer() {
                return Server;
            }

            public void setServer(List<String> Server) {
                this.Server = Server;
            }

            public List<String> getDate() {
                return Date;
            }

            public void setDate(List<String> Date) {
                this.Date = Date;
            }

            public List<String> getContentType() {
                return ContentType;
            }

            public void setContentType(List<String> ContentType) {
                this.ContentType = ContentType;
            }

            public List<String> getPragma() {
                return Pragma;
            }

            public void setPragma(List<String> Pragma) {
                this.Pragma = Pragma;
            }

            public List<String> getExpires() {
                return Expires;
            }

            public void setExpires(List<String> Expires) {
                this.Expires = Expires;
            }

            public List<String> getContentEncoding() {
                return ContentEncoding;
            }

            public void setContentEncoding(List<String> ContentEncoding) {
                this.ContentEncoding = ContentEncoding;
            }

            public List<String> getResponseCode() {
                return ResponseCode;
            }

            public void setResponseCode(List<String> ResponseCode) {
                this.ResponseCode = ResponseCode;
            }

            public List<String> getVary() {
                return Vary;
            }

            public void setVary(List<String> Vary) {
                this.Vary = Vary;
            }

            public List<String> getContentLength() {
                return ContentLength;
            }

            public void setContentLength(List<String> ContentLength) {
                this.ContentLength = ContentLength;
            }

            public List<String> getXPoweredBy() {
                return XPoweredBy;
            }

            public void setXPoweredBy(List<String> XPoweredBy) {
                this.XPoweredBy = XPoweredBy;
            }

            public List<String> getXAndroidSentMillis() {
                return XAndroidSentMillis;
            }

            public void setXAndroidSentMillis(List<String> XAndroidSentMillis) {
                this.XAndroidSentMillis = XAndroidSentMillis;
            }

            public List<String> getXAndroidReceivedMillis() {
                return XAndroidReceivedMillis;
            }

            public void setXAndroidReceivedMillis(List<String> XAndroidReceivedMillis) {
                this.XAndroidReceivedMillis = XAndroidReceivedMillis;
            }

            public List<String> getXAndroidResponseSource() {
                return XAndroidResponseSource;
            }

            public void setXAndroidResponseSource(List<String> XAndroidResponseSource) {
                this.XAndroidResponseSource = XAndroidResponseSource;
            }

            public List<String> getCacheControl() {
                return CacheControl;
            }

            public void setCacheControl(List<String> CacheControl) {
                this.CacheControl = CacheControl;
            }

            public List<String> getSetCookie() {
                return SetCookie;
            }

            public void setSetCookie(List<String> SetCookie) {
                this.SetCookie = SetCookie;
            }

            public List<String> getXAndroidSelectedProtocol() {
                return XAndroidSelectedProtocol;
            }

            public void setXAndroidSelectedProtocol(List<String> XAndroidSelectedProtocol) {
                this.XAndroidSelectedProtocol = XAndroidSelectedProtocol;
            }
        }
    }

    /**
     * Declared with no fields, so whatever the request key contains is dropped during mapping and
     * only an empty object, or null, results.
     */
    public static class RequestBean {
    }
}
