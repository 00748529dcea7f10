// Stand-in for NoHttp's BasicBinary: a file part of a multipart request.
package com.yolanda.nohttp;

import java.io.IOException;
import java.io.OutputStream;

public abstract class BasicBinary {

    public abstract String getFileName();

    public abstract void writeTo(OutputStream out) throws IOException;
}
