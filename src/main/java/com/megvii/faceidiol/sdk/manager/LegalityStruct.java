/*
 * Six float scores for one side of a card, with a getter and setter for each and a toString for
 * logging. Every field starts at 0.0f, and nothing here compares any score with idPhotoThreshold,
 * so that check is left to the reader of the object.
 */
package com.megvii.faceidiol.sdk.manager;

public class LegalityStruct {
    //是否经过编辑
    private float edited;

    //是否身份证照
    private float idPhoto;

    //是否复印件
    private float phoneCopy;

    //是否屏幕翻拍
    private float screen;

    //是否临时身份证照
    private float temporaryIdPhoto;

    //合法度阈值
    private float idPhotoThreshold;


    /**
     * Setters take any float, including negatives or NaN, because no range is enforced.
     */
    public float getEdited() {
        return edited;
    }

    public void setEdited(float edited) {
        this.edited = edited;
    }

    public float getIdPhoto() {
        return idPhoto;
    }

    public void setIdPhoto(float idPhoto) {
        this.idPhoto = idPhoto;
    }

    public float getPhoneCopy() {
        return phoneCopy;
    }

    public void setPhoneCopy(float phoneCopy) {
        this.phoneCopy = phoneCopy;
    }

    public float getScreen() {
        return screen;
    }

    public void setScreen(float screen) {
        this.screen = screen;
    }

    public float getTemporaryIdPhoto() {
        return temporaryIdPhoto;
    }

    public void setTemporaryIdPhoto(float temporaryIdPhoto) {
        this.temporaryIdPhoto = temporaryIdPhoto;
    }

    public float getIdPhotoThreshold() {
        return idPhotoThreshold;
    }

    public void setIdPhotoThreshold(float idPhotoThreshold) {
        this.idPhotoThreshold = idPhotoThreshold;
    }

    /**
     * A fresh object prints as "LegalityStruct{edited=0.0, idPhoto=0.0, phoneCopy=0.0, screen=0.0,
     * temporaryIdPhoto=0.0, idPhotoThreshold=0.0}".
     */
    @Override
    public String toString() {
        return "LegalityStruct{" +
                "edited=" + edited +
                ", idPhoto=" + idPhoto +
                ", phoneCopy=" + phoneCopy +
                ", screen=" + screen +
                ", temporaryIdPhoto=" + temporaryIdPhoto +
                ", idPhotoThreshold=" + idPhotoThreshold +
                '}';
    }
}
