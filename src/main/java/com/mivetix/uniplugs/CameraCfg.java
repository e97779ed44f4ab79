/*
 * Holds camera and output settings as plain mutable fields, each read and written through a
 * getter/setter pair with no validation: lens choice, JPEG quality and size-compression target,
 * orientation and width/height ratio, save folder and save flags, and the final, capture and
 * preview sizes with their candidate size lists.
 */
package com.mivetix.uniplugs;

import java.util.ArrayList;
import java.util.List;

public class CameraCfg {
    private boolean isFront = false;//是否是前置摄像头,默认为后置
    private int picQuality = 80;//图片质量，范围0-100，默认80
    private boolean compressed = true;//是否压缩，默认true
    private int compressSize=200;//压缩尺寸，即压缩后文件大小，单位KB；
    private boolean horizon = false;//false=竖屏，true=横屏
    private float picWHRatio=0.5625f;//宽高比，默认9/16
    private String localPhoto = "";//本地相册

    private String savePath = "nyzh";
    private boolean autoSave = false;//是否保存到相册，
    private boolean saveOriginal = false;//是否保存原图，不带水印图片
    /**
     * Computed once at construction from the default ratio: 1080 / 0.5625 = 1920, giving
     * 1080x1920.
     */
    private MySize picSize =new MySize(1080,Math.round(1080/picWHRatio));//最终图片尺寸
    private MySize camSize = new MySize(1080,1920); //摄像头输出尺寸，旋转之前，故需要宽高颠倒
    private MySize camViewSize = new MySize(1080,1920); //拍照预览宽高，默认时全屏宽高；缩放比=（screenWidth/camViewSize.getWidth();)
    /**
     * Starts empty with room for 16 entries; the getter hands out this same list object, so a
     * caller adding to it changes this configuration, while the setter swaps the reference
     * outright.
     */
    private List<MySize> camSizeList = new ArrayList<MySize>(16); // 摄像头拍照时可选尺寸集合
    private List<MySize> camViewSizeList = new ArrayList<MySize>(16);   // 摄像头预览时可选尺寸集合

    public boolean getIsFront() {
        return isFront;
    }

    public void setIsFront(boolean front) {
        isFront = front;
    }

    public int getPicQuality(){return picQuality;}
    public void setPicQuality(int picQuality){this.picQuality = picQuality;}

    public boolean getCompressed(){return compressed;}
    public void setCompressed(boolean compressed){this.compressed =compressed;}

    public int getCompressSize(){return compressSize;}
    public void setCompressSize(int compressSize){this.compressSize = compressSize;}

    public float getPicWHRatio(){return picWHRatio;}
    public boolean getHorizon(){return horizon;}

    public void setHorizon(boolean horizon){this.horizon = horizon;}

    /**
     * Only stores the ratio; picSize is not recomputed here, so a caller wanting a matching final
     * size must also call setPicSize.
     */
    public void setPicWHRatio(float picWHRatio){this.picWHRatio = picWHRatio;}

    public String getLocalPhoto(){return localPhoto;}
    public void setLocalPhoto(String localPhoto){this.localPhoto = localPhoto;}

    public MySize getPicSize(){return picSize;}
    public void setPicSize(MySize picSize){this.picSize = picSize;}

    public MySize getCamSize(){return camSize;}
    public void setCamSize(MySize camSize){this.camSize = camSize;}

    public MySize getCamViewSize() {
        return camViewSize;
    }

    public void setCamViewSize(MySize camViewSize) {
        this.camViewSize = camViewSize;
    }

    public List<MySize> getCamSizeList(){return camSizeList;}
    public void setCamSizeList(List<MySize> camSizeList){this.camSizeList = camSizeList;}

    public List<MySize> getCamViewSizeList(){return camViewSizeList;}
    public void setCamViewSizeList(List<MySize> camViewSizeList){this.camViewSizeList = camViewSizeList;}

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public boolean getAutoSave(){return autoSave;}
    public void setAutoSave(boolean autoSave){this.autoSave =autoSave;}

    public boolean getSaveOriginal(){return saveOriginal;}
    public void setSaveOriginal(boolean saveOriginal){this.saveOriginal =saveOriginal;}

}
