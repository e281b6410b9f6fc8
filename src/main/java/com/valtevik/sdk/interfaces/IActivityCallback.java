/*
 * Activity lifecycle callbacks extended with the permission-result callback that Android delivers
 * after a runtime permission request.
 */
package com.valtevik.sdk.interfaces;

import com.valtevik.sdk.qnInterface.ISTSSAggActivityCallback;

public interface IActivityCallback extends ISTSSAggActivityCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
