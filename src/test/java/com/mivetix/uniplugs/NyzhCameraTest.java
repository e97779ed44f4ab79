/*
 * Drives the NyzhCamera component through a fresh PageHost for each test. Methods are called by
 * their registered names with JSON settings, and page steps answer permission requests, album
 * picks and lifecycle changes. The checks read callback or return objects, fired events, toasts
 * and the host's printed log lines. Every test starts with a green 640x480 JPEG as the camera's
 * picture, so the sizes and colours of taken photos are known in advance. Tests that take, save or
 * list sizes open the camera first through opened.
 */
package com.mivetix.uniplugs;

import static com.mivetix.uniplugs.Pictures.assertColor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

import pagehost.PageHost;
import pagehost.ShadowDeviceCamera;

@RunWith(RobolectricTestRunner.class)
public class NyzhCameraTest {
    private PageHost host;

    @Before
    public void openPage() throws Exception {
        host = new PageHost();
        // The camera shim reads the file named by this property as what the lens sees; the
        // compression test later overwrites that same file with noise.
        System.setProperty(ShadowDeviceCamera.LENS, Pictures.make("lens.jpg", 640, 480, Color.GREEN));
    }

    private JSONObject call(String method, String args) throws Exception {
        // Parses the settings text into a JSONObject, leaving null as null for methods that take
        // none, and returns whatever the plug-in's callback received or its method returned.
        return host.call("NyzhCamera." + method, args == null ? null : JSON.parseObject(args));
    }

    private void step(String step) throws Exception {
        host.step(JSON.parseObject(step));
    }

