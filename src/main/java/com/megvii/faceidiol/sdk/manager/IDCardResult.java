/*
 * Outcome of one detection run: a result code with its message, the caller's bizNo echoed back,
 * and the card data when there is any. The three-argument constructor, used for early errors,
 * leaves idCardInfo null.
 */
package com.megvii.faceidiol.sdk.manager;

public class IDCardResult {
    private int resultCode;

    private String resultMessage;

    private String bizNo;

    private IDCardInfo idCardInfo;

    /**
     * Leaves resultCode at 0 and every reference null until the setters are called.
     */
    public IDCardResult() {
    }

    public IDCardResult(int resultCode, String resultMessage, String bizNo) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        this.bizNo = bizNo;
    }


    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public IDCardInfo getIdCardInfo() {
        return idCardInfo;
    }

    public void setIdCardInfo(IDCardInfo idCardInfo) {
        this.idCardInfo = idCardInfo;
    }

    /**
     * String fields are printed in single quotes, so a null message shows as resultMessage='null';
     * idCardInfo is printed through its own toString.
     */
    @Override
    public String toString() {
        return "IDCardResult{" +
                "resultCode=" + resultCode +
                ", resultMessage='" + resultMessage + '\'' +
                ", bizNo='" + bizNo + '\'' +
                ", idCardInfo=" + idCardInfo +
                '}';
    }
}
