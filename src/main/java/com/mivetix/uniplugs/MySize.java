/*
 * Holds a pixel width and height, both 0 until set; the setters store any int, negatives included,
 * without checks.
 */
package com.mivetix.uniplugs;

public class MySize {
    //宽，像素
    private int width = 0;
    //高，像素
    private int height = 0;

    public MySize(){
    }

    public MySize(int w, int h){
        this.width = w;
        this.height = h;
    }

    public int getWidth(){ return this.width;}
    public void setWidth(int w){ this.width = w;}

    public int getHeight(){ return this.height;}
    public void setHeight(int h){ this.height = h;}
}
