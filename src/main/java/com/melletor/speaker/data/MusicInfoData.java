package com.melletor.speaker.data;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Duration text of a downloaded song, keyed by md5 (the file name before its first dot). Rows are
 * appended by XUtilsSQLite.insertMusicInfo, so md5 is not the id.
 */
@Table(name = "music_info")
public class MusicInfoData {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "md5")
    private String md5;

    @Column(name = "time")
    private String time;

    @Column(name = "info")
    private String info;

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
