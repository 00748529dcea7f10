/*
 * Builds and queues POST string requests. The helper methods turn a user id, one file path or a
 * list of paths into IdentityHashMaps. requesterServer then adds the token fields, the optional
 * form map and one FileBinary per file-map entry. It hands the request, its what code and the
 * callback to CallServer's request queue. The shorter overloads chain down to the five-argument
 * version, passing null for any map not given.
 */
package com.dorrerex.ucheng.net;

import com.dorrerex.ucheng.utils.TokenUtils;
import com.yolanda.nohttp.BasicBinary;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import java.io.File;
import java.util.Calendar;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Requester {

    public IdentityHashMap<String, String> modifyUploadPic(String user_id)
    {
        IdentityHashMap<String, String> identityHashMap = new IdentityHashMap<>();
        identityHashMap.put("user_id", user_id);
        return identityHashMap;
    }

    public IdentityHashMap<String, String> getFileSingle(String path) {
        IdentityHashMap<String, String> identityHashMap = new IdentityHashMap<>();
        identityHashMap.put("image", path);
        return identityHashMap;
    }

    /**
     * Keys are numbered by list position, so two paths give image0 and image1, and an empty list
     * gives an empty map.
     */
    public IdentityHashMap<String, String> getFileList(List<String> paths) {
        IdentityHashMap<String, String> identityHashMap = new IdentityHashMap<>();

        for (int i = 0; i < paths.size(); ++i) {
            identityHashMap.put("image" + i, paths.get(i));
        }
        return identityHashMap;
    }

    /**
     * Every request carries a signal made from the current time, that time as timestamp, and
     * overTimeIvalStr two minutes later. For a timestamp of 1,000,000 ms the expiry is 1,120,000.
     */
    private void addParameter(Request mRequest) {
        Calendar rightNow = Calendar.getInstance();
        long nowTimeTemp = rightNow.getTimeInMillis();
        long overTimeTemp = 0;
        // 令牌两分钟后过期
        rightNow.add(Calendar.MILLISECOND, 120000);
        overTimeTemp = rightNow.getTimeInMillis();
        mRequest.add("signal", TokenUtils.getSignal(nowTimeTemp));
        mRequest.add("timestamp", nowTimeTemp);
        mRequest.add("overTimeIvalStr", overTimeTemp);
    }

    public void requesterServer(String serverUrl, HttpListener<String> httpCallback, int what)
    {
        requesterServer(serverUrl, httpCallback, what, null);
    }

    public void requesterServer(String serverUrl, HttpListener<String> httpCallback, int what,
                                IdentityHashMap<String, String> postParams)
    {
        requesterServer(serverUrl, httpCallback, what, postParams, null);
    }

    public void requesterServer(String serverUrl,  HttpListener<String> httpCallback, int what,
                                IdentityHashMap<String, String> postParams, IdentityHashMap<String, String> fileParams)
    {
        Request<String> mRequest = NoHttp.createStringRequest(serverUrl, RequestMethod.POST);
        addParameter(mRequest);
        if (postParams != null) {
            mRequest.add(postParams);
        }

        if (fileParams != null) {
            // Each value is read as a file path and sent as a binary part under its key, so the
            // file-map keys become the upload field names.
            Set<Map.Entry<String, String>> entries = fileParams.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                File mFile = new File(entry.getValue());
                BasicBinary mImageBinary = new FileBinary(mFile);
                mRequest.add(entry.getKey(), mImageBinary);
            }
        }

        CallServer.getRequestInstance().add(what, mRequest, httpCallback);
    }
}