    /** The camera opened with these settings, its permission already given. */
    private void opened(String settings) throws Exception {
        // Granting CAMERA to the application first lets openCamera go ahead without asking;
        // checking for code 1 stops the test here if the camera did not open.
        shadowOf(host.page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(1, call("openCamera", settings).getIntValue("code"));
    }

    private JSONObject lastEvent(String type) {
        // Walks all events and keeps overwriting found, so the last matching one wins; gives its
        // detail object, or null when no such event was fired.
        JSONObject found = null;
        for (JSONObject event : host.events) if (type.equals(event.getString("type"))) found = event;
        return found == null ? null : found.getJSONObject("detail");
    }

    private ImageView shown() {
        // The picture ImageView is taken as the host view's first child, so a change in that child
        // order breaks this cast.
        FrameLayout view = ((NyzhCamera) host.plugins.get("NyzhCamera")).getHostView();
        return (ImageView) view.getChildAt(0);
    }

    @Test
    public void openCameraAsksForThePermissionsAndOpensOnceTheyAreGranted() throws Exception {
        // Without permissions the first call returns 0, shows the toast and requests camera, read
        // storage and write storage together, in that order.
        assertEquals(0, call("openCamera", "{}").getIntValue("code"));
        assertEquals("启动相机失败!请打开相机权限|相册权限|存储权限!", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(host.page).getLastRequestedPermission().requestedPermissions);
        step("{permissions:'deny'}");
        assertEquals(0, call("openCamera", "{}").getIntValue("code"));
        step("{permissions:'grant'}");

        // Once granted, the open fires onStart; with a 640x480 lens the picture size is 640 wide
        // and the view size 480 high.
        assertEquals(1, call("openCamera", "{picWHRatio:0.75}").getIntValue("code"));
        JSONObject started = lastEvent("onStart");
        assertEquals(640, started.getJSONObject("camSize").getIntValue("width"));
        assertEquals(480, started.getJSONObject("camViewSize").getIntValue("height"));
        // The shim offers three picture sizes and two view sizes, whose values are checked in
        // sizeListsAreTheOpenCamerasSizes.
        assertEquals(3, started.getJSONArray("camSizeList").size());
        assertEquals(2, started.getJSONArray("camViewSizeList").size());
        // Camera id 0 opens when isFront is not set; the reopen test expects id 1 for isFront
        // true.
        assertTrue(host.lines.contains("log Camera: open 0"));
    }

    @Test
    public void reopenCameraOpensAgainWithTheNewSettings() throws Exception {
        opened("{}");
        // Only lines printed after this index belong to the reopen, so the first open's lines are
        // left out.
        int from = host.lines.size();
        assertEquals(1, call("reopenCamera", "{isFront:true}").getIntValue("code"));
        List<String> lines = host.lines.subList(from, host.lines.size());
        // The old camera must be released before camera 1 opens.
        assertTrue(lines.indexOf("log Camera: release") < lines.indexOf("log Camera: open 1"));
        assertTrue(call("getCamera", null).getJSONObject("cameraCfg").getBoolean("isFront"));
    }

    @Test
    public void closeCameraReleasesIt() throws Exception {
        opened("{}");
        assertEquals(1, call("closeCamera", null).getIntValue("code"));
        // After closing, the release must be the very last printed line.
        assertEquals("log Camera: release", host.lines.get(host.lines.size() - 1));
    }

    @Test
    public void takePhotoShowsThePictureTurnedAndSavePhotoSavesIt() throws Exception {
        // Saving before any photo was taken gives a null path and a toast, and still fires onSave
        // with a null path.
        JSONObject early = call("savePhoto", null);
        assertNull(early.getString("path"));
        assertEquals("请先拍照！", ShadowToast.getTextOfLatestToast());
        assertNull(lastEvent("onSave").getString("path"));

        // compressed:false keeps the JPEG quality fixed at 90 rather than shrinking the file to a
        // size limit.
        opened("{compressed:false,picQuality:90,savePath:'Shots'}");
        assertEquals(1, call("takePhoto", null).getIntValue("code"));
        // Without saveOriginal, the original path in onTakenDone is an empty string, not null.
        assertEquals("", lastEvent("onTakenDone").getString("origPath"));
        assertEquals(View.VISIBLE, shown().getVisibility());
        // The taken picture is shown and is 480 wide from a 640x480 lens, so it was turned a
        // quarter turn to portrait.
        assertEquals(480, ((BitmapDrawable) shown().getDrawable()).getBitmap().getWidth());

        JSONObject saved = call("savePhoto", null);
        JSONObject event = lastEvent("onSave");
        String path = saved.getString("path");
        assertEquals(path, event.getString("path"));
        assertEquals(480, event.getIntValue("width"));
        assertEquals(640, event.getIntValue("height"));
        // size is the file length divided by 1024, rounded down: 50000 bytes gives 48.
        assertEquals(String.valueOf(new File(path).length() / 1024), event.getString("size"));
        assertTrue(event.getString("base64").startsWith("data:image/jpg;base64,"));
        // The centre of the 480x640 saved picture is still green, since no watermark was set.
        assertColor(Color.GREEN, BitmapFactory.decodeFile(path), 240, 320);
        assertEquals(1, call("takePhoto", null).getIntValue("code"));
    }

    @Test
    public void takePhotoWithAutoSaveKeepsTheOriginalUnmarked() throws Exception {
        // autoSave saves right after taking, and saveOriginal keeps an unmarked copy as well.
        opened("{autoSave:true,saveOriginal:true}");
        // The black text background at position 0,0 covers the top-left corner of the marked
        // picture.
        call("setWatermark", "{waterTxt:{txtList:['MARK'],bgColor:'#000000',fontSize:30,pos:{x:0,y:0}}}");
        call("takePhoto", null);

        JSONObject taken = lastEvent("onTakenDone");
        JSONObject saved = lastEvent("onSave");
        assertTrue(taken.getString("origBase64").startsWith("data:image/jpg;base64,"));
        assertNotEquals(saved.getString("path"), taken.getString("origPath"));
        // Pixel 3,3 stays green in the original and is black in the saved copy, so the watermark
        // goes only into the saved file.
        assertColor(Color.GREEN, BitmapFactory.decodeFile(taken.getString("origPath")), 3, 3);
        assertColor(Color.BLACK, BitmapFactory.decodeFile(saved.getString("path")), 3, 3);
        // With autoSave the taken picture is not left on show; the view is INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, shown().getVisibility());
    }

    @Test
    public void savePhotoCompressesToCompressSizeOrKeepsPicQuality() throws Exception {
        // A noisy picture keeps JPEG files large, so the quality setting changes the file size
        // clearly.
        Bitmap noise = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Random random = new Random(3);
        // Each channel gets a random value from 0 to 63, and red is also ORed with x/3, for
        // instance 213 at x = 639; seed 3 makes the picture the same on every run.
        for (int y = 0; y < 480; y++) for (int x = 0; x < 640; x++) noise.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000) & 0x3F3F3F | x / 3 << 16);
        // Writing over the lens file changes what the camera shim returns for the next photo.
        try (FileOutputStream out = new FileOutputStream(System.getProperty(ShadowDeviceCamera.LENS))) {
            noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // compressSize 60 asks for a saved file of at most 60 KiB, checked below as length/1024 <=
        // 60.
        opened("{compressSize:60}");
        call("takePhoto", null);
        long compressed = new File(call("savePhoto", null).getString("path")).length();
        // Saving again after switching to fixed quality 100 writes the same taken photo without
        // the limit, and that file must exceed 60 KiB.
        call("setCamera", "{compressed:false,picQuality:100}");
        long full = new File(call("savePhoto", null).getString("path")).length();
        assertTrue(compressed + " bytes", compressed / 1024 <= 60);
        assertTrue(full + " bytes", full / 1024 > 60);
    }

