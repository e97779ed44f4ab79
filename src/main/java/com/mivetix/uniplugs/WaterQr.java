/*
 * Watermark setting that adds a QR code string to the inherited MyWater options, and every
 * constructor sets type 1.
 */
package com.mivetix.uniplugs;

public class WaterQr extends MyWater {
    //qrcode
    private String qrCode;

    public WaterQr(){
        super();
        qrCode="";
        super.setType(1);
    }
    public WaterQr(String qrCode){
        super();
        super.setType(1);
        this.qrCode=qrCode;
    }
    /**
     * Applies repeat, position and ratio size through the inherited setters before setting the
     * type and QR string.
     */
    public WaterQr(boolean repeat, MyPos pos, float ratioSize,String qrCode){
        super();
        super.setRepeat(repeat);
        super.setPos(pos);
        super.setRatioSize(ratioSize);
        super.setType(1);
        this.qrCode=qrCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
