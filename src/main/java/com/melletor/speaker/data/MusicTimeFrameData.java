/*
 * Holds one time frame name, set only in the constructor and read back through a getter.
 */
package com.melletor.speaker.data;

public class MusicTimeFrameData {
    private String timeFrameName;
    public MusicTimeFrameData(String timeFrameName){
        this.timeFrameName = timeFrameName;
    }

    public String getTimeFrameName() {
        return timeFrameName;
    }
}