    @Test
    public void settingsAreReplacedWholeAndReadBack() throws Exception {
        // setCamera replaces all settings with the given object, so the fields it leaves out take
        // their defaults.
        assertEquals(1, call("setCamera", "{picQuality:70,savePath:'x'}").getIntValue("code"));
        // A picQuality that is not a number is refused with code 0 and leaves the earlier settings
        // in place, as the reads below show.
        assertEquals(0, call("setCamera", "{picQuality:'much'}").getIntValue("code"));
        JSONObject camera = call("getCamera", null).getJSONObject("cameraCfg");
        assertEquals(70, camera.getIntValue("picQuality"));
        assertEquals("x", camera.getString("savePath"));
        // compressSize was never set, yet it reads 200, the value that fresh settings carry.
        assertEquals(200, camera.getIntValue("compressSize"));

        call("setWatermark", "{waterTxt:{txtList:['a','b'],color:'#FF0000',fontSize:18,pos:{x:0.2,y:0.3}}}");
        JSONObject water = call("getWatermark", null).getJSONObject("waterCfg");
        assertEquals("[\"a\",\"b\"]", water.getJSONObject("waterTxt").getJSONArray("txtList").toJSONString());
        assertEquals(0.3, water.getJSONObject("waterTxt").getJSONObject("pos").getDoubleValue("y"), 0);
        // An unset logo watermark comes back with an empty logo string, not null.
        assertEquals("", water.getJSONObject("waterLogo").getString("logo"));
    }

    @Test
    public void logoAndQrcodePropsAreKept() throws Exception {
        step("{prop:'NyzhCamera.logo',value:'/sdcard/logo.png'}");
        step("{prop:'NyzhCamera.qrcode',value:'/sdcard/qr.png'}");
        assertEquals("/sdcard/logo.png", call("getLogo", null).getString("logo"));
        assertEquals("/sdcard/qr.png", call("getQrcode", null).getString("qrcode"));
    }

    @Test
    public void sizeListsAreTheOpenCamerasSizes() throws Exception {
        opened("{}");
        // height comes before width because fastjson orders fields by name; the sizes run from
        // smallest to largest.
        assertEquals("[{\"height\":240,\"width\":320},{\"height\":480,\"width\":640},{\"height\":600,\"width\":800}]",
                JSON.toJSONString(call("getCamSizeList", null).get("camSizeList")));
        assertEquals("[{\"height\":240,\"width\":320},{\"height\":480,\"width\":640}]",
                JSON.toJSONString(call("getCamViewSizeList", null).get("camViewSizeList")));
    }

    @Test
    public void selectPhotoShowsOrKeepsThePickedImage() throws Exception {
        // A 300x400 blue picture in a subfolder; each pick copies it into the media store before
        // handing back its Uri.
        String photo = Pictures.make("Pick/Photo.jpg", 300, 400, Color.BLUE);
        for (String type : new String[]{"photo", "view", "qrcode", "logo"}) {
            // Each selectPhoto opens the album and the pick step answers it; onSelect carries the
            // requested type back.
            assertEquals(1, call("selectPhoto", "{type:'" + type + "'}").getIntValue("code"));
            step("{pick:'" + photo + "'}");
            JSONObject selected = lastEvent("onSelect");
            assertEquals(type, selected.getString("type"));
            assertEquals(300, selected.getIntValue("width"));
            assertTrue(selected.getString("base64").startsWith("data:image/jpg;base64,"));
        }
        // The loop ends with type logo, so the last picked path becomes the logo that getLogo
        // returns.
        String picked = lastEvent("onSelect").getString("path");
        assertEquals(picked, call("getLogo", null).getString("logo"));
        assertEquals(View.VISIBLE, shown().getVisibility());
    }

    @Test
    public void pageLifecycleStopsRestartsAndReleasesTheCamera() throws Exception {
        opened("{}");
        // pause stops the preview, resume restarts it and destroy releases the camera, each
        // checked as the last line printed after its step.
        step("{lifecycle:'pause'}");
        assertEquals("log Camera: stopPreview", host.lines.get(host.lines.size() - 1));
        step("{lifecycle:'resume'}");
        assertEquals("log Camera: startPreview", host.lines.get(host.lines.size() - 1));
        step("{lifecycle:'destroy'}");
        assertEquals("log Camera: release", host.lines.get(host.lines.size() - 1));
    }
}
