/*
 * Handles the response to syncing the student's timing profile for HomeFragment3. On success it
 * calls the fragment's theory activation check with true. On failure it toasts a message, with a
 * distinct one for error code 200401, and logs the error message.
 */
package com.zalvino.student.home.view;

import android.util.Log;

import com.xw.ext.http.retrofit.api.data.ResponseEmptyValue;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ApiExceptionSubscriber;
import com.zalvino.lib.common.ToastUtil;

class SyncTimingProfileSubscriber extends ApiExceptionSubscriber<ResponseEmptyValue> {
    final HomeFragment3 homeFragment3;

    SyncTimingProfileSubscriber(HomeFragment3 homeFragment3) {
        super();
        this.homeFragment3 = homeFragment3;
    }

    @Override
    public void onNext(ResponseEmptyValue result) {
        homeFragment3.checkTheoryActivation(true);
    }

    @Override
    protected void onError(ApiException ex) {
        String errorMsg = "同步学员计时资料失败！";
        // Only this code replaces the generic failure text.
        if (ex.code == 200401) {
            errorMsg = "系统尚未录入学员资料！";
        }
        ToastUtil.showToast(homeFragment3.getActivity(), errorMsg);
        Log.e("Jp5BindJp3", "" + ex.msg);
    }
}
