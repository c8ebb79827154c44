package com.evrotia.sms.data;

/**
 * One received SMS: who sent it and its text.
 */
public class SmsMessage {
    public String sender;
    public String body;

    public SmsMessage(String sender, String body) {
        this.sender = sender;
        this.body = body;
    }
}
