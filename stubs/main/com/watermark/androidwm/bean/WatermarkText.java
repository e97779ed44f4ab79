/*
 * Stand-in for the watermark library com.watermark.androidwm (not served anywhere): a text mark.
 * Position is a fraction of the picture, text size is in sp; a null background draws none.
 */
package com.watermark.androidwm.bean;

import android.graphics.Color;
import android.graphics.Paint;

public class WatermarkText {
    private final String text;
    private double positionX;
    private double positionY;
    private double rotation;
    private int textColor = Color.BLACK;
    private int textAlpha = 255;
    private double textSize = 20;
    private Paint.Style textStyle = Paint.Style.FILL;
    private Integer backgroundColor;
    private float shadowBlur;
    private float shadowX;
    private float shadowY;
    private int shadowColor;

    public WatermarkText(String text) {
        this.text = text;
    }

    public String getText() { return text; }

    public double getPositionX() { return positionX; }
    public void setPositionX(double positionX) { this.positionX = positionX; }

    public double getPositionY() { return positionY; }
    public void setPositionY(double positionY) { this.positionY = positionY; }

    public double getRotation() { return rotation; }
    public void setRotation(double rotation) { this.rotation = rotation; }

    public int getTextColor() { return textColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; }

    public int getTextAlpha() { return textAlpha; }
    public void setTextAlpha(int textAlpha) { this.textAlpha = textAlpha; }

    public double getTextSize() { return textSize; }
    public void setTextSize(double textSize) { this.textSize = textSize; }

    public Paint.Style getTextStyle() { return textStyle; }
    public void setTextStyle(Paint.Style textStyle) { this.textStyle = textStyle; }

    public Integer getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(Integer backgroundColor) { this.backgroundColor = backgroundColor; }

    public float getShadowBlur() { return shadowBlur; }
    public float getShadowX() { return shadowX; }
    public float getShadowY() { return shadowY; }
    public int getShadowColor() { return shadowColor; }

    public void setTextShadow(float blurRadius, float shadowX, float shadowY, int shadowColor) {
        this.shadowBlur = blurRadius;
        this.shadowX = shadowX;
        this.shadowY = shadowY;
        this.shadowColor = shadowColor;
    }
}
