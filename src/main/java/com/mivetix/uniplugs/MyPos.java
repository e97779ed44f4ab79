/*
 * Holds a point as fractions of a picture's width and height, both 0 by default; the setters store
 * any double without a range check.
 */
package com.mivetix.uniplugs;

public class MyPos {
    //水平位置，图片宽度的比例(0、1)
    private double x = 0;
    //垂直位置，图片高度的比例(0、1)
    private double y = 0;

    public MyPos(){
    }

    public MyPos(double x, double y){
        this.x = x;
        this.y = y;
    }

    public double getX(){ return this.x;}
    public void setX(double x){ this.x = x;}

    public double getY(){ return this.y;}
    public void setY(double y){ this.y = y;}
}
