package com.melletor.speaker.data;

import java.util.List;

/**
 * Reply of /api/terminal/planwhole. Only plan is read here; each schedule's songs sit under their
 * own top-level key "scheId=" + id and are read from the raw reply as ScheIdData.
 */
public class PlanWholeData {

    private PlanBean plan;

    public PlanBean getPlan() {
        return plan;
    }

    public static class PlanBean {

        private DataBean data;

        public DataBean getData() {
            return data;
        }

        /**
         * One plan. The lists run in parallel, one entry per schedule; id "0" means no plan.
         */
        public static class DataBean {
            private String id;
            private String startDate;
            private String endDate;
            /**
             * Total size of the plan's files in bytes.
             */
            private long fileSize;
            private List<String> cycleTypes;
            private List<String> startTimes;
            private List<String> endTimes;
            private List<String> scheIds;
            private List<String> volumes;

            public String getId() {
                return id;
            }

            public String getStartDate() {
                return startDate;
            }

            public String getEndDate() {
                return endDate;
            }

            public long getFileSize() {
                return fileSize;
            }

            public List<String> getCycleTypes() {
                return cycleTypes;
            }

            public List<String> getStartTimes() {
                return startTimes;
            }

            public List<String> getEndTimes() {
                return endTimes;
            }

            public List<String> getScheIds() {
                return scheIds;
            }

            public List<String> getVolumes() {
                return volumes;
            }
        }
    }
}
