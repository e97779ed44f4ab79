/*
 * Stand-in for the uni-app host SDK: a component on a page. Its host view is made once, through
 * initComponentHostView; events go to the page through the instance; the host forwards the
 * activity's results, permission results and lifecycle to the hooks below.
 */
package io.dcloud.feature.uniapp.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;

import java.util.Map;

public abstract class UniComponent<T extends View> {
    protected UniSDKInstance mUniSDKInstance;
    private T mHost;

    public UniComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        mUniSDKInstance = instance;
    }

    protected abstract T initComponentHostView(Context context);

    public T getHostView() {
        if (mHost == null) mHost = initComponentHostView(getContext());
        return mHost;
    }

    public Context getContext() {
        return mUniSDKInstance.getContext();
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mUniSDKInstance.fireEvent(type, params);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean onActivityBack() {
        return false;
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
