/*
 * Groups one text, one logo and one QR watermark setting.
 */
package com.mivetix.uniplugs;

/**
 * 水印设置
 */
public class WaterCfg {

    private WaterTxt waterTxt;
    private WaterLogo waterLogo;
    private WaterQr waterQr;

    /**
     * Creates all three with their no-argument constructors, so the getters return non-null
     * objects until a setter swaps one out.
     */
    public WaterCfg(){
        waterTxt=new WaterTxt();
        waterLogo=new WaterLogo();
        waterQr=new WaterQr();
    }
    public WaterTxt getWaterTxt() {
        return waterTxt;
    }

    public void setWaterTxt(WaterTxt waterTxt) {
        this.waterTxt = waterTxt;
    }

    public WaterLogo getWaterLogo() {
        return waterLogo;
    }

    public void setWaterLogo(WaterLogo waterLogo) {
        this.waterLogo = waterLogo;
    }

    public WaterQr getWaterQr() {
        return waterQr;
    }

    public void setWaterQr(WaterQr waterQr) {
        this.waterQr = waterQr;
    }

}
