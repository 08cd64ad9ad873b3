/*
 * Mutable holder for a company contact card: a title and five label and value pairs for name,
 * phone, two web sites and address. Every field has a bare getter and setter with no validation
 * and no default, so any field that was never set reads as null.
 */
package com.melletor.speaker.music.setup.other;

/**
 * Company card: title, name, phone, two web sites and address, each as key and value.
 */
public class ContactUsData2 {

    private String title;
    /**
     * Each ...Key field holds a label and the ...Value field next to it holds the text for that
     * label. The two are set separately, so either can be present without the other.
     */
    private String nameKey;
    private String nameValue;
    private String phoneKey;
    private String phoneValue;
    /**
     * The web entries are two independent pairs, linked only by the numeric suffix; webKey1 goes
     * with webValue1 and webKey2 with webValue2.
     */
    private String webKey1;
    private String webValue1;
    private String webKey2;
    private String webValue2;
    /**
     * The address pair follows the same key and value rule as the others.
     */
    private String addressKey;
    private String addressValue;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNameKey() {
        return nameKey;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public String getNameValue() {
        return nameValue;
    }

    public void setNameValue(String nameValue) {
        this.nameValue = nameValue;
    }

    public String getPhoneKey() {
        return phoneKey;
    }

    public void setPhoneKey(String phoneKey) {
        this.phoneKey = phoneKey;
    }

    public String getPhoneValue() {
        return phoneValue;
    }

    public void setPhoneValue(String phoneValue) {
        this.phoneValue = phoneValue;
    }

    public String getWebKey1() {
        return webKey1;
    }

    public void setWebKey1(String webKey1) {
        this.webKey1 = webKey1;
    }

    public String getWebValue1() {
        return webValue1;
    }

    public void setWebValue1(String webValue1) {
        this.webValue1 = webValue1;
    }

    public String getWebKey2() {
        return webKey2;
    }

    public void setWebKey2(String webKey2) {
        this.webKey2 = webKey2;
    }

    public String getWebValue2() {
        return webValue2;
    }

    public void setWebValue2(String webValue2) {
        this.webValue2 = webValue2;
    }

    public String getAddressKey() {
        return addressKey;
    }

    public void setAddressKey(String addressKey) {
        this.addressKey = addressKey;
    }

    public String getAddressValue() {
        return addressValue;
    }

    public void setAddressValue(String addressValue) {
        this.addressValue = addressValue;
    }
}
