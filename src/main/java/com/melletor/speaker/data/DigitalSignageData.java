package com.melletor.speaker.data;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.List;

/**
 * A digital signage project (".dy" JSON file): its scenes and the design size [width, height]
 * that element positions refer to.
 */
public class DigitalSignageData {

    private List<SceneListBean> sceneList;
    private List<Integer> size;

    public List<SceneListBean> getSceneList() {
        return sceneList;
    }

    public List<Integer> getSize() {
        return size;
    }

    /**
     * One page of the outer banner, shown for duration seconds.
     */
    public static class SceneListBean implements BaseBannerInfo {
        private String duration;
        private List<BackgroundmusicBean> backgroundmusic;
        private List<ElementlistBean> elementlist;

        public String getDuration() {
            return duration;
        }

        public List<BackgroundmusicBean> getBackgroundmusic() {
            return backgroundmusic;
        }

        public List<ElementlistBean> getElementlist() {
            return elementlist;
        }

        /**
         * A scene has no URL of its own: its page is built from its elements.
         */
        @Override
        public Object getXBannerUrl() {
            return null;
        }

        public static class BackgroundmusicBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        /**
         * One element of a scene. type: "1" text, "2" images, "3" videos, "5" images and videos,
         * "7" date, "8" background music. x, y, w, h are integers in design pixels.
         */
        public static class ElementlistBean {
            private String type;
            private String x;
            private String y;
            private String w;
            private String h;
            private TxtDataBean txtData;
            private ImgDataBean imgData;
            private List<VideoDataBean> videoData;
            private List<HunDataBean> hunData;

            public String getType() {
                return type;
            }

            public String getX() {
                return x;
            }

            public String getY() {
                return y;
            }

            public String getW() {
                return w;
            }

            public String getH() {
                return h;
            }

            public TxtDataBean getTxtData() {
                return txtData;
            }

            public ImgDataBean getImgData() {
                return imgData;
            }

            public List<VideoDataBean> getVideoData() {
                return videoData;
            }

            public List<HunDataBean> getHunData() {
                return hunData;
            }

            /**
             * Colours are in Color.parseColor form, e.g. "#FFFFFF".
             */
            public static class TxtDataBean {
                private String text;
                private String fontcolor;
                private String fontbackgroundcolor;

                public String getText() {
                    return text;
                }

                public String getFontcolor() {
                    return fontcolor;
                }

                public String getFontbackgroundcolor() {
                    return fontbackgroundcolor;
                }
            }

            public static class ImgDataBean {
                private List<ImageBean> image;

                public List<ImageBean> getImage() {
                    return image;
                }

                public static class ImageBean implements BaseBannerInfo {
                    private String url;

                    public String getUrl() {
                        return url;
                    }

                    @Override
                    public Object getXBannerUrl() {
                        return url;
                    }
                }
            }

            /** A video item: a url, like an image item. */
            public static class VideoDataBean extends ImgDataBean.ImageBean {
            }

            /** A mixed-region item: a url, like an image item. */
            public static class HunDataBean extends ImgDataBean.ImageBean {
            }
        }
    }
}
