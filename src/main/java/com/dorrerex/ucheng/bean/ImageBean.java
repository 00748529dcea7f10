/*
 * Has the same shape as CityBean's wrapper, with a result string, cache flag, timing, empty
 * request and headers, but its own nested classes, so the two types cannot be swapped for each
 * other. Its header bean keeps only five headers; Gson skips any other header keys in the JSON.
 * Accessors read and write fields directly, with no validation.
 */
package com.dorrerex.ucheng.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageBean {

    private HeadersBean headers;
    private boolean isFromCache;
    private int mNetworkMillis;
    private RequestBean request;
    /**
     * Raw result string; a missing key leaves it null rather than empty.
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

    public static class HeadersBean {

        /**
         * Null when the headers object lacks an mSource key.
         */
        private MSourceBean mSource;

        public MSourceBean getMSource() {
            return mSource;
        }

        public void setMSource(MSourceBean mSource) {
            this.mSource = mSource;
        }

        /**
         * Five headers only: Date, Content-Type, Cache-Control, Content-Encoding and
         * Content-Length, each a list because a header may repeat.
         */
        public static class MSourceBean {

            private List<String> Date;
            @SerializedName("Content-Type")
            private List<String> ContentType;
            @SerializedName("Cache-Control")
            private List<String> CacheControl;
            @SerializedName("Content-Encoding")
            private List<String> ContentEncoding;
            @SerializedName("Content-Length")
            private List<String> ContentLength;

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

            public List<String> getCacheControl() {
                return CacheControl;
            }

            public void setCacheControl(List<String> CacheControl) {
                this.CacheControl = CacheControl;
            }

            public List<String> getContentEncoding() {
                return ContentEncoding;
            }

            public void setContentEncoding(List<String> ContentEncoding) {
                this.ContentEncoding = ContentEncoding;
            }

            /**
             * Content-Length is kept as text; a numeric size needs parsing from one of the list's
             * entries.
             */
            public List<String> getContentLength() {
                return ContentLength;
            }

            public void setContentLength(List<String> ContentLength) {
                this.ContentLength = ContentLength;
            }
        }
    }

    /**
     * Empty, so request content in the JSON is discarded.
     */
    public static class RequestBean {
    }
}
