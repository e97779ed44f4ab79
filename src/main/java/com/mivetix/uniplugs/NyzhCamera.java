/*
 * Hosts a uni-app native component that stacks a camera preview over a still-image view in one
 * FrameLayout, takes photos with the android.hardware.Camera API, stamps logo, text and QR
 * watermarks onto them, and saves them under external storage. JS methods such as openCamera,
 * takePhoto and savePhoto drive the private helpers. setCamera and setWatermark replace the
 * CameraCfg and WaterCfg objects that later captures read. A photo flows from the JPEG callback
 * through rotation, an optional save of the original and addWater2, then to display or auto-save,
 * with results reported to JS as events built with PhxEvent. Gallery picks return through
 * onActivityResult, keyed by the ALBUM_CODE request codes.
 */
package com.mivetix.uniplugs;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.watermark.androidwm.WatermarkBuilder;
import com.watermark.androidwm.bean.WatermarkImage;
import com.watermark.androidwm.bean.WatermarkText;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;
import io.dcloud.feature.uniapp.ui.component.UniComponentProp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 相机插件类
 */
public class NyzhCamera extends UniComponent<FrameLayout> {
    //log
    private final static String LOG_TAG = "NyzhCamera";
    // 相册回显 请求码
    private static final int ALBUM_CODE_PHOTO = 10001;
    /**
     * The request code tells onActivityResult what to do with the picked image: the QR code and
     * logo codes only store the path in the watermark settings, the view code shows the image
     * without watermarks, and the photo code watermarks it.
     */
    private static final int ALBUM_CODE_QR = 10002;
    private static final int ALBUM_CODE_LOGO = 10003;
    private static final int ALBUM_CODE_VIEW = 10004;
    // 相机设置
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    // surface
    private SurfaceHolder mHolder = null;
    // 拍照类
    private Camera mCamera = null; // 相机对象
    /**
     * Index of the opened camera; releaseCamera resets it to 0 and initCamera chooses it again on
     * each open.
     */
    private int camIndex = 0; // 相机索引
    /**
     * Degrees computed by setCameraDisplayOrientation for the preview; the picture callback reuses
     * it to turn the captured JPEG the same way.
     */
    private int rotation = 0; // 旋转角度
    private SurfaceView surfaceView = null;// 拍照视图
    private ImageView imageView = null;// 图片显示
    /**
     * Latest captured or picked image after processing; the no-argument savePic saves this object,
     * and it is kept after the camera is released.
     */
    private Bitmap bitmap = null; // 图片对象
    // 照相机配置
    private CameraCfg cameraCfg = new CameraCfg();
    // 水印配置
    private WaterCfg waterCfg = new WaterCfg();

    public NyzhCamera(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    /**
     * The ImageView is added first, so the SurfaceView added after it draws on top; the code
     * switches between the two by visibility and never removes either. No camera is opened here;
     * that waits for openCamera.
     */
    @Override
    protected FrameLayout initComponentHostView(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        //添加图片
        imageView = new ImageView(context);
        // FIT_XY stretches the shown photo to the view bounds without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setVisibility(View.INVISIBLE);
        frameLayout.addView(imageView);

        //添加拍照控件
        surfaceView = new SurfaceView(context);
        RelativeLayout.LayoutParams surViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        surfaceView.setLayoutParams(surViewParams);
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.setFocusable(true);
        frameLayout.addView(surfaceView);

        // The holder and its callback are set up once per component. The callback reads mCamera
        // each time a surface is created, so a camera opened later is still attached when the
        // surface is recreated.
        if (mHolder == null) {
            mHolder = surfaceView.getHolder();
            mHolder.setKeepScreenOn(true);
            // A transparent pixel format lets the ImageView underneath show through wherever the
            // surface draws nothing.
            mHolder.setFormat(PixelFormat.TRANSPARENT);
            mHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // If the surface appears before any camera is open, nothing happens here;
                    // initCamera binds the preview itself with setPreviewDisplay(mHolder).
                    if (mCamera == null) return;
                    try {
                        mCamera.setPreviewDisplay(holder);
                        mCamera.startPreview();
                    } catch (IOException e) {
                        Log.e(LOG_TAG, e.getMessage());
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Log.d(LOG_TAG, "surface Changed");
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Log.d(LOG_TAG, "surface surfaceDestroyed");
                }
            });

        }

