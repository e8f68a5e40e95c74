/*
 * Immutable navigation option that pairs a label with two int image values, imgRes and selectImg,
 * all set once in the constructor and exposed only through getters.
 */
package com.lorrilix.music.models;

public class NavDrawerOption {

    private String option;
    private int imgRes;
    private int selectImg;
    public NavDrawerOption(String option , int imgRes , int selectImg){
        this.option = option;
        this.imgRes = imgRes;
        this.selectImg = selectImg;
    }

    public String getOption() {
        return option;
    }

    public int getImgRes() {
        return imgRes;
    }

    public int getSelectImg() {
        return selectImg;
    }
}
