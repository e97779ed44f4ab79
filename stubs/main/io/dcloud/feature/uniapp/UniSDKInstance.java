/*
 * Stand-in for the uni-app host SDK (not served anywhere): one page instance. It holds the page's
 * Context and hands the events that the page's components fire to whoever listens (the page).
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

import java.util.Map;

public class UniSDKInstance {
    /** The page's side of fireEvent. */
    public interface EventListener {
        void onEvent(String type, Map<String, Object> params);
    }

    private final Context mContext;
    private EventListener mEventListener;

    public UniSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (mEventListener != null) mEventListener.onEvent(type, params);
    }
}
