/*
 * Checks the NyzhModule functions through a fresh PageHost for each test: adding watermarks to a
 * picture file, converting between base64 and files, the two test functions, and the native page.
 * Pictures builds solid-colour inputs whose pixels the checks then sample, so each mark is found
 * by its colour at a known point.
 */
package com.mivetix.uniplugs;

import static com.mivetix.uniplugs.Pictures.assertColor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

import pagehost.PageHost;

@RunWith(RobolectricTestRunner.class)
public class NyzhModuleTest {
    private PageHost host;

    @Before
    public void openPage() throws Exception {
        host = new PageHost();
    }

    /**
     * Every watermark call saves under savePath 'marked' at quality 90; the watermark settings are
     * parsed from text and passed as one nested object.
     */
    private JSONObject addWatermark(String imageSrc, String waterCfg) throws Exception {
        JSONObject args = JSON.parseObject("{savePath:'marked',picQuality:90}");
        args.put("imageSrc", imageSrc);
        args.put("waterCfg", JSON.parseObject(waterCfg));
        return host.call("NyzhModule.addWatermark", args);
    }

    @Test
    public void addWatermarkStampsLogoTextAndQrWhereTheSettingsPutThem() throws Exception {
        String photo = Pictures.make("DCIM/Photo.jpg", 400, 600, Color.GRAY);
        JSONObject result = addWatermark("file://" + photo, "{"
                + "waterLogo:{logo:'" + Pictures.make("logo.png", 20, 20, Color.RED) + "',pos:{x:0.1,y:0.1},ratioSize:0.2,alpha:255},"
                + "waterQr:{qrCode:'" + Pictures.make("qr.png", 20, 20, Color.BLUE) + "',pos:{x:0.6,y:0.1},ratioSize:0.2,alpha:255},"
                + "waterTxt:{txtList:['MARK'],color:'#FFFFFF',bgColor:'#000000',fontSize:20,pos:{x:0.1,y:0.7},alpha:255}}");

        assertEquals(1, result.getIntValue("code"));
        assertEquals("", result.getString("msg"));
        String path = result.getString("path");
        // The saved file lands under external storage, in the savePath folder, with a .jpg name.
        assertTrue(path, path.startsWith(Environment.getExternalStorageDirectory() + "/marked/") && path.endsWith(".jpg"));
        assertEquals(String.valueOf(new File(path).length() / 1024), result.getString("size"));
        // The base64 of any JPEG starts with /9j/, so this checks that the data URL holds a JPEG.
        assertTrue(result.getString("base64").startsWith("data:image/jpg;base64,/9j/"));
        Bitmap out = BitmapFactory.decodeFile(path);
        assertEquals(400, out.getWidth());
        // On a 400x600 picture, pos 0.1,0.1 is 40,60 and pos 0.6,0.1 is 240,60; the sampled points
        // lie 40 pixels right of and below those.
        assertColor(Color.RED, out, 80, 100);
        assertColor(Color.BLUE, out, 280, 100);
        // Text pos 0.1,0.7 is 40,420, so 42,422 falls on its black background, while 200,300 lies
        // outside every mark.
        assertColor(Color.BLACK, out, 42, 422);
        assertColor(Color.GRAY, out, 200, 300);
        boolean white = false;
        // Text pixels blend into their background, so any pixel in row 435 from x 40 to 99 that is
        // white or has red above 200 counts as text.
        for (int x = 40; x < 100; x++) white |= out.getPixel(x, 435) == Color.WHITE || Color.red(out.getPixel(x, 435)) > 200;
        assertTrue("the text is drawn on its background", white);
    }

    @Test
    public void qrLiesOverTheLogoAndTileModeRepeatsAMarkOverThePicture() throws Exception {
        String photo = Pictures.make("photo.jpg", 400, 600, Color.GRAY);
        // Both marks sit at 0.5,0.5, which is 200,300; blue at 220,320 shows the QR is drawn over
        // the logo.
        JSONObject result = addWatermark(photo, "{"
                + "waterLogo:{logo:'" + Pictures.make("logo.png", 20, 20, Color.RED) + "',pos:{x:0.5,y:0.5},ratioSize:0.1,alpha:255,repeat:true},"
                + "waterQr:{qrCode:'" + Pictures.make("qr.png", 20, 20, Color.BLUE) + "',pos:{x:0.5,y:0.5},ratioSize:0.1,alpha:255}}");

        Bitmap out = BitmapFactory.decodeFile(result.getString("path"));
        assertColor(Color.BLUE, out, 220, 320);
        // repeat tiles the logo across the picture, so red reaches points near opposite corners.
        assertColor(Color.RED, out, 10, 10);
        assertColor(Color.RED, out, 390, 590);
    }

