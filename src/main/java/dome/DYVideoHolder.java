/*
 * Binds video banner pages. Each bind resolves the banner URL to a local file or a remote URL; if
 * the result is a video, it builds a BannerJLPlayer in the page's layout and records it by
 * position in videoMap. stopVideo and releaseVideo walk that map to pause or destroy each recorded
 * player. Binding position 0 while the shared first-play flag is set stores that player's audio
 * session id.
 */
package dome;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.stx.xhb.androidx.entity.BaseBannerInfo;
import com.stx.xhb.androidx.holder.ViewHolder;
import com.melletor.speaker.R;
import com.melletor.speaker.constant.ConfigInfo;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.main.LogUtils;
import com.melletor.speaker.player.jlplayer.BannerJLPlayer;
import com.melletor.speaker.util.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DYVideoHolder implements ViewHolder<BaseBannerInfo> {
    private Context context;

    /**
     * Keyed by page position, so it holds at most one player per position.
     */
    private final Map<Integer, BannerJLPlayer> videoMap;

    /**
     * Always the player made by the most recent bind, replaced on each bind.
     */
    public BannerJLPlayer mediaPlayer;

    public DYVideoHolder(Context context) {

        this.context = context;

        videoMap = new HashMap<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_banner;
    }

    @Override
    public void onBind(View view, BaseBannerInfo data, int position) {
        String path = (String) data.getXBannerUrl();
        // This call may request a download and return "" when offline. An empty result gives an
        // empty type, so no video is set up.
        String urlByLocal = Utils.getURLByLocal(path);
        if (ConfigInfo.DATA_TYPE_VIDEO.equals(Utils.playType(urlByLocal))) {
            initVideo(view, urlByLocal, position);
        }

    }

    /**
     * 初始化视频
     */
    private void initVideo(View view, String path, int pos) {


        RelativeLayout bannerVideoViewLayout = view.findViewById(R.id.BannerVideoViewLayout);
        ImageView videoBgImage = view.findViewById(R.id.BannerVideoBgImage);

        ImageView loadingView = view.findViewById(R.id.BannerVideoLoading);

        mediaPlayer = new BannerJLPlayer(context, bannerVideoViewLayout, path, loadingView, videoBgImage);

        DYJLMediaPlayer media = mediaPlayer.getMediaPlayer();

        // A player is recorded only when it exposes a media player. stopVideo and releaseVideo
        // reach only recorded players.
        if (media != null) {

            BannerJLPlayer old = videoMap.put(pos, mediaPlayer);
            // A rebound page's earlier player is released.
            if (old != null) {
                old.onDestroy();
            }
        }

        playVideo(pos, media);


    }

    private void playVideo(int position, DYJLMediaPlayer player) {

        // Acts only for position 0 with a player. Clearing the shared flag stops later binds from
        // storing the id again. The stored id is what lets DYJLMediaPlayer start playback once it
        // is prepared.
        if (position == 0 && player != null) {

            if (CurrentTaskInfo.getInstance().isBannerFirstTimePlayVideo()) {

                CurrentTaskInfo.getInstance().setBannerFirstTimePlayVideo(false);

                player.storeAudioSessionId();

            }

        }

    }

    public BannerJLPlayer getVideoView(int position) {

        return videoMap.get(position);

    }

    public void stopVideo() {
        // Pauses each recorded player. A throw from one is logged and the loop goes on to the
        // rest. Entries stay in the map.
        Iterator it = videoMap.keySet().iterator();

        while (it.hasNext()) {

            Integer key = (Integer) it.next();
            try {
                if (getVideoView(key)!=null){
                    getVideoView(key).pausePlay();
                }
            } catch (Throwable throwable) {
                LogUtils.pushError(throwable, "VideoBannerError", "stopVideo:" + throwable.getLocalizedMessage());
            }

        }


    }

    public void releaseVideo() {
        // Destroys each recorded player, logging any throw and continuing. Entries stay in the
        // map, so later lookups still return the destroyed players.
        Iterator it = videoMap.keySet().iterator();

        while (it.hasNext()) {

            Integer key = (Integer) it.next();

            try {
                if (getVideoView(key)!=null){
                    getVideoView(key).onDestroy();
                }
            } catch (Throwable throwable) {
                LogUtils.pushError(throwable,"VideoBannerError", "releaseVideo:" + throwable.getLocalizedMessage());


            }

        }

    }

}
