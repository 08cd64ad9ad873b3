/*
 * Mutable holder for a contact card: a title plus two label and value pairs. Each field has a
 * plain getter and setter with no checks, so a field that was never set reads as null.
 */
package com.melletor.speaker.music.setup.other;

/**
 * Contact card with a title and two key/value lines.
 */
public class ContactUsData1 {

    private String title;
    /**
     * Each key field is read with the value field of the same number: textKey1 with textValue1,
     * and textKey2 with textValue2.
     */
    private String textKey1;
    private String textKey2;
    private String textValue1;
    private String textValue2;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextKey1() {
        return textKey1;
    }

    public void setTextKey1(String textKey1) {
        this.textKey1 = textKey1;
    }

    public String getTextKey2() {
        return textKey2;
    }

    public void setTextKey2(String textKey2) {
        this.textKey2 = textKey2;
    }

    public String getTextValue1() {
        return textValue1;
    }

    public void setTextValue1(String textValue1) {
        this.textValue1 = textValue1;
    }

    public String getTextValue2() {
        return textValue2;
    }

    public void setTextValue2(String textValue2) {
        this.textValue2 = textValue2;
    }
}