    @Test
    public void addWatermarkRefusesAMissingOrUnreadableImage() throws Exception {
        // No imageSrc at all and a blank one both give code 0 with the invalid path message.
        JSONObject none = host.call("NyzhModule.addWatermark", JSON.parseObject("{picQuality:80}"));
        assertEquals(0, none.getIntValue("code"));
        assertEquals("无效图片路径", none.getString("msg"));
        assertEquals("无效图片路径", addWatermark(" ", "{}").getString("msg"));

        File text = new File(Environment.getExternalStorageDirectory(), "notes.txt");
        Files.write(text.toPath(), "no picture".getBytes());
        // A text file exists but cannot be decoded as a picture, which gives a different message
        // and an empty path.
        JSONObject unreadable = addWatermark(text.getPath(), "{}");
        assertEquals(0, unreadable.getIntValue("code"));
        assertEquals("添加水印失败", unreadable.getString("msg"));
        assertEquals("", unreadable.getString("path"));
    }

    @Test
    public void base64AndFileRoundTrip() throws Exception {
        // 3000 seeded random bytes; size reports whole KiB, so 3000/1024 gives 2.
        byte[] bytes = new byte[3000];
        new Random(7).nextBytes(bytes);
        String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        JSONObject args = new JSONObject();
        args.put("base64", base64);
        args.put("filename", "nyzh/blob.bin");
        JSONObject saved = host.call("NyzhModule.base64ToFilepath", args);
        assertEquals(1, saved.getIntValue("code"));
        // The success message key here is Msg, with a capital M.
        assertEquals("OK", saved.getString("Msg"));
        assertEquals(2, saved.getIntValue("size"));
        String path = saved.getString("path");
        assertEquals(Environment.getExternalStorageDirectory() + "/nyzh/blob.bin", path);
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(path)));

        JSONObject read = host.call("NyzhModule.filepathToBase64", JSON.parseObject("{path:'file://" + path + "'}"));
        assertEquals(1, read.getIntValue("code"));
        assertEquals(base64, read.getString("base64"));
        assertEquals(2, read.getIntValue("size"));
        // Failures follow: no path, a missing file, empty base64, and text that does not decode as
        // base64.
        assertEquals(0, host.call("NyzhModule.filepathToBase64", new JSONObject()).getIntValue("code"));
        assertEquals(0, host.call("NyzhModule.filepathToBase64", JSON.parseObject("{path:'" + path + ".gone'}")).getIntValue("code"));
        assertEquals(0, host.call("NyzhModule.base64ToFilepath", JSON.parseObject("{base64:''}")).getIntValue("code"));
        assertEquals(0, host.call("NyzhModule.base64ToFilepath", JSON.parseObject("{base64:'abcde'}")).getIntValue("code"));
    }

    @Test
    public void testFunctionsAnswer() throws Exception {
        // The async function answers through its callback and the sync one by its return value;
        // host.call picks up either.
        assertEquals("成功123", host.call("NyzhModule.testAsyncFunc", new JSONObject()).getString("code"));
        assertEquals("成功", host.call("NyzhModule.testSyncFunc", null).getString("code"));
    }

    @Test
    public void nativePageAnswersTheModuleWithTheTypedText() throws Exception {
        // gotoNativePage starts a native page for a result; the type step fills its text box,
        // clicks its button and hands the result back, and the module logs the text after a fixed
        // prefix.
        host.call("NyzhModule.gotoNativePage", null);
        host.step(JSON.parseObject("{type:'abc'}"));
        assertTrue(host.lines.contains("log NyzhModule: 原生页面返回----我是原生页面|abc"));
    }
}
