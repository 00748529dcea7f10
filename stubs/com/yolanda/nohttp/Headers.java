// Stand-in for NoHttp's Headers: the response headers, by name.
package com.yolanda.nohttp;

import java.util.List;
import java.util.Map;

public class Headers {

    public final Map<String, List<String>> mSource;

    public Headers(Map<String, List<String>> source) {
        mSource = source;
    }
}
