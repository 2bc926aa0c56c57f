// Stand-in for Megvii's closed ID-card quality library (com.megvii.idcardquality): the card side it judges.
package com.megvii.idcardquality.bean;

public class IDCardAttr {

    public enum IDCardSide {
        IDCARD_SIDE_FRONT,
        IDCARD_SIDE_BACK
    }
}
