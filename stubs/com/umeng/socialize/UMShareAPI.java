// Stand-in for the Umeng share SDK's UMShareAPI: shares are handed to WeChat and report back
// nothing, so there are no activity results to deliver.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
