/*
 * Stand-in for the uni-app page host (not served anywhere): the example host, under Robolectric.
 * A plain Activity is the page, with a UniSDKInstance on it; the plug-ins named in the app's
 * registration (assets/dcloud_uniplugins.json) are created from their class names, a component's
 * host view put on the page. Run as in the README, it takes a JSON file of steps (-Dsteps=...),
 * does the page's part for each, in order, and prints one line for every callback, return value,
 * fired event, permission request, toast and log line. Steps:
 *   {"call": "NyzhModule.addWatermark", "args": {...}}  a @UniJSMethod method, by registered name
 *   {"prop": "NyzhCamera.logo", "value": "..."}          a @UniComponentProp
 *   {"camera": "example/lens.jpg"}                       what the camera sees
 *   {"pick": "example/photo.jpg"}                        the album that a plug-in opened picks it
 *   {"type": "some text"}                                NyzhTestActivity: typed, clicked, answered
 *   {"permissions": "grant"} or "deny"                   the last permission request is answered
 *   {"lifecycle": "pause"}, "resume" or "destroy"
 */
package pagehost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.ValueFilter;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PageHost {
    // long strings (base64) are printed shortened
    private static final ValueFilter SHORT = (object, name, value) -> value instanceof String
            && ((String) value).length() > 80 ? ((String) value).substring(0, 40) + "...(" + ((String) value).length() + " chars)" : value;

    private final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    public final Activity page = controller.get();
    public final UniSDKInstance instance = new UniSDKInstance(page);
    public final Map<String, Object> plugins = new LinkedHashMap<>();
    public final List<JSONObject> events = new ArrayList<>();
    public final List<String> lines = new ArrayList<>();
    private int logsSeen;
    private int toastsSeen;
    private ShadowActivity.PermissionsRequest requestSeen;

    public PageHost() throws Exception {
        instance.setEventListener((type, params) -> {
            JSONObject event = new JSONObject();
            event.putAll(params);
            event.put("type", type);
            events.add(event);
            print("event " + type + " " + JSON.toJSONString(params, SHORT));
        });
        try (InputStream in = page.getAssets().open("dcloud_uniplugins.json")) {
            JSONObject registration = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Object group : registration.getJSONArray("nativePlugins")) {
                for (Object item : ((JSONObject) group).getJSONArray("plugins")) {
                    JSONObject plugin = (JSONObject) item;
                    Class<?> cls = Class.forName(plugin.getString("class"));
                    if ("module".equals(plugin.getString("type"))) {
                        UniModule module = (UniModule) cls.getDeclaredConstructor().newInstance();
                        module.mUniSDKInstance = instance;
                        plugins.put(plugin.getString("name"), module);
                    } else {
                        // Components are built here with a null parent container and null
                        // component data, whereas uni-app creates them inside their parent from
                        // the page element's data.
                        UniComponent<?> component = (UniComponent<?>) cls.getConstructor(UniSDKInstance.class,
                                AbsVContainer.class, AbsComponentData.class).newInstance(instance, null, null);
                        page.addContentView(component.getHostView(), new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        plugins.put(plugin.getString("name"), component);
                    }
                }
            }
        }
    }

    /** The README's example: -Dsteps=FILE. */
    @Test
    public void steps() throws Exception {
        JSONArray steps = JSON.parseArray(new String(Files.readAllBytes(Paths.get(System.getProperty("steps"))),
                StandardCharsets.UTF_8));
        for (int i = 0; i < steps.size(); i++) step(steps.getJSONObject(i));
    }

    public void step(JSONObject step) throws Exception {
        print("> " + step.toJSONString());
        if (step.containsKey("call")) call(step.getString("call"), step.getJSONObject("args"));
        if (step.containsKey("prop")) prop(step.getString("prop"), step.getString("value"));
        if (step.containsKey("camera")) System.setProperty(ShadowDeviceCamera.LENS, step.getString("camera"));
        if (step.containsKey("pick")) pick(step.getString("pick"));
        if (step.containsKey("type")) type(step.getString("type"));
        if (step.containsKey("permissions")) permissions("grant".equals(step.getString("permissions")));
        if (step.containsKey("lifecycle")) lifecycle(step.getString("lifecycle"));
        flush();
    }

    /** Calls "Plugin.method" with the argument; gives what its callback got, or what it returned. */
    public JSONObject call(String target, JSONObject args) throws Exception {
        String[] names = target.split("\\.");
        Object plugin = plugins.get(names[0]);
        JSONObject[] result = new JSONObject[1];
        for (Method method : plugin.getClass().getMethods()) {
            if (!method.getName().equals(names[1]) || !method.isAnnotationPresent(UniJSMethod.class)) continue;
            Object[] params = new Object[method.getParameterCount()];
            for (int i = 0; i < params.length; i++) {
                Class<?> type = method.getParameterTypes()[i];
                if (type == JSONObject.class) params[i] = args;
                if (type == UniJSCallback.class) params[i] = (UniJSCallback) data -> {
                    result[0] = (JSONObject) data;
                    print("callback " + target + " " + JSON.toJSONString(data, SHORT));
                };
            }
            try {
                Object returned = method.invoke(plugin, params);
                if (method.getReturnType() != void.class) {
                    result[0] = (JSONObject) returned;
                    print("return " + target + " " + JSON.toJSONString(returned, SHORT));
                }
            } catch (InvocationTargetException e) {
                print("error " + target + " " + e.getCause());
            }
        }
        flush();
        return result[0];
    }

    public void prop(String target, String value) throws Exception {
        String[] names = target.split("\\.");
        Object plugin = plugins.get(names[0]);
        for (Method method : plugin.getClass().getMethods()) {
            UniComponentProp prop = method.getAnnotation(UniComponentProp.class);
            if (prop != null && prop.name().equals(names[1])) method.invoke(plugin, value);
        }
    }

    /** The album that a plug-in opened picks this file, handed back as a MediaStore content Uri. */
    public void pick(String file) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, Paths.get(file).getFileName().toString());
        values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file));
        Uri uri = page.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = page.getContentResolver().openOutputStream(uri)) {
            out.write(Files.readAllBytes(Paths.get(file)));
        }
        print("album " + started.intent.getAction() + " picked " + uri);
        result(started, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Runs the native page that a plug-in started: the text typed, its button clicked. */
    public void type(String text) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        Activity opened = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        View content = opened.findViewById(android.R.id.content);
        ((EditText) find(content, EditText.class)).setText(text);
        find(content, Button.class).performClick();
        print("page " + opened.getLocalClassName() + " finished " + opened.isFinishing());
        result(started, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void result(ShadowActivity.IntentForResult started, int resultCode, Intent data) {
        for (Object plugin : plugins.values()) {
            if (plugin instanceof UniModule) ((UniModule) plugin).onActivityResult(started.requestCode, resultCode, data);
            if (plugin instanceof UniComponent) ((UniComponent<?>) plugin).onActivityResult(started.requestCode, resultCode, data);
        }
    }

    /** Answers the last permission request; granted, the app then holds the permissions. */
    public void permissions(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        if (grant) shadowOf(page.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        print("permissions " + (grant ? "granted" : "denied"));
        for (Object plugin : plugins.values()) {
            if (plugin instanceof UniComponent) {
                ((UniComponent<?>) plugin).onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
        }
    }

    public void lifecycle(String state) {
        if ("pause".equals(state)) controller.pause();
        if ("resume".equals(state)) controller.resume();
        if ("destroy".equals(state)) controller.pause().stop().destroy();
        for (Object plugin : plugins.values()) {
            if (!(plugin instanceof UniComponent)) continue;
            if ("pause".equals(state)) ((UniComponent<?>) plugin).onActivityPause();
            if ("resume".equals(state)) ((UniComponent<?>) plugin).onActivityResume();
            if ("destroy".equals(state)) ((UniComponent<?>) plugin).onActivityDestroy();
        }
    }

    /** Prints what the plug-ins asked for, showed and logged since the last time. */
    private void flush() {
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        if (request != null && request != requestSeen) {
            requestSeen = request;
            print("permission request " + request.requestCode + " " + Arrays.toString(request.requestedPermissions));
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            print("toast " + ShadowToast.getTextOfLatestToast());
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            print("log " + logs.get(logsSeen).tag + ": " + logs.get(logsSeen).msg);
        }
    }

    private void print(String line) {
        lines.add(line);
        System.out.println(line);
    }
}
