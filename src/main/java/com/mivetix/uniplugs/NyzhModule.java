/*
 * Exposes image utilities to uni-app script pages: addWatermark loads an image, normalises its
 * size and orientation, layers logo, text and QR watermarks, saves a JPEG under external storage
 * and returns path, Base64 and size through the callback. waterCfg, picQuality and savePath are
 * instance state that each addWatermark call may overwrite, so options a call omits fall back to
 * the last values set. Two more script methods convert between files and Base64 through static
 * helpers that report KB sizes via a StringBuffer, and gotoNativePage with onActivityResult
 * exchange a result with NyzhTestActivity under REQUEST_CODE.
 */
package com.mivetix.uniplugs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.watermark.androidwm.WatermarkBuilder;
import com.watermark.androidwm.bean.WatermarkImage;
import com.watermark.androidwm.bean.WatermarkText;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NyzhModule extends UniModule {
    //需要接收返回值的页面请求码
    public static int REQUEST_CODE = 2000;

    private  String savePath = "nyzh";
    private int picQuality = 80;
    String TAG="NyzhModule";

    /**
     * Replaced wholesale whenever an addWatermark call carries waterCfg; until then a default
     * WaterCfg is used.
     */
    private WaterCfg waterCfg = new WaterCfg();

    /**
     * Returns the watermarked bitmap, or null only when the source fails to load; layers go on in
     * the order logo, text, QR, each pass feeding the previous output into a new WatermarkBuilder,
     * so later layers are drawn over earlier ones.
     */
    public Bitmap addWater2(String path){
        Bitmap source = NyzhCamera.loadBitmap(path);
        if(null == source){
            return null;
        }

        int width = source.getWidth();
        int height = source.getHeight();
        float ratio = 1;
        int maxWdt = 3840;
        int maxHgt = 2160;
        // Caps the size: a landscape image wider than 3840 is scaled by 3840/width, e.g. 4000x3000
        // gives 0.96 and 3840x2880; a portrait image wider than 2160 is scaled by 2160/width.
        // Square images match neither test and keep their size.
        if((width>height)&&(width>maxWdt)){
            ratio = (float)maxWdt / width;
        }
        if((width<height)&&(width>maxHgt)){
            ratio = (float)maxHgt / width;
        }
        if(ratio != 1){
            Matrix matrix = new Matrix();
            matrix.postScale(ratio,ratio);
            source = Bitmap.createBitmap(source,0,0,width,height,matrix,true);
        }

        width = source.getWidth();
        height = source.getHeight();
        // Turns any landscape result a quarter turn so every watermark pass works on a portrait or
        // square image, e.g. 3840x2880 becomes 2880x3840.
        if(width>height){
            Matrix matrix = new Matrix();
            matrix.postRotate(90f);
            source = Bitmap.createBitmap(source,0,0,width,height,matrix,true);
        }

        width = source.getWidth();
        height = source.getHeight();
        int screenWidth = mUniSDKInstance.getContext().getResources().getDisplayMetrics().widthPixels;
        // Image-to-screen width factor used for font size and shadow offset: a 2160-wide image on
        // a 1080-pixel-wide screen gives 2.0, doubling both.
        float wdRatio =  (float)width / screenWidth;

        // WaterLogo
        Bitmap newbmp = source;
        WatermarkImage wmImage =  NyzhCamera.loadMarkImage(waterCfg.getWaterLogo().getLogo());
        if(null != wmImage){
            wmImage.setPositionX(waterCfg.getWaterLogo().getPos().getX());
            wmImage.setPositionY(waterCfg.getWaterLogo().getPos().getY());
            wmImage.setRotation(waterCfg.getWaterLogo().getRotation());
            wmImage.setImageAlpha(waterCfg.getWaterLogo().getAlpha());
            wmImage.setSize(waterCfg.getWaterLogo().getRatioSize());


            newbmp = WatermarkBuilder
                    .create(mUniSDKInstance.getContext(),source,false)
                    .loadWatermarkImage(wmImage)
                    .setTileMode(waterCfg.getWaterLogo().getRepeat())
                    .getWatermark().getOutputImage();
        }
        // WaterText
        List<WatermarkText> list = new ArrayList<>();
        int offsetY=0;
        // offsetY counts only strings actually added, so skipped null or empty entries leave no
        // gap between stacked lines.
        for (String strTemp:waterCfg.getWaterTxt().getTxtList()){
            // 排除非法字符串
            if(null == strTemp){
                continue;
            }
            if("".equals(strTemp)){
                continue;
            }
            WatermarkText wmText  = new WatermarkText(strTemp);
            wmText.setRotation(waterCfg.getWaterTxt().getRotation());
            wmText.setTextColor(NyzhCamera.parseColor(waterCfg.getWaterTxt().getColor()));
            wmText.setTextStyle(NyzhCamera.parseTxtStyle(waterCfg.getWaterTxt().getFontStyle()));
            wmText.setBackgroundColor(NyzhCamera.parseBgColor(waterCfg.getWaterTxt().getBgColor()));
            wmText.setTextAlpha(waterCfg.getWaterTxt().getAlpha());
            wmText.setTextSize(waterCfg.getWaterTxt().getFontSize()*wdRatio);
            wmText.setTextShadow(0.05f, waterCfg.getWaterTxt().getShadowOffset()*wdRatio,
                    waterCfg.getWaterTxt().getShadowOffset()*wdRatio, NyzhCamera.parseColor(waterCfg.getWaterTxt().getShadowColor()));
            wmText.setPositionX(waterCfg.getWaterTxt().getPos().getX());
            // Stacks lines downward: line n is shifted by n times 1.1 font sizes converted by
            // sp2px, scaled by wdRatio and divided by the image height, so the shift is a fraction
            // of the height added to the base Y.
            wmText.setPositionY(waterCfg.getWaterTxt().getPos().getY()+ NyzhCamera.sp2px(mUniSDKInstance.getContext(),waterCfg.getWaterTxt().getFontSize()*1.1f*offsetY)*wdRatio/height);
            list.add(wmText);
            offsetY++;
        }

        newbmp = WatermarkBuilder
                .create(mUniSDKInstance.getContext(),newbmp,false)
                .loadWatermarkTexts(list)
                .setTileMode(waterCfg.getWaterTxt().getRepeat())
                .getWatermark()
                .getOutputImage();

        // WaterQR
        WatermarkImage qrImage =  NyzhCamera.loadMarkImage(waterCfg.getWaterQr().getQrCode());
        if(null != qrImage){
            qrImage.setPositionX(waterCfg.getWaterQr().getPos().getX());
            qrImage.setPositionY(waterCfg.getWaterQr().getPos().getY());
            qrImage.setRotation(waterCfg.getWaterQr().getRotation());
            qrImage.setImageAlpha(waterCfg.getWaterQr().getAlpha());
            qrImage.setSize(waterCfg.getWaterQr().getRatioSize());


            newbmp = WatermarkBuilder
                    .create(mUniSDKInstance.getContext(),newbmp,false)
                    .loadWatermarkImage(qrImage)
                    .setTileMode(waterCfg.getWaterQr().getRepeat())
                    .getWatermark()
                    .getOutputImage();
        }
        return newbmp;
    }

    /**
     * Writes the bitmap as JPEG at picQuality to external storage/savePath/current millis.jpg and
     * broadcasts a media-scan intent for that file; returns the full path, or an empty string on
     * any IOException, which is what addWatermark tests for.
     */
    public String savePic(Bitmap pic){
        String savedPath = "";
        FileOutputStream fileOutputStream = null;
        try {
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator+savePath;
            savedPath = path + File.separator+System.currentTimeMillis()+".jpg";
            //文件
            File file = new File(savedPath);
            // A savePath that resolves outside external storage, e.g. one containing ../, is
            // turned into an IOException and so into the empty-string result.
            if (!isWithin(Environment.getExternalStorageDirectory(), file)) {
                throw new IOException("Path outside storage directory: " + savedPath);
            }
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            fileOutputStream = new FileOutputStream(savedPath);
            //按照给定的质量进行保存
            pic.compress(Bitmap.CompressFormat.JPEG,picQuality,fileOutputStream);
            fileOutputStream.close();
            mUniSDKInstance.getContext().sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savedPath)));

        }catch (IOException e){
            e.printStackTrace();
            return "";
        }
        return savedPath;
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first; true when
     * the file is the base itself or lies below it.
     */
    private static boolean isWithin(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Appending the separator before the prefix test keeps a sibling such as
        // /storage/emulated/0x from counting as inside /storage/emulated/0; a base already ending
        // in a separator is used as is.
        return filePath.equals(basePath) || filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * Returns the file bytes as one unbroken Base64 line (NO_WRAP) and appends the size in whole
     * KB to pSize; returns null for a null or blank path and for any open or read error, in which
     * case nothing is appended.
     */
    public static String fileToBase64(String filepath,StringBuffer pSize) {
        //将图片文件转化为字节数组字符串，并对其进行Base64编码处理
        if(TextUtils.isEmpty(filepath) || "".equals(filepath.trim())){
            return null;
        }

        String base64Chars = null;
        FileInputStream fis = null;
        try
        {
            // 去掉 file:// 前缀（不区分大小写）
            fis = new FileInputStream(filepath.replaceFirst("(?i)^file://", ""));
            int avail = fis.available();
            byte[] buffer = new byte[avail];
            fis.read(buffer);
            // Integer division truncates: 1500 bytes reports 1, and a file under 1024 bytes
            // reports 0.
            pSize.append(String.valueOf(avail /1024));
            base64Chars = Base64.encodeToString(buffer,Base64.NO_WRAP);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            //关闭流
            if(null!= fis){
                try{fis.close();}catch (IOException e){e.printStackTrace();}
            }
        }
        return base64Chars;
    }

    /**
     * Decodes Base64 text and writes it to filePath taken relative to the external storage root,
     * defaulting to nyzh/millis.tmp when no name is given; returns the absolute path written, or
     * null for blank input or any decode, path or write failure.
     */
    public static String base64ToFile(String base64Chars,String filePath,StringBuffer pSize) {
        //将BASE64字符串解码为字节数组并保存为文件
        if(TextUtils.isEmpty(base64Chars) || "".equals(base64Chars.trim())){
            return null;
        }

        if(TextUtils.isEmpty(filePath) || "".equals(filePath.trim())){
            filePath = "nyzh/" + System.currentTimeMillis()+".tmp";
        }

        byte[] bytes = null;
        FileOutputStream  fos = null;
        try
        {
            bytes = Base64.decode(base64Chars.trim().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            // The KB size is appended before the path check and the write, so pSize may hold a
            // value even when null is returned; base64ToFilepath only parses it after a non-null
            // result.
            pSize.append(bytes.length/1024);
            String path = Environment.getExternalStorageDirectory().getPath() + File.separator ;
            filePath = path + filePath;
            //文件
            File file = new File(filePath);
            // Same containment test as savePic, so a name such as ../x that escapes external
            // storage yields null.
            if (!isWithin(Environment.getExternalStorageDirectory(), file)) {
                throw new IOException("Path outside storage directory: " + filePath);
            }
            if (!file.exists()) {
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream (filePath);
            fos.write(bytes, 0, bytes.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            filePath = null;
        }
        finally
        {
            //关闭流
            if(null!= fos){
                try{fos.flush();fos.close();}catch (IOException e){e.printStackTrace();}
            }
        }
        return filePath;
    }

    /**
     * Callback fields start as code 0 with an invalid-path message; only a watermarked and saved
     * image sets code 1 with an empty message, and a null options object also reports code 1 with
     * empty fields.
     */
    @UniJSMethod(uiThread = true)
    public void addWatermark(JSONObject options, UniJSCallback callback) {
        String msg = "无效图片路径";
        int code = 0;
        String path = "";
        String base64 = "";
        String size = "";

        if(options==null){
            code = 1;
            msg = "";
        }else{
            if(options.get("waterCfg")!=null){
                // Round-trips the value through a JSON string so a plain script object binds into
                // WaterCfg; the result stays in use for later calls.
                waterCfg = JSONObject.parseObject(JSONObject.toJSONString(options.get("waterCfg")),WaterCfg.class);
            }

            if(options.get("picQuality")!=null  && !TextUtils.isEmpty(options.get("picQuality").toString().trim())){
                picQuality = Integer.parseInt(options.get("picQuality").toString().trim());
            }
            if(options.get("savePath")!=null){
                savePath = options.get("savePath").toString().trim();
            }


            String photoPath = "";
            if(options.get("imageSrc")!=null){
                photoPath = options.get("imageSrc").toString().trim();

                if(!TextUtils.isEmpty(photoPath)){
                    Bitmap bitmap = addWater2(photoPath);
                    // path is assigned inside the test, so after a failed save it holds the empty
                    // string from savePic, which is what the caller receives.
                    if(null !=bitmap && !TextUtils.isEmpty(path = savePic(bitmap))){
                        StringBuffer pSize = new StringBuffer();
                        // Base64 and size are read back from the saved JPEG, so they describe the
                        // compressed file rather than the in-memory bitmap.
                        base64 = NyzhCamera.imageToBase64(path,pSize);
                        size = pSize.toString();
                        code = 1;
                        msg = "";
                    }
                    else {
                        msg = "添加水印失败";
                    }
                }


            }
        }


        if(callback!=null){
            JSONObject data= new JSONObject();
            data.put("path",path);
            data.put("base64",base64);
            data.put("size",size);
            data.put("msg",msg);
            data.put("code",code);
            callback.invoke(data);
        }

    }

    /**
     * Reports code 1, OK, the Base64 text and its KB size when options.path converts; otherwise
     * code 0 with empty text. The message key here is Msg, unlike msg in addWatermark.
     */
    @UniJSMethod(uiThread = true)
    public void filepathToBase64(JSONObject options, UniJSCallback callback){
        String msg = "";
        int code = 0;
        String base64 = "";
        int size = 0;

        String filepath = "";
        if(options.get("path")!=null  && !TextUtils.isEmpty(filepath = options.get("path").toString().trim())){
            StringBuffer pSize = new StringBuffer();
            base64 = fileToBase64(filepath,pSize);
            if(null != base64){
                size = Integer.parseInt(pSize.toString());
                code = 1;
                msg = "OK";
            }
        }

        if(callback!=null){
            JSONObject data= new JSONObject();
            data.put("code",code);
            data.put("Msg",msg);
            data.put("base64",base64);
            data.put("size",size);
            callback.invoke(data);
        }
    }

    @UniJSMethod(uiThread = true)
    public void base64ToFilepath(JSONObject options, UniJSCallback callback){
        String msg = "";
        int code = 0;
        String path = "";
        int size = 0;

        String base64 = "";
        if(options.get("base64")!=null) {
            base64 = options.get("base64").toString().trim();
            String filepath = options.get("filename")==null? null: options.get("filename").toString();
            StringBuffer pSize = new StringBuffer();
            path = base64ToFile(base64,filepath,pSize);
            if(null != path){
                size =Integer.parseInt(pSize.toString());
                code = 1;
                msg = "OK";
            }
        }

        if(callback!=null){
            JSONObject data= new JSONObject();
            data.put("code",code);
            data.put("Msg",msg);
            data.put("path",path);
            data.put("size",size);
            callback.invoke(data);
        }
    }

    /**
     * Logs the options and replies with a fixed payload, exercising the asynchronous callback
     * route.
     */
    @UniJSMethod(uiThread = true)
    public void testAsyncFunc(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "testAsyncFunc--"+options );
        JSONObject data = new JSONObject();
        data.put("code", "成功123");
//接收回调传递的方法
        if(callback!=null){
            callback.invoke(data);
        }
    }

    /**
     * Runs off the UI thread and returns its fixed payload directly as the call's result instead
     * of through a callback.
     */
    @UniJSMethod(uiThread = false)
    public JSONObject testSyncFunc() {
        JSONObject data = new JSONObject();
        data.put("code", "成功");
        return data;
    }
    /**
     * Consumes only REQUEST_CODE results carrying a respond extra, logging the text without
     * checking resultCode; everything else goes to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //一般在原生页面跳转前,可以在map中保存一份回调对象，这里用requestCode当唯一标实，实际应用中可以自己扩展
        if (requestCode == REQUEST_CODE&&data != null&&data.hasExtra("respond")) {
            Log.e(TAG, "原生页面返回----"+data.getStringExtra("respond") );
            return;
        }
        //其它页面的回调，交给系统处理
        super.onActivityResult(requestCode, resultCode, data);
    }

    @UniJSMethod(uiThread = true)
    public void gotoNativePage(){
        // Starting for a result needs an Activity, so nothing happens when the instance's context
        // is some other Context.
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            Intent intent = new Intent(mUniSDKInstance.getContext(),NyzhTestActivity.class);
            ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
