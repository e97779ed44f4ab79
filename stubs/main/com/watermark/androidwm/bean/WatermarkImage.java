/*
 * Stand-in for the watermark library com.watermark.androidwm (not served anywhere): an image mark.
 * Position is a fraction of the picture, size the mark's width as a fraction of the picture's width.
 */
package com.watermark.androidwm.bean;

import android.graphics.Bitmap;

public class WatermarkImage {
    private final Bitmap image;
    private double positionX;
    private double positionY;
    private double rotation;
    private int imageAlpha = 255;
    private double size = 0.2;

    public WatermarkImage(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() { return image; }

    public double getPositionX() { return positionX; }
    public void setPositionX(double positionX) { this.positionX = positionX; }

    public double getPositionY() { return positionY; }
    public void setPositionY(double positionY) { this.positionY = positionY; }

    public double getRotation() { return rotation; }
    public void setRotation(double rotation) { this.rotation = rotation; }

    public int getImageAlpha() { return imageAlpha; }
    public void setImageAlpha(int imageAlpha) { this.imageAlpha = imageAlpha; }

    public double getSize() { return size; }
    public void setSize(double size) { this.size = size; }
}
