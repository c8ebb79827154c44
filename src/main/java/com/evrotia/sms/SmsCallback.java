package com.evrotia.sms;

public interface SmsCallback {

    /**
     * Whether it is necessary to listen to new SMS.
     * 
     * @return true to listen, false otherwise
     */
    public boolean shouldListen();

    public void onCodeReceived(String sender, String code);

    /**
     * SmsCodeMonitor only calls this with errorCode 1 and a null tip and action.
     */
    public void onFailure(int errorCode, String errorTip, String action);
}
