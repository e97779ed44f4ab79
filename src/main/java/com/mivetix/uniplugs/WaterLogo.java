/*
 * Watermark setting that adds a logo string to the inherited MyWater options, and every
 * constructor sets type 1.
 */
package com.mivetix.uniplugs;

public class WaterLogo extends MyWater {
    //logo
    private String logo;

    /**
     * Logo starts as an empty string here, while the other constructors store whatever they are
     * given.
     */
    public WaterLogo(){
        super();
        logo="";
        super.setType(1);
    }
    public WaterLogo(String logo){
        super();
        super.setType(1);
        this.logo=logo;
    }
    public WaterLogo(boolean repeat, MyPos pos, float ratioSize, String logo){
        super();
        super.setRepeat(repeat);
        super.setPos(pos);
        super.setRatioSize(ratioSize);

        super.setType(1);
        this.logo=logo;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
