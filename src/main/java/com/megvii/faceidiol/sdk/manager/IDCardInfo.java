/*
 * Mutable holder for one ID card reading: front, back and portrait image bytes, per-side
 * completeness scores and corner points, the text fields from each side, and a legality score
 * block per side. Values arrive only through the setters and leave through the getters, and
 * nothing in the class checks or links them, so any field may still be null or 0 when read.
 * toString gives a log summary that leaves out the three byte arrays and prints every other field.
 */
package com.megvii.faceidiol.sdk.manager;

import android.graphics.PointF;

import java.util.Arrays;

/**
 * Setters keep the exact references they are given and getters hand the same references back, so
 * arrays and structs are shared with whoever set or reads them.
 */
public class IDCardInfo {
    //正面图片,结构为byte数组
    private byte[] imageFrontside;

    // 反面图片,结构为byte数组
    private byte[] imageBackside;

    // 切脸
    private byte[] imagePortrait;

    // 身份证正面图片完整度
    private int frontsideCompleteness;

    // 身份证背面图片完整度
    private int backsideCompleteness;

    //身份证正面边缘坐标
    private PointF[] frontsideCardRect;

    // 身份证背面边缘坐标
    private PointF[] backsideCardRect;

    // 姓名（正面）
    private AttrStruct name;

    // 性别（正面）
    private AttrStruct gender;

    //民族（正面）
    private AttrStruct nationality;

    //年 （正面）
    private AttrStruct birthYear;

    //月 （正面）
    private AttrStruct birthMonth;

    //日 （正面）
    private AttrStruct birthDay;

    //身份证号（正面）
    private AttrStruct idcardNumber;

    //地址（正面）
    private AttrStruct address;

    //头像（正面）
    private AttrStruct portrait;

    //有效期开始时间 （反面）
    private AttrStruct validDateStart;

    //有效期结束时间（反面）
    private AttrStruct validDateEnd;

    //签发机关（反面）
    private AttrStruct issuedBy;

    // 正面合法度
    private LegalityStruct frontsideLegality;

    //反面合法度
    private LegalityStruct backsideLegality;

    /**
     * The returned array is the stored one itself, so writing into it changes what later readers
     * of this object see.
     */
    public byte[] getImageFrontside() {
        return imageFrontside;
    }

    /**
     * A null argument is stored as is; the getter will then return null, and toString never prints
     * this field either way.
     */
    public void setImageFrontside(byte[] imageFrontside) {
        this.imageFrontside = imageFrontside;
    }

    public byte[] getImageBackside() {
        return imageBackside;
    }

    public void setImageBackside(byte[] imageBackside) {
        this.imageBackside = imageBackside;
    }

    public byte[] getImagePortrait() {
        return imagePortrait;
    }

    public void setImagePortrait(byte[] imagePortrait) {
        this.imagePortrait = imagePortrait;
    }

    /**
     * Left at 0 when never set, so a 0 here cannot tell an unset value from a measured zero.
     */
    public int getFrontsideCompleteness() {
        return frontsideCompleteness;
    }

    public void setFrontsideCompleteness(int frontsideCompleteness) {
        this.frontsideCompleteness = frontsideCompleteness;
    }

    public int getBacksideCompleteness() {
        return backsideCompleteness;
    }

    public void setBacksideCompleteness(int backsideCompleteness) {
        this.backsideCompleteness = backsideCompleteness;
    }

    /**
     * Arrays.toString in toString prints "null" when this array was never set, and otherwise
     * prints each PointF in turn.
     */
    public PointF[] getFrontsideCardRect() {
        return frontsideCardRect;
    }

    public void setFrontsideCardRect(PointF[] frontsideCardRect) {
        this.frontsideCardRect = frontsideCardRect;
    }

    public PointF[] getBacksideCardRect() {
        return backsideCardRect;
    }

    public void setBacksideCardRect(PointF[] backsideCardRect) {
        this.backsideCardRect = backsideCardRect;
    }

    /**
     * Each AttrStruct getter returns null until its setter is called, so callers reading one side
     * of the card should check before dereferencing.
     */
    public AttrStruct getName() {
        return name;
    }

    public void setName(AttrStruct name) {
        this.name = name;
    }

    public AttrStruct getGender() {
        return gender;
    }

    public void setGender(AttrStruct gender) {
        this.gender = gender;
    }

    public AttrStruct getNationality() {
        return nationality;
    }

    public void setNationality(AttrStruct nationality) {
        this.nationality = nationality;
    }

    public AttrStruct getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(AttrStruct birthYear) {
        this.birthYear = birthYear;
    }

    public AttrStruct getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(AttrStruct birthMonth) {
        this.birthMonth = birthMonth;
    }

    public AttrStruct getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(AttrStruct birthDay) {
        this.birthDay = birthDay;
    }

    public AttrStruct getIdcardNumber() {
        return idcardNumber;
    }

    public void setIdcardNumber(AttrStruct idcardNumber) {
        this.idcardNumber = idcardNumber;
    }

    public AttrStruct getAddress() {
        return address;
    }

    public void setAddress(AttrStruct address) {
        this.address = address;
    }

    public AttrStruct getPortrait() {
        return portrait;
    }

    public void setPortrait(AttrStruct portrait) {
        this.portrait = portrait;
    }

    public AttrStruct getValidDateStart() {
        return validDateStart;
    }

    public void setValidDateStart(AttrStruct validDateStart) {
        this.validDateStart = validDateStart;
    }

    public AttrStruct getValidDateEnd() {
        return validDateEnd;
    }

    public void setValidDateEnd(AttrStruct validDateEnd) {
        this.validDateEnd = validDateEnd;
    }

    public AttrStruct getIssuedBy() {
        return issuedBy;
    }

    public void setIssuedBy(AttrStruct issuedBy) {
        this.issuedBy = issuedBy;
    }

    /**
     * Front and back legality are separate objects, and either may be null if that side was never
     * filled in.
     */
    public LegalityStruct getFrontsideLegality() {
        return frontsideLegality;
    }

    public void setFrontsideLegality(LegalityStruct frontsideLegality) {
        this.frontsideLegality = frontsideLegality;
    }

    public LegalityStruct getBacksideLegality() {
        return backsideLegality;
    }

    public void setBacksideLegality(LegalityStruct backsideLegality) {
        this.backsideLegality = backsideLegality;
    }

    /**
     * The image byte arrays are left out, so large image data never goes into log text.
     */
    @Override
    public String toString() {
        // Null structs print as "null" through string concatenation; a fresh object yields
        // "IDCardInfo{  frontsideCompleteness=0, backsideCompleteness=0, frontsideCardRect=null,
        // ...}", including the two spaces after the brace.
        return "IDCardInfo{" +
                " " +
                " " +
                "frontsideCompleteness=" + frontsideCompleteness +
                ", backsideCompleteness=" + backsideCompleteness +
                ", frontsideCardRect=" + Arrays.toString(frontsideCardRect) +
                ", backsideCardRect=" + Arrays.toString(backsideCardRect) +
                ", name=" + name +
                ", gender=" + gender +
                ", nationality=" + nationality +
                ", birthYear=" + birthYear +
                ", birthMonth=" + birthMonth +
                ", birthDay=" + birthDay +
                ", idcardNumber=" + idcardNumber +
                ", address=" + address +
                ", portrait=" + portrait +
                ", validDateStart=" + validDateStart +
                ", validDateEnd=" + validDateEnd +
                ", issuedBy=" + issuedBy +
                ", frontsideLegality=" + frontsideLegality +
                ", backsideLegality=" + backsideLegality +
                '}';
    }
}
