/*
 * Carries the settings of a text watermark, one line of text per list entry, with its colour, fill
 * style, optional background, size and shadow. These sit on top of the settings shared through the
 * parent class. The constructor marks every instance with type code 1.
 */
package com.mivetix.uniplugs;

import java.util.ArrayList;
import java.util.List;

public class WaterTxt extends MyWater {
    //文字水印，每项一行
    private List<String> txtList = new ArrayList<String>(16);
    //文字颜色
    private String color = "#FFFFFF";
    //文字样式：FILL、STROKE、FILL_STROKE
    private String fontStyle = "FILL";
    //背景颜色，空为无背景
    private String bgColor = "";
    //文字大小，单位sp
    private float fontSize = 14f;
    //阴影偏移
    private float shadowOffset = 0f;
    //阴影颜色
    private String shadowColor = "#000000";

    public WaterTxt(){
        super();
        // The parent class keeps the type code, and this setter is how every text watermark gets
        // code 1.
        super.setType(1);
    }

    public List<String> getTxtList(){ return txtList;}
    /**
     * A null list is swapped for an empty one, so getTxtList never returns null; a non-null list
     * is kept as given, not copied, so later changes to it show here.
     */
    public void setTxtList(List<String> txtList){ this.txtList = txtList == null ? new ArrayList<String>(16) : txtList;}

    public String getColor(){ return color;}
    public void setColor(String color){ this.color = color;}

    public String getFontStyle(){ return fontStyle;}
    public void setFontStyle(String fontStyle){ this.fontStyle = fontStyle;}

    public String getBgColor(){ return bgColor;}
    public void setBgColor(String bgColor){ this.bgColor = bgColor;}

    public float getFontSize(){ return fontSize;}
    public void setFontSize(float fontSize){ this.fontSize = fontSize;}

    public float getShadowOffset(){ return shadowOffset;}
    public void setShadowOffset(float shadowOffset){ this.shadowOffset = shadowOffset;}

    public String getShadowColor(){ return shadowColor;}
    public void setShadowColor(String shadowColor){ this.shadowColor = shadowColor;}
}
