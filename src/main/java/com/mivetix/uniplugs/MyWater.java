/*
 * Describes one watermark layer as mutable fields: kind, tiling, rotation, position, size, size
 * ratio and alpha, with three constructors that differ in which of these they set.
 */
package com.mivetix.uniplugs;

public class MyWater {
    //水印类型，0=LOGO，1为文字，2为二维码
    private int type = 0;
    //是否平铺水印
    private boolean repeat=false;
    //水印旋转角度
    private int rotation =0;
    //水印位置
    private MyPos pos ;
    //水印尺寸
    private MySize size ;
    //水印图片尺寸与摄像头采集图片原始尺寸的尺寸比，默认为0.2，传入应为ZRatio = (0、1）
    private float ratioSize = 0.2f;
    //水印透明度(0、255)
    private int alpha = 245;

    /**
     * Creates fresh position and size objects so getPos and getSize return non-null values on a
     * default instance.
     */
    public MyWater(){
        this.pos = new MyPos(); //new一个MyPos对象
        this.size= new MySize();//new一个MySize对象
    }

    /**
     * Stores the given position and size references as passed, null included; ratioSize and alpha
     * keep their defaults of 0.2 and 245.
     */
    public MyWater(int type, boolean repeat, int rotation, MyPos pos, MySize size){
        this.type = type;
        this.repeat = repeat;
        this.rotation = rotation;
        this.pos = pos;
        this.size= size;
    }

    /**
     * Same as the five-argument form but leaves rotation at 0.
     */
    public MyWater(int type, boolean repeat, MyPos pos, MySize size){
        this.type = type;
        this.repeat = repeat;
        this.pos = pos;
        this.size= size;
    }

    public int getType(){ return this.type;}
    public void setType(int type){ this.type = type;}

    public boolean getRepeat(){ return this.repeat;}
    public void setRepeat(boolean repeat){ this.repeat = repeat;}

    public int getRotation(){ return this.rotation;}
    public void setRotation(int rotation){ this.rotation = rotation;}

    public MyPos getPos(){return this.pos;}
    public void setPos(MyPos pos){ this.pos = pos;}

    public MySize getSize(){return this.size;}
    public void setSize(MySize size){ this.size = size;}

    public float getRatioSize() { return ratioSize;   }
    public void setRatioSize(float ratioSize) {  this.ratioSize = ratioSize; }

    public int getAlpha() {return alpha;   }
    public void setAlpha(int alpha) {  this.alpha = alpha;    }
}
