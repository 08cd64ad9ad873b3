/*
 * Models the terminal init reply as one DataBean with device settings (code, customisation ids,
 * startup and shutdown times, server addresses, logo, group name, music storage size) and two
 * nested parts. TrsBean is the terminal's current state and is also the payload type of
 * StatusData, so both replies parse into the same shape. FileinfoBean carries the upload settings.
 * Apart from TrsBean.setVolume, every nested type exposes only getters, so volume is the only
 * state value that local code can change after parsing.
 */
package com.melletor.speaker.data;

/**
 * Reply of /api/terminal/init. ServiceDataAnalysis stores it, and its trs and fileinfo parts, as
 * Gson re-serialised JSON.
 */
public class InitData {

    /**
     * Null when the reply has no data object, so callers check it before reading any nested part.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        /**
         * Customisation ids joined with ";", e.g. "1;28".
         */
        private String customize;
        private String shutdown_time;
        private String startup_time;
        /**
         * host[:port] without scheme; NetworkConfig puts "http://" in front.
         */
        private String serverIp;
        private String businessserverIp;
        private String logo;
        private String groupname;
        /**
         * A primitive long, so a reply without this field leaves it at 0 rather than null.
         */
        private long savemusicsize;
        /**
         * Same type as StatusData.data; null if the reply omits trs.
         */
        private TrsBean trs;
        private FileinfoBean fileinfo;

        public String getCode() {
            return code;
        }

        public String getCustomize() {
            return customize;
        }

        public String getShutdown_time() {
            return shutdown_time;
        }

        public String getStartup_time() {
            return startup_time;
        }

        public String getServerIp() {
            return serverIp;
        }

        public String getBusinessserverIp() {
            return businessserverIp;
        }

        public String getLogo() {
            return logo;
        }

        public String getGroupname() {
            return groupname;
        }

        public long getSavemusicsize() {
            return savemusicsize;
        }

        public TrsBean getTrs() {
            return trs;
        }

        public FileinfoBean getFileinfo() {
            return fileinfo;
        }

        /**
         * Terminal state, also the data of each status poll (StatusData). Every value is text.
         */
        public static class TrsBean {
            private String terminalId;
            /**
             * The only TrsBean field with a setter, so a volume change made locally is kept in the
             * same object as the rest of the state.
             */
            private String volume;
            /**
             * Quarter turns; callers multiply by 90.
             */
            private String videoWhirl;
            private String videoDisplayType;
            private String shopname;
            private String planId;
            private String lastMusicUpdate;
            private String adplanId;
            private String adUpdateTime;
            private String playModel;
            private String playCmd;
            private String softUpdateFlag;
            /**
             * Paid/trial state text, passed on as ExpStateData.state.
             */
            private String expStatus;
            /**
             * Epoch seconds as text.
             */
            private String expiredTime;

            public String getTerminalId() {
                return terminalId;
            }

            public String getVolume() {
                return volume;
            }

            public void setVolume(String volume) {
                this.volume = volume;
            }

            public String getVideoWhirl() {
                return videoWhirl;
            }

            public String getVideoDisplayType() {
                return videoDisplayType;
            }

            public String getShopname() {
                return shopname;
            }

            public String getPlanId() {
                return planId;
            }

            public String getLastMusicUpdate() {
                return lastMusicUpdate;
            }

            public String getAdplanId() {
                return adplanId;
            }

            public String getAdUpdateTime() {
                return adUpdateTime;
            }

            public String getPlayModel() {
                return playModel;
            }

            public String getPlayCmd() {
                return playCmd;
            }

            public String getSoftUpdateFlag() {
                return softUpdateFlag;
            }

            public String getExpStatus() {
                return expStatus;
            }

            public String getExpiredTime() {
                return expiredTime;
            }
        }

        /**
         * OSS upload settings, each Base64-encoded (see OSSUtil): data1 endpoint, data2 bucket,
         * data3 access key id, data4 access key secret, data7 public URL base.
         */
        public static class FileinfoBean {
            /**
             * Stored still encoded; nothing in this class decodes it.
             */
            private String data1;
            private String data2;
            private String data3;
            private String data4;
            private String data7;

            public String getData1() {
                return data1;
            }

            public String getData2() {
                return data2;
            }

            public String getData3() {
                return data3;
            }

            public String getData4() {
                return data4;
            }

            public String getData7() {
                return data7;
            }
        }
    }
}
