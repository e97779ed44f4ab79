/* Stand-in for the uni-app host SDK: the page's callback; invoke hands it the result. */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
