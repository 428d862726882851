/*
 * A mutable result holder carrying a return code, a result code, a message, two payload objects
 * and a client id. isSuccess looks only at retCode, so resultCode and the message do not affect
 * it.
 */
package com.lanvezo.ott.result;

public class BesTVResult {

    /**
     * Both codes start at -1, so a new result reports failure until a code is set or reset is
     * called.
     */
    public int retCode = -1;
    public int resultCode = -1;
    public String resultMsg = "";
    public Object obj = null;
    public Object resultObj = null;
    public String clientID;


    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int code) {
        retCode = code;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int code) {
        resultCode = code;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String msg) {
        resultMsg = msg;
    }

    public void reset() {
        // Sets both codes to 0, which makes isSuccess true. The message, payloads and client id
        // are left unchanged.
        retCode = resultCode = 0;
    }

    public boolean isSuccess() {
        return (retCode == 0);
    }

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    @Override
    public String toString() {
        return "BesTVResult{" +
                "retCode=" + retCode +
                ", resultCode=" + resultCode +
                ", resultMsg='" + resultMsg + '\'' +
                ", obj=" + obj +
                ", resultObj=" + resultObj +
                ", clientID=" + clientID +
                '}';
    }
}
