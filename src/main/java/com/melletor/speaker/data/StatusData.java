package com.melletor.speaker.data;

/**
 * Reply of the status poll: data is the terminal state, the same shape as init's trs.
 */
public class StatusData {

    private InitData.DataBean.TrsBean data;

    public InitData.DataBean.TrsBean getData() {
        return data;
    }
}