        return frameLayout;
    }

    /**
     * 授权回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions needs these results to complete the permission request that initCamera's
        // failure path starts with request code 10010.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 手动打开拍照控件
     */
    private boolean openCamera() {
        // The still image is hidden and the preview shown before opening. If a camera is already
        // open, initCamera returns true without applying new settings, so changed sizes need
        // restartCamera.
        imageView.setVisibility(View.INVISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
        // 初始化相机
        return this.initCamera();
    }

    /**
     * 重启拍照控件
     */
    private boolean restartCamera() {
        //close
        this.releaseCamera();
        //openCamera
        return this.openCamera();
    }

    /**
     * 释放资源
     */
    private void releaseCamera() {
        // The preview callback is cleared and the preview stopped before release. Setting mCamera
        // to null is what lets initCamera open a camera again. camIndex and rotation are reset
        // even when no camera was open.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        camIndex = 0;
        rotation = 0;
    }

    /**
     * 初始化相机
     */
    private boolean initCamera() {
        // This early return makes repeated opens do nothing while a camera is held.
        if (mCamera != null) return true;
        try {
            // With isFront set, the first front-facing camera found is used. If none exists,
            // camIndex keeps its value, which is 0 whenever this point is reached, and camera 0 is
            // opened.
            if (cameraCfg.getIsFront()) {
                int cameraCount = Camera.getNumberOfCameras();
                for (int i = 0; i < cameraCount; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        camIndex = i;
                        break;
                    }
                }
            } else {
                camIndex = 0;
            }
            // 打开当前选中的摄像头并返回相机对象
            mCamera = Camera.open(camIndex);
            // 获取相机参数
            Camera.getCameraInfo(camIndex, cameraInfo);
            // All parameter changes go into this local copy and only take effect at setParameters
            // below, after both sizes are chosen.
            Camera.Parameters params = mCamera.getParameters();
            params.setPictureFormat(ImageFormat.JPEG);
            // setJpegQuality accepts 1 to 100; the same picQuality also drives the JPEG encoding
            // in savePic when compression is off.
            params.setJpegQuality(cameraCfg.getPicQuality());
            // 设置对焦模式 需要检测设备是否支持对焦模式
            List<String> modes = params.getSupportedFocusModes();
            // Continuous video focus is only requested when the device lists it; otherwise the
            // camera's default focus mode stays.
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            // 设置闪光灯
            List<String> flashModes = params.getSupportedFlashModes();
            // Automatic flash is likewise only set when supported, since setting an unsupported
            // mode would make setParameters fail.
            if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            }
            // 设置屏幕自动旋转
            mCamera.setDisplayOrientation(setCameraDisplayOrientation());
            // 设置预览视图方向
            mCamera.setPreviewDisplay(mHolder);
            //获取可拍照尺寸
            getCamPictureSizes();
            // These two calls, like the one on the line above, run only to store the supported
            // size lists in cameraCfg; their return values are not used.
            getCamViewSizes();
            // 设置拍照尺寸
            List<Camera.Size> picSizeList = params.getSupportedPictureSizes();
            // Picture size, first pass: find the smallest gap between picWHRatio and each size's
            // height/width, inverted to width/height when horizon is set. For example, with
            // picWHRatio 0.75 and horizon false, 4000x3000 gives 3000/4000 = 0.75 and a gap of 0,
            // while 1920x1080 gives 0.5625.
            float minWHRatio = Float.MAX_VALUE;
            int realHeight = 0;
            int realWidth = 0;
            //找到最小比例差
            for (Camera.Size sizeItem : picSizeList) {
                float hwRatio = sizeItem.height / (float) sizeItem.width;
                //输出的高宽比
                if (cameraCfg.getHorizon()) hwRatio = 1.0F / hwRatio;
                float diff = Math.abs(cameraCfg.getPicWHRatio() - hwRatio);
                // Only a strictly smaller gap replaces the minimum, so the first of several equal
                // sizes sets it.
                if (!(diff < minWHRatio)) continue;
                minWHRatio = diff;
            }
            //找到最接近的高或者宽
            List<Camera.Size> tmpList = new ArrayList<Camera.Size>(16);
            // Second pass: collect every size whose gap equals that minimum, recomputed with the
            // same expression so == can match it. The loop stops early at a size whose height
            // (portrait) or width (horizon) equals picSize's width.
            for (Camera.Size sizeItem : picSizeList) {
                float ratio = sizeItem.height / (float) sizeItem.width;
                //输出的高宽比
                if (cameraCfg.getHorizon()) ratio = 1.0F / ratio;
                float diff = Math.abs(cameraCfg.getPicWHRatio() - ratio);
                if (!(diff == minWHRatio)) continue;
                tmpList.add(sizeItem);
                // Without horizon, a size's height is compared with picSize's width, and with
                // horizon its width is. For example, with picSize width 3000 and horizon false,
                // 4000x3000 matches and ends the loop.
                if (sizeItem.height == cameraCfg.getPicSize().getWidth() && !cameraCfg.getHorizon()) {
                    realWidth = sizeItem.width;
                    realHeight = sizeItem.height;
                    break;
                }
                if (sizeItem.width == cameraCfg.getPicSize().getWidth() && cameraCfg.getHorizon()) {
                    realWidth = sizeItem.width;
                    realHeight = sizeItem.height;
                    break;
                }
            }
            // When nothing matched picSize, the two middle candidates are taken and the wider one
            // wins. With 4 candidates the indices are ceil(1.5) = 2 and floor(1.5) = 1; with 5,
            // both are 2. If the camera lists no sizes, tmpList is empty, get throws and the catch
            // block runs.
            if (realHeight == 0) {
                // 选择中间的
                Camera.Size upSize = tmpList.get((int) Math.ceil((tmpList.size() - 1) / 2.0));
                Camera.Size lowSize = tmpList.get((int) Math.floor((tmpList.size() - 1) / 2.0));
                // 选择大的
                Camera.Size larger = lowSize.width > upSize.width ? lowSize : upSize;
                realHeight = larger.height;
                realWidth = larger.width;
            }
            // The chosen picture size is stored in cameraCfg, so getCamera reports it later.
            cameraCfg.setCamSize(new MySize(realWidth, realHeight));
            params.setPictureSize(realWidth, realHeight);
            // 判断预览是几比二比例屏幕，最大height,width
            List<Camera.Size> previewSizeList = params.getSupportedPreviewSizes();
            // Preview size: the picture's width/height ratio is used, so 4000x3000 gives 1.333.
            // The first pass finds the smallest gap to any preview ratio; the second takes the
            // widest preview size with exactly that gap.
            float ratiow = realWidth / (float) realHeight;
            float minRatio = Float.MAX_VALUE;
            for (Camera.Size camSize : previewSizeList) {
                float ratioTmp = camSize.width / (float) camSize.height;
                if (!(Math.abs(ratiow - ratioTmp) < minRatio)) continue;
                minRatio = Math.abs(ratiow - ratioTmp);
            }
            // 选择最大的预览尺寸 可能变形
            int previewW = 0;
            int previewH = 0;
            // With an empty preview list, minRatio stays at MAX_VALUE and previewW stays 0, so the
            // camera keeps its default preview size.
            if (minRatio != Float.MAX_VALUE) {
                //找到最合适
                for (Camera.Size camSize : previewSizeList) {
                    float ratioTmp = camSize.width / (float) camSize.height;
                    // Exact float comparison works because the same expression on the same ints
                    // produced minRatio in the first pass.
                    if (Math.abs(ratiow - ratioTmp) != minRatio) continue;
                    if (previewW < camSize.width) {
                        previewW = camSize.width;
                        previewH = camSize.height;
                    }
                }
            }
            cameraCfg.setCamViewSize(new MySize(previewW, previewH));
            //设置预览尺寸
            if (previewW != 0) params.setPreviewSize(previewW, previewH);
            mCamera.setParameters(params);
            mCamera.startPreview();
            // 通知
            PhxEvent evt = new PhxEvent("onStart");
            // onStart reports the chosen sizes in MySize form, plus the raw Camera.Size lists as
            // the camera returned them.
            evt.setParam("camSize", new MySize(realWidth, realHeight));
            evt.setParam("camViewSize", new MySize(previewW, previewH));
            evt.setParam("camSizeList", picSizeList);
            evt.setParam("camViewSizeList", previewSizeList);
            this.fireEvent(evt.getEvt(), evt.getDetailParams());
            //返回boolean
            return mCamera != null;
        } catch (Exception e) {
            // Any failure, such as Camera.open being refused or an empty size list, ends here. It
            // releases whatever was opened, asks for camera and storage permissions when any is
            // missing, and shows a toast.
            Log.e(LOG_TAG, e.getMessage());
            e.printStackTrace();
            // releaseCamera sets mCamera to null, so this path ends with false. The return in the
            // finally block decides the result on every path: true only while a camera object is
            // held.
            this.releaseCamera();
            //检测权限
            String[] permissionList = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!EasyPermissions.hasPermissions(mUniSDKInstance.getContext(), permissionList)) {
                EasyPermissions.requestPermissions((Activity) mUniSDKInstance.getContext(), "需要相机权限，相册存储权限，请允许！", 10010, permissionList);
            }
            Toast.makeText(this.getContext(), "启动相机失败!请打开相机权限|相册权限|存储权限!", Toast.LENGTH_LONG).show();
            //返回boolean
            return mCamera != null;
        } finally {
            //返回boolean
            return mCamera != null;
        }
    }

    /**
     * 获取照相机可拍照尺寸
     */
    private List<MySize> getCamPictureSizes() {
        // Copies the supported picture sizes into MySize objects and stores them in cameraCfg.
        // With no open camera, it returns an empty list and leaves cameraCfg unchanged.
        List<MySize> mSizes = new ArrayList<MySize>(16);
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            List<Camera.Size> picSizeList = params.getSupportedPictureSizes();
            for (Camera.Size sizeItem : picSizeList) {
                mSizes.add(new MySize(sizeItem.width, sizeItem.height));
            }
            cameraCfg.setCamSizeList(mSizes);
        }
        return mSizes;
    }

    /**
     * 获取照相机预览尺寸
     */
    private List<MySize> getCamViewSizes() {
        // Same as getCamPictureSizes, but for preview sizes; it is empty while no camera is open.
        List<MySize> mSizes = new ArrayList<MySize>(16);
        if (mCamera != null) {
            Camera.Parameters params = mCamera.getParameters();
            List<Camera.Size> previewSizeList = params.getSupportedPreviewSizes();
            for (Camera.Size sizeItem : previewSizeList) {
                mSizes.add(new MySize(sizeItem.width, sizeItem.height));
            }
            cameraCfg.setCamViewSizeList(mSizes);
        }
        return mSizes;
    }

    /**
     * 判断屏幕显示角度，前后置不同
     */
    private int setCameraDisplayOrientation() {
        // Combines the sensor's mounting orientation with the screen rotation to get the clockwise
        // angle for setDisplayOrientation. Outside an Activity context, the screen counts as
        // unrotated.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(camIndex, info);
        int displayRotation = 0;
        if (mUniSDKInstance != null && mUniSDKInstance.getContext() instanceof Activity) {
            displayRotation = ((Activity) mUniSDKInstance.getContext()).getWindowManager().getDefaultDisplay().getRotation();
        }
        int degrees = 0;
        switch (displayRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        // Example: a front sensor at 270 on an unrotated screen gives (270 + 0) % 360 = 270, then
        // (360 - 270) % 360 = 90. A back sensor at 90 on a screen turned 90 gives (90 - 90 + 360)
        // % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // 前置摄像头旋转后镜像，所以旋转角度是 360 - result 才能达到适配角度
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        // The result is kept in the field as well as returned, because takenPic rotates the
        // captured image by the same angle.
        this.rotation = result;
        return result;
    }

    /**
     * 拍照
     */
    private boolean takenPic() {
        // The one-element array lets the anonymous callback write a flag that the enclosing method
        // can read.
        boolean[] ret = new boolean[]{false};
        // Without an open camera, nothing is captured and no onTakenDone event fires.
        if (mCamera == null) return false;
        // The shutter and raw callbacks are null; only the JPEG callback receives data.
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // 转化成bitmap
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                //生成bitmap成功
                if (bitmap != null) {
                    // If decoding fails, the else branch releases the camera and no onTakenDone
                    // event is sent for this shot.
                    ret[0] = true;
                    // 处理原始图片,旋转
                    Matrix matrix = new Matrix();
                    // cameraInfo holds the facing of the camera opened in initCamera. Front images
                    // turn by 360 - rotation and are then flipped left to right; for example,
                    // rotation 90 gives a 270-degree turn before the flip.
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        // 前置摄像头需要镜像旋转
                        matrix.postRotate(360 - rotation);
                        matrix.postScale(-1F, 1F);
                    } else {
                        matrix.postRotate(rotation);
                    }
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // 保存源图片
                    String picPath = "";
                    String picBase64 = "";
                    String picSize = "0";
                    // With saveOriginal, the rotated picture is saved before any watermark through
                    // savePic, which itself fires onSave. Its path, base64 and size in KB go into
                    // onTakenDone; otherwise they stay empty and "0". If that save fails, the path
                    // is null, imageToBase64 returns null and the size string is empty.
                    if (cameraCfg.getSaveOriginal()) {
                        picPath = savePic(bitmap);
                        StringBuffer picSbuff = new StringBuffer();
                        picBase64 = imageToBase64(picPath, picSbuff);
                        picSize = picSbuff.toString();
                    }
                    // addWater2 also saves the watermarked result when autoSave is on, so one shot
                    // can produce two files.
                    bitmap = addWater2(bitmap); //添加水印
                    //保存到相册
                    if (!cameraCfg.getAutoSave()) {
                        //显示处理后的图片
                        surfaceView.setVisibility(View.INVISIBLE);
                        // The result is shown only without autoSave; the still image stays up
                        // until openCamera or reopenCamera hides it.
                        imageView.setImageBitmap(bitmap);
                        imageView.setMaxWidth(bitmap.getWidth());
                        imageView.setAdjustViewBounds(true);
                        imageView.setVisibility(View.VISIBLE);
                    }
                    // Preview stops after takePicture, so it is restarted to keep shooting.
                    // Without autoSave, the still image covers the view meanwhile.
                    mCamera.startPreview();
                    // 回调
                    PhxEvent evt = new PhxEvent("onTakenDone");
                    // onTakenDone carries only the original-image fields; the watermarked image is
                    // reached through display or the onSave event.
                    evt.setAct("taken");
                    evt.setCode(1);
                    evt.setMsg("DONE");
                    evt.setParam("origPath", picPath);
                    evt.setParam("origBase64", picBase64);
                    evt.setParam("origSize", picSize);
                    NyzhCamera.this.fireEvent(evt.getEvt(), evt.getDetailParams());
                } else {
                    //释放
                    releaseCamera();
                }
            }
        });
        return ret[0];
    }

    /**
     * 添加水印
     */
    private Bitmap addWater2(Bitmap src) {
        // Scales down so the width is at most 3840 for landscape or 2160 for portrait. For
        // example, 4000x3000 gets ratio 0.96 and becomes 3840x2880. A square image is never
        // scaled.
        float ratioValue = 1.0F;
        //缩放
        int width = src.getWidth();
        int height = src.getHeight();
        //宽>高
        if (width > height && width > 3840) ratioValue = 3840F / width;
        if (width < height && width > 2160) ratioValue = 2160F / width;
        if (ratioValue != 1.0F) {
            Matrix matrix = new Matrix();
            matrix.postScale(ratioValue, ratioValue);
            src = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
        }
        width = src.getWidth();
        height = src.getHeight();

        // 旋转根据方向
        if (width > height) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            src = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
        }
        width = src.getWidth();
        // Height is read after the turn because text row offsets below divide by it. The next
        // line's density is bitmap width over screen width, so sizes given for the screen scale
        // with the image; a 2880-wide bitmap on a 1080-pixel screen gives about 2.67.
        height = src.getHeight();

        //转换为dp
        float density = src.getWidth() / (float) (this.getContext().getResources().getDisplayMetrics().widthPixels);
        //添加Logo
        WatermarkImage watermarkImage = loadMarkImage(waterCfg.getWaterLogo().getLogo());
        // The logo layer is skipped when its source is blank or cannot be decoded; position,
        // rotation, alpha and size are passed to the library unchanged.
        if (watermarkImage != null) {
            watermarkImage.setPositionX(waterCfg.getWaterLogo().getPos().getX()); // 相对像素点X
            watermarkImage.setPositionY(waterCfg.getWaterLogo().getPos().getY()); // 相对像素点Y
            watermarkImage.setRotation(waterCfg.getWaterLogo().getRotation());// 角度
            watermarkImage.setImageAlpha(waterCfg.getWaterLogo().getAlpha());// 透明度
            watermarkImage.setSize(waterCfg.getWaterLogo().getRatioSize());// 大小
            // Each WatermarkBuilder pass returns a new output bitmap, so the layers stack as logo,
            // then text, then QR code on top.
            src = WatermarkBuilder
                    .create(this.getContext(), src, false)
                    .loadWatermarkImage(watermarkImage)
                    .setTileMode(waterCfg.getWaterLogo().getRepeat())
                    .getWatermark().getOutputImage();
        }

        //添加文字
        List<WatermarkText> watermarkTextList = new ArrayList<WatermarkText>();
        // rowIdx counts only the rows actually added, so blank lines skipped below leave no gap.
        int rowIdx = 0;
        for (String txt : waterCfg.getWaterTxt().getTxtList()) {
            if (txt == null || "".equals(txt)) continue;
            WatermarkText txtMark = new WatermarkText(txt);
            txtMark.setRotation(waterCfg.getWaterTxt().getRotation());// 角度
            txtMark.setTextColor(parseColor(waterCfg.getWaterTxt().getColor()));// 颜色
            txtMark.setTextStyle(parseTxtStyle(waterCfg.getWaterTxt().getFontStyle()));// 样式
            txtMark.setBackgroundColor(parseBgColor(waterCfg.getWaterTxt().getBgColor()));// 背影颜色
            txtMark.setTextAlpha(waterCfg.getWaterTxt().getAlpha());// 透明度
            txtMark.setTextSize(waterCfg.getWaterTxt().getFontSize() * density);// 大小
            txtMark.setTextShadow(0.05F, waterCfg.getWaterTxt().getShadowOffset() * density, waterCfg.getWaterTxt().getShadowOffset() * density, parseColor(waterCfg.getWaterTxt().getShadowColor()));// 阴影
            txtMark.setPositionX(waterCfg.getWaterTxt().getPos().getX());
            // Each row moves down by 1.1 times the font size, converted from sp to pixels, scaled
            // by density and divided by image height, and that share is added to the base Y. For
            // example, fontSize 20 at scaledDensity 3, density 2.67 and height 3840 gives 66 *
            // 2.67 / 3840 ≈ 0.046 for row 1.
            txtMark.setPositionY(waterCfg.getWaterTxt().getPos().getY() + sp2px(this.getContext(), waterCfg.getWaterTxt().getFontSize() * 1.1F * rowIdx) * density / height);
            watermarkTextList.add(txtMark);
            rowIdx++;
        }
        // The repeat flag from the text settings sets the tile mode for every text row in this
        // single pass.
        src = WatermarkBuilder
                .create(this.getContext(), src, false)
                .loadWatermarkTexts(watermarkTextList)
                .setTileMode(waterCfg.getWaterTxt().getRepeat())
                .getWatermark().getOutputImage();

        //添加Qrcode
        WatermarkImage qrImage = loadMarkImage(waterCfg.getWaterQr().getQrCode());
        if (qrImage != null) {
            qrImage.setPositionX(waterCfg.getWaterQr().getPos().getX()); // 相对像素点X
            qrImage.setPositionY(waterCfg.getWaterQr().getPos().getY()); // 相对像素点Y
            qrImage.setRotation(waterCfg.getWaterQr().getRotation());// 角度
            qrImage.setImageAlpha(waterCfg.getWaterQr().getAlpha());// 透明度
            qrImage.setSize(waterCfg.getWaterQr().getRatioSize());// 大小
            src = WatermarkBuilder
                    .create(this.getContext(), src, false)
                    .loadWatermarkImage(qrImage)
                    .setTileMode(waterCfg.getWaterQr().getRepeat())
                    .getWatermark().getOutputImage();
        }
        // Saving happens here, after all layers, so both a capture and a gallery photo pick
        // produce a watermarked file when autoSave is on; savePic fires onSave.
        if (cameraCfg.getAutoSave()) this.savePic(src);
        return src;
    }

    /**
     * 加载图片,支持base64数据或本地文件
     */
    public static Bitmap loadBitmap(String filePath) {
        Bitmap image = null;
        if (TextUtils.isEmpty(filePath) || "".equals(filePath.trim())) return image;
        String filePathTmp = filePath.trim();
        if (filePathTmp.indexOf("data:image") == 0) {
            //base64的图片
            byte[] bytes = android.util.Base64.decode(filePathTmp.split("base64,")[1].trim().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            //本地文件
            try {
                image = BitmapFactory.decodeStream(new FileInputStream(filePathTmp.replaceFirst("(?i)^file://", "")));
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
            }
        }
        return image;
    }

    /**
     * 加载水印图,支持base64数据或本地文件
     */
    public static WatermarkImage loadMarkImage(String filePath) {
        // Returns null when the path is blank or no bitmap could be decoded, which addWater2
        // treats as having no layer.
        WatermarkImage watermarkImage = null;
        if (filePath != null && !"".equals(filePath.trim())) {
            Bitmap bitmap = loadBitmap(filePath);
            if (bitmap != null) watermarkImage = new WatermarkImage(bitmap);
        }
        return watermarkImage;
    }

    /**
     * 保存图片到相册
     */
    private String savePic() {
        //判断是否已拍照
        if (bitmap == null) {
            // Without a prior photo, the user gets a toast, JS gets an onSave event with a null
            // path, and the method returns null.
            Toast.makeText(this.getContext(), "请先拍照！", Toast.LENGTH_LONG).show();
            // 回调
            PhxEvent evt = new PhxEvent("onSave");
            evt.setParam("path", null);
            this.fireEvent(evt.getEvt(), evt.getDetailParams());
            return null;
        }
        return savePic(bitmap);
    }

    /**
     * 保存图片到相册
     */
    private String savePic(Bitmap bitmap) {
        //判断图片
        if (bitmap == null) {
            // 回调
            PhxEvent evt = new PhxEvent("onSave");
            evt.setParam("path", null);
            this.fireEvent(evt.getEvt(), evt.getDetailParams());
            return null;
        }
        //保存文件
        try {
            // Files go to the external storage root plus cameraCfg's savePath, named by the
            // current time in milliseconds with a .jpg suffix.
            String savePath = Environment.getExternalStorageDirectory().getPath() + File.separator + cameraCfg.getSavePath();
            String saveFileName = savePath + File.separator + System.currentTimeMillis() + ".jpg";
            File file = new File(saveFileName);
            // Missing parent folders are created before the stream opens, since FileOutputStream
            // does not create them.
            if (!file.exists()) file.getParentFile().mkdirs();
            FileOutputStream fileOutputStream = new FileOutputStream(saveFileName);
            try {
                // With compressed set, compressImage lowers quality until the JPEG fits
                // compressSize KB; otherwise a single encode at picQuality is written.
                if (cameraCfg.getCompressed()) {
                    compressImage(bitmap, cameraCfg.getCompressSize()).writeTo(fileOutputStream);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, cameraCfg.getPicQuality(), fileOutputStream);
                }
            } finally {
                // Closing in finally releases the file even when encoding throws; the IOException
                // still reaches the catch below.
                fileOutputStream.close();
            }
            //通知系统更新系统相册

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + saveFileName));
            // The media scanner broadcast makes the new file show up in the system gallery.
            this.getContext().sendBroadcast(intent);
            //返回JS
            PhxEvent evt = new PhxEvent("onSave");
            evt.setParam("path", saveFileName);
            //获取宽高
            evt.setParam("width", bitmap.getWidth());
            evt.setParam("height", bitmap.getHeight());
            //获取Base64
            StringBuffer sizeBuffer = new StringBuffer("");
            // Base64 and the KB size are read back from the written file, so they describe the
            // stored JPEG rather than the in-memory bitmap.
            String base64Str = imageToBase64(saveFileName, sizeBuffer);
            evt.setParam("size", sizeBuffer);
            evt.setParam("base64", base64Str);
            evt.setCode(1);
            evt.setAct("save");
            evt.setMsg("OK");
            this.fireEvent(evt.getEvt(), evt.getDetailParams());
            return saveFileName;
        } catch (IOException e) {
            // Any IOException from opening, writing or closing leads to a toast and an onSave
            // event with a null path, and the method returns null.
            Toast.makeText(this.getContext(), "照片保存失败:请赋予照片文件读取权限！", Toast.LENGTH_LONG).show();
            Log.e(LOG_TAG, e.getMessage());
            e.printStackTrace();
            // 回调
            PhxEvent evt = new PhxEvent("onSave");
            evt.setParam("path", null);
            this.fireEvent(evt.getEvt(), evt.getDetailParams());
        }
        return null;
    }

    /**
     * 打开相册
     */
    private void openAlbum(int code) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");
        ((Activity) mUniSDKInstance.getContext()).startActivityForResult(intent, code);
    }

    /**
     * 选存返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch reads the picked file's path from the MediaStore DATA column and reads the
        // image again from the URI. Exceptions in a branch are caught there, and resultCode is not
        // checked.
        super.onActivityResult(requestCode, resultCode, data);
        // Photo picks are watermarked and, with autoSave, saved by addWater2; then the camera is
        // closed and the result shown. The event's base64 and size come from the original file,
        // not the watermarked bitmap.
        if (requestCode == ALBUM_CODE_PHOTO) {
            try {
                Uri imgUri = data.getData();
                ContentResolver resolver = this.getContext().getContentResolver();
                Cursor cursor = resolver.query(imgUri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    String origPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cameraCfg.setLocalPhoto(origPath);
                    //显示选择的照片
                    InputStream in = resolver.openInputStream(imgUri);
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    //处理图片
                    bitmap = addWater2(bitmap);
                    releaseCamera();
                    //显示处理后的图片
                    surfaceView.setVisibility(View.INVISIBLE);
                    imageView.setImageBitmap(bitmap);
                    imageView.setMaxWidth(bitmap.getWidth());
                    imageView.setAdjustViewBounds(true);
                    imageView.setVisibility(View.VISIBLE);
                    //返回JS
                    PhxEvent evt = new PhxEvent("onSelect");
                    evt.setParam("path", origPath);
                    //获取宽高
                    evt.setParam("width", bitmap.getWidth());
                    evt.setParam("height", bitmap.getHeight());
                    //获取Base64
                    StringBuffer sizeBuffer = new StringBuffer("");
                    String base64Str = imageToBase64(origPath, sizeBuffer);
                    evt.setParam("size", sizeBuffer);
                    evt.setParam("base64", base64Str);
                    evt.setParam("type", "photo");
                    this.fireEvent(evt.getEvt(), evt.getDetailParams());
                }
                cursor.close();
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        // View picks skip the watermark step: the camera is closed and the image is shown as
        // decoded.
        if (requestCode == ALBUM_CODE_VIEW) {
            try {
                Uri imgUri = data.getData();
                ContentResolver resolver = this.getContext().getContentResolver();
                Cursor cursor = resolver.query(imgUri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    String origPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    cameraCfg.setLocalPhoto(origPath);
                    //显示选择的照片
                    InputStream in = resolver.openInputStream(imgUri);
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    releaseCamera();
                    //显示选择的图片
                    surfaceView.setVisibility(View.INVISIBLE);
                    imageView.setImageBitmap(bitmap);
                    imageView.setMaxWidth(bitmap.getWidth());
                    imageView.setAdjustViewBounds(true);
                    imageView.setVisibility(View.VISIBLE);
                    //返回JS
                    PhxEvent evt = new PhxEvent("onSelect");
                    evt.setParam("path", origPath);
                    //获取宽高
                    evt.setParam("width", bitmap.getWidth());
                    evt.setParam("height", bitmap.getHeight());
                    //获取Base64
                    StringBuffer sizeBuffer = new StringBuffer("");
                    String base64Str = imageToBase64(origPath, sizeBuffer);
                    evt.setParam("size", sizeBuffer);
                    evt.setParam("base64", base64Str);
                    evt.setParam("type", "view");
                    this.fireEvent(evt.getEvt(), evt.getDetailParams());
                }
                cursor.close();
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        // QR picks only store the path as the QR watermark source for later images; the camera and
        // display are untouched.
        if (requestCode == ALBUM_CODE_QR) {
            try {
                Uri imgUri = data.getData();
                ContentResolver resolver = this.getContext().getContentResolver();
                Cursor cursor = resolver.query(imgUri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    String origPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    waterCfg.getWaterQr().setQrCode(origPath);
                    //返回JS
                    PhxEvent evt = new PhxEvent("onSelect");
                    evt.setParam("path", origPath);
                    //获取宽高
                    InputStream in = resolver.openInputStream(imgUri);
                    // Decoded only to report width and height.
                    Bitmap picked = BitmapFactory.decodeStream(in);
                    in.close();
                    evt.setParam("width", picked.getWidth());
                    evt.setParam("height", picked.getHeight());
                    //获取Base64
                    StringBuffer sizeBuffer = new StringBuffer("");
                    String base64Str = imageToBase64(origPath, sizeBuffer);
                    evt.setParam("size", sizeBuffer);
                    evt.setParam("base64", base64Str);
                    evt.setParam("type", "qrcode");
                    this.fireEvent(evt.getEvt(), evt.getDetailParams());
                }
                cursor.close();
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        // Logo picks store the path as the logo source, mirroring the QR branch.
        if (requestCode == ALBUM_CODE_LOGO) {
            try {
                Uri imgUri = data.getData();
                ContentResolver resolver = this.getContext().getContentResolver();
                Cursor cursor = resolver.query(imgUri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    String origPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    waterCfg.getWaterLogo().setLogo(origPath);
                    //返回JS
                    PhxEvent evt = new PhxEvent("onSelect");
                    evt.setParam("path", origPath);
                    //获取宽高
                    InputStream in = resolver.openInputStream(imgUri);
                    Bitmap picked = BitmapFactory.decodeStream(in);
                    in.close();
                    evt.setParam("width", picked.getWidth());
                    evt.setParam("height", picked.getHeight());
                    //获取Base64
                    StringBuffer sizeBuffer = new StringBuffer("");
                    String base64Str = imageToBase64(origPath, sizeBuffer);
                    evt.setParam("size", sizeBuffer);
                    evt.setParam("base64", base64Str);
                    evt.setParam("type", "logo");
                    this.fireEvent(evt.getEvt(), evt.getDetailParams());
                }
                cursor.close();
            } catch (Exception e) {
                Log.e(LOG_TAG, e.getMessage());
                e.printStackTrace();
            }
        }

    }

    @UniJSMethod
    public void selectPhoto(final JSONObject params, UniJSCallback resultCallback) {
        // code in the reply is 1 only when a type was given, and an unknown type keeps the photo
        // request code. The reply is sent as soon as the picker launches; the picked image arrives
        // later as onSelect.
        JSONObject rest = new JSONObject();
        int code = ALBUM_CODE_PHOTO;
        rest.put("code", 0);
        if (params != null && params.get("type") != null) {

            String type = params.get("type").toString();
            //photo
            if ("photo".equals(type.trim())) code = ALBUM_CODE_PHOTO;
            //view
            if ("view".equals(type.trim())) code = ALBUM_CODE_VIEW;
            //qrcode
            if ("qrcode".equals(type.trim())) code = ALBUM_CODE_QR;
            //logo
            if ("logo".equals(type.trim())) code = ALBUM_CODE_LOGO;
            rest.put("code", 1);
        }
        this.openAlbum(code);
        if (resultCallback != null) resultCallback.invoke(rest);
    }

    @UniJSMethod
    public void openCamera(final JSONObject params, UniJSCallback resultCallback) {
        // A non-null params object replaces the whole camera configuration before opening. An
        // already open camera is kept as it is, so new sizes only apply through reopenCamera.
        JSONObject rest = new JSONObject();
        rest.put("code", 0);
        // 处理参数
        if (params != null) {
            setCamera(params, null);
        }
        // 打开相机
        boolean ret = this.openCamera();
        //返回boolean
        rest.put("code", ret ? 1 : 0);
        if (resultCallback != null) resultCallback.invoke(rest);
    }

    @UniJSMethod
    public void reopenCamera(final JSONObject params, UniJSCallback resultCallback) {
        // Releasing first forces initCamera to run its full setup with the new configuration; code
        // 1 means a camera object is now held.
        JSONObject rest = new JSONObject();
        rest.put("code", 0);
        // 处理参数
        if (params != null) {
            setCamera(params, null);
        }
        //回显
        imageView.setVisibility(View.INVISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
        // 释放资源并打开相机
        boolean ret = this.restartCamera();
        //返回boolean
        rest.put("code", ret ? 1 : 0);
        if (resultCallback != null) resultCallback.invoke(rest);
    }

    @UniJSMethod
    public void closeCamera(final JSONObject params, UniJSCallback resultCallback) {
        // Always answers code 1 and leaves view visibility as it is.
        this.releaseCamera();
        if (resultCallback != null) {
            JSONObject rest = new JSONObject();
            rest.put("code", 1);
            resultCallback.invoke(rest);
        }
    }

    @UniJSMethod
    public void takePhoto(final JSONObject params, UniJSCallback resultCallback) {
        JSONObject rest = new JSONObject();
        // code is 1 when a camera is open, because the capture finishes asynchronously and reports
        // through onTakenDone.
        rest.put("code", mCamera != null ? 1 : 0);
        // 拍照
        this.takenPic();
        // 返回
        if (resultCallback != null) resultCallback.invoke(rest);
    }

    @UniJSMethod
    public void savePhoto(final JSONObject params, UniJSCallback resultCallback) {
        JSONObject rest = new JSONObject();
        // code is 1 even when nothing was saved; in that case path is null and an onSave event
        // with a null path has already fired.
        rest.put("code", 1);
        String path = this.savePic();
        rest.put("path", path);
        // 返回
        if (resultCallback != null) resultCallback.invoke(rest);
    }

    //设置相机配置
    @UniJSMethod
    public void setCamera(final JSONObject params, UniJSCallback resultCallback) {
        JSONObject rest = new JSONObject();
        rest.put("code", 1);
        try {
            // parseObject builds a new CameraCfg, so fields missing from params take the new
            // object's defaults instead of earlier values. A null params throws inside the try and
            // gives code 0.
            cameraCfg = JSON.parseObject(params.toJSONString(), CameraCfg.class);
            rest.put("cameraCfg", cameraCfg);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            e.printStackTrace();
            rest.put("code", 0);
        }
        if (resultCallback != null) resultCallback.invoke(rest);
    }

    //获取相机配置
    @UniJSMethod
    public void getCamera(final JSONObject params, UniJSCallback resultCallback) {
        // The reported object also carries the chosen sizes and size lists that initCamera stored.
        if (resultCallback != null) {
            JSONObject rest = new JSONObject();
            rest.put("code", 1);
            rest.put("cameraCfg", cameraCfg);
            resultCallback.invoke(rest);
        }
    }

    //设置水印配置
    @UniJSMethod
    public void setWatermark(final JSONObject params, UniJSCallback resultCallback) {
        JSONObject rest = new JSONObject();
        rest.put("code", 1);
        try {
            // As with setCamera, the whole WaterCfg is replaced, including any logo or QR path set
            // earlier through the props or a gallery pick.
            waterCfg = JSON.parseObject(params.toJSONString(), WaterCfg.class);
            rest.put("waterCfg", waterCfg);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
            e.printStackTrace();
            rest.put("code", 0);
        }
        if (resultCallback != null) resultCallback.invoke(rest);
    }

    //获取水印配置
    @UniJSMethod
    public void getWatermark(JSONObject params, UniJSCallback resultCallback) {
        if (resultCallback != null) {
            JSONObject rest = new JSONObject();
            rest.put("code", 1);
            rest.put("waterCfg", waterCfg);
            resultCallback.invoke(rest);
        }
    }

    //获取照片尺寸
    @UniJSMethod
    public void getCamSizeList(final JSONObject params, UniJSCallback resultCallback) {
        if (resultCallback != null) {
            JSONObject rest = new JSONObject();
            rest.put("code", 1);
            // Queries the open camera each time; the list is empty while no camera is open.
            rest.put("camSizeList", this.getCamPictureSizes());
            resultCallback.invoke(rest);
        }
    }

    //获取预览尺寸
    @UniJSMethod
    public void getCamViewSizeList(final JSONObject params, UniJSCallback resultCallback) {
        if (resultCallback != null) {
            JSONObject rest = new JSONObject();
            rest.put("code", 1);
            rest.put("camViewSizeList", this.getCamViewSizes());
            resultCallback.invoke(rest);
        }
    }

    //设置Logo
    @UniComponentProp(name = "logo")
    public void setLogo(String param) {
        // The logo attribute accepts whatever loadBitmap reads: a file path or a data:image base64
        // string.
        waterCfg.getWaterLogo().setLogo(param);
    }

    //获取Logo
    @UniJSMethod
    public void getLogo(JSONObject params, UniJSCallback resultCallback) {
        if (resultCallback != null) {
            JSONObject rest = new JSONObject();
            rest.put("code", 1);
            rest.put("logo", waterCfg.getWaterLogo().getLogo());
            resultCallback.invoke(rest);
        }
    }

    //设置二维码
    @UniComponentProp(name = "qrcode")
    public void setQrcode(String param) {
        // Same source forms as the logo attribute, read later by addWater2 through loadMarkImage.
        waterCfg.getWaterQr().setQrCode(param);
    }

    //获取二维码
    @UniJSMethod
    public void getQrcode(JSONObject params, UniJSCallback resultCallback) {
        if (resultCallback != null) {
            JSONObject rest = new JSONObject();
            rest.put("code", 1);
            rest.put("qrcode", waterCfg.getWaterQr().getQrCode());
            resultCallback.invoke(rest);
        }
    }

    // 生命周期
    @Override
    public boolean onActivityBack() {
        return super.onActivityBack();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // Pause stops only the preview and keeps the camera object, which resume then restarts.
        if (mCamera != null) mCamera.startPreview();
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        if (mCamera != null) mCamera.stopPreview();
    }

    @Override
    public void onActivityDestroy() {
        // The camera is released before the superclass handles destruction.
        this.releaseCamera();
        super.onActivityDestroy();
    }

    //-------------------------- utils

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 rounds positive values to the nearest pixel; for example, 10 dp at density
        // 2.75 gives 28.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sp转px
     */
    public static int sp2px(Context context, float spValue) {
        // Same rounding with scaledDensity, which also follows the user's font size setting;
        // addWater2 uses it for row spacing.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 读取颜色
     */
    public static int parseColor(String colorStr) {
        // Accepts the forms Color.parseColor knows, such as #RRGGBB, #AARRGGBB or names like red.
        // Rejected input falls back to white, so "#12" gives Color.WHITE.
        try {
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return Color.WHITE;
    }

    /**
     * 读取背影色
     */
    public static Integer parseBgColor(String colorStr) {
        // Returns null instead of a color for blank or rejected input, and that null is handed to
        // the text watermark as its background.
        if (colorStr == null || "".equals(colorStr.trim())) return null;
        try {
            return Color.parseColor(colorStr);
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        }
        return null;
    }

    /**
     * 通用控制大小，质量压缩
     */
    public static ByteArrayOutputStream compressImage(Bitmap image, int maxSize) {
        // The caller owns the returned stream; savePic writes it straight into the file.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality starts at 95 and drops by 5 until the size in whole KB is within maxSize, or
        // quality reaches 0. Integer division means 1023 bytes counts as 0 KB.
        int quality = 95;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while ((baos.toByteArray().length / 1024) > maxSize && quality > 0) {
            // reset empties the stream so each pass measures only the latest encoding.
            baos.reset(); // 重置baos即清空baos
            quality -= 5;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos;
    }

    /**
     * 读取样式
     */
    public static Paint.Style parseTxtStyle(String styleStr) {
        // Matching ignores case and surrounding spaces; " stroke " gives STROKE. Both FILL_STROKE
        // and STROKE_FILL map to FILL_AND_STROKE, and unknown names fall back to FILL.
        if (styleStr == null || "".equals(styleStr.trim())) return Paint.Style.FILL;
        String style = styleStr.trim().toUpperCase();
        if ("FILL".equals(style)) return Paint.Style.FILL;
        if ("STROKE".equals(style)) return Paint.Style.STROKE;
        if ("FILL_STROKE".equals(style) || "STROKE_FILL".equals(style))
            return Paint.Style.FILL_AND_STROKE;
        return Paint.Style.FILL;
    }

    /**
     * 将本地图片文件转换成Base64编码的字符串,文件大小(KB)写入sizeBuffer
     */
    public static String imageToBase64(String filePath, StringBuffer sizeBuffer) {
        // The subtype in the data URI is whatever follows the last dot, so /a/b.png gives
        // data:image/png;base64,...; a path without a dot uses the whole path. A file that cannot
        // be opened returns null with nothing appended.
        if (TextUtils.isEmpty(filePath) || "".equals(filePath.trim())) return null;
        String prefix = filePath.substring(filePath.lastIndexOf(".") + 1);
        InputStream inputStream = null;
        // 定义返回值
        String base64Code = null;
        try {
            // 打开文件输入流
            inputStream = new FileInputStream(filePath.replaceFirst("(?i)^file://", ""));
            // 通过输入流获取数据长度
            int size = inputStream.available();
            // 创建一个新的字节数组
            byte[] buffer = new byte[size];
            // 执行读取流操作
            inputStream.read(buffer);
            //返回值
            sizeBuffer.append(String.valueOf(size / 1024));
            // The size written to sizeBuffer is the byte count in whole KB, so 150000 bytes gives
            // 146. NO_WRAP keeps the base64 on one line for the data URI.
            base64Code = "data:image/" + prefix + ";base64," + Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 先判断 inputStream 是否为空
            if (inputStream != null) {
                // Closing sits in finally so the stream is released on both the success and the
                // error path.
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return base64Code;
    }
}
