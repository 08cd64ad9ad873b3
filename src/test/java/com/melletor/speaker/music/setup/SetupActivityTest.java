/*
 * Drives the settings menu through the test host. Each test stores preferences, then starts
 * SetupActivity or a screen it opens, and taps items, switches and buttons. It then checks which
 * activity is on top, the texts shown, the stored preferences, the toasts and the requests the
 * server received. The helper menu stores the Customize preference before starting, so the item
 * list follows it. The helper open clicks the matching item and lets the host serve queued work
 * before reading the top activity. The fields host and pref come from AppTest.
 */
package com.melletor.speaker.music.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.R;
import com.melletor.speaker.StandIn;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.login.BindDistrictActivity;
import com.melletor.speaker.main.login.UserLoginActivity;
import com.melletor.speaker.music.setup.other.ContactUsActivity;
import com.melletor.speaker.music.setup.other.ProblemFeedbackActivity;
import com.melletor.speaker.music.setup.other.SetVolumeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings menu and the screens it opens. */
public class SetupActivityTest extends AppTest {

    /**
     * The Customize preference is stored before the activity starts, since the item list checked
     * below differs with it: "2;30" gives six items, while "8;9;16;17;19;37" gives four.
     */
    private Activity menu(String customize) {
        pref("Customize", customize);
        return host.start(new Intent(Host.app(), SetupActivity.class));
    }

    /** Taps the menu item with this label and returns the screen on top. */
    private Activity open(Activity menu, String item) {
        // Checks every adapter position and clicks each one whose item equals the label. With an
        // unknown label nothing is clicked, and the method returns whatever activity was already
        // on top.
        ListView list = menu.findViewById(R.id.setup_ListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // Serving the host lets the started activity come up before host.top() is read, so the new
        // screen is the one returned.
        host.serve();
        return host.top();
    }

    /**
     * Copies the adapter's items in order so the whole list can be compared with a single
     * assertEquals.
     */
    private static List<Object> items(Activity menu) {
        ListView list = menu.findViewById(R.id.setup_ListView);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    @Test
    public void menuShowsItsItemsByTheCustomizeFlagsAndEachOpensItsScreen() {
        // With flags "2;30" the menu shows six items. The array below pairs each item, by index,
        // with the class it must open.
        Activity menu = menu("2;30");
        assertEquals(Arrays.asList("隐私政策", "用户协议", "问题反馈", "联系我们", "登录/修改店铺名称", "更换分区"), items(menu));
        Class<?>[] screens = {PrivacyActivity.class, UserProtocolActivity.class, ProblemFeedbackActivity.class,
                ContactUsActivity.class, UserLoginActivity.class, BindDistrictActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Items are read again from the menu on every round, so each round clicks the i-th
            // label of the current list.
            Activity screen = open(menu, (String) items(menu).get(i));
            assertEquals(screens[i], screen.getClass());
            // Finishing the screen and serving the host puts the menu back on top; otherwise the
            // next open would return the old screen.
            screen.finish();
            host.serve();
        }

        // A second menu with other flags shows only four items; the third opens the volume screen
        // and the fourth moves the task to the back.
        menu = menu("8;9;16;17;19;37");
        assertEquals(Arrays.asList("隐私政策", "用户协议", "音量调节", "程序进入后台运行"), items(menu));
        assertEquals(SetVolumeActivity.class, open(menu, "音量调节").getClass());
        // This item opens no screen, so its effect is checked on the menu's shadow instead of on
        // the top activity.
        open(menu, "程序进入后台运行");
        assertTrue(shadowOf(menu).isTaskMovedToBack());
        menu.findViewById(R.id.backImg).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void privacyAndAgreementPagesLoadInTheirWebView() {
        Activity privacy = host.start(new Intent(Host.app(), PrivacyActivity.class));
        // The shadow WebView records the last URL it was asked to load, so the check needs no
        // network.
        assertEquals("https://manage.vendor.example/#/xieyi", shadowOf((android.webkit.WebView) privacy.findViewById(R.id.WebView)).getLastLoadedUrl());
        assertEquals("返回 | 隐私政策", Host.texts(privacy.getWindow().getDecorView()));
        Activity agreement = host.start(new Intent(Host.app(), UserProtocolActivity.class));
        assertEquals("https://manage.vendor.example/#/userAgreement", shadowOf((android.webkit.WebView) agreement.findViewById(R.id.WebView)).getLastLoadedUrl());
        // These pages close from backView, while the menu closes from backImg.
        agreement.findViewById(R.id.backView).performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void volumeSettingsStoreTheSwitchesAndSetTheMediaVolumeWithinItsRange() {
        // Robolectric keeps stream volumes in memory, so setting the music stream to 4 gives the
        // screen's counter a known starting value.
        AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        // With BackgroundVolumeControl "True" and no WiFi preference stored, the volume switch
        // opens checked and the WiFi switch unchecked.
        pref("BackgroundVolumeControl", "True");
        Activity volume = open(menu("19"), "音量调节");
        Switch volumeSwitch = volume.findViewById(R.id.Volume_Switch);
        Switch wifiSwitch = volume.findViewById(R.id.WiFi_Switch);
        SeekBar slider = volume.findViewById(R.id.Volume_ProgressBar);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertTrue(volumeSwitch.isChecked());
        assertFalse(wifiSwitch.isChecked());
        assertEquals(max, slider.getMax());
        // The last text is the current volume over the stream maximum, for example "4/15" if the
        // maximum is 15.
        assertEquals("返回 | 允许后台控制WiFi | 允许后台控制音量 | 4/" + max, Host.texts(volume.getWindow().getDecorView()));

        // Each click toggles one switch, and the screen stores its state as the string "True" or
        // "False".
        volumeSwitch.performClick();
        wifiSwitch.performClick();
        assertEquals("False", pref("BackgroundVolumeControl"));
        assertEquals("True", pref("BackgroundWiFiControl"));

        // Moving the slider sets the music stream to the same value; the check assumes the maximum
        // is at least 7.
        slider.setProgress(7);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // SeekBar clamps progress to its max, so max + 10 lands on max, and the counter then reads
        // max/max.
        slider.setProgress(max + 10);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(Host.texts(volume.getWindow().getDecorView()).endsWith(" | " + max + "/" + max));
    }

    @Test
    public void problemFeedbackAsksForEachFieldThenPostsTheChosenTypeOrShowsTheFailure() {
        // The real server port is read from the speaker.server property before the init data is
        // pointed at port 1, so that it can be restored for the post that succeeds.
        int port = URI.create(System.getProperty("speaker.server")).getPort();
        // Port 1 on localhost makes the first full submit fail to connect, and code 1003 is the
        // value later posted as shopId.
        ServiceData.getInstance().updateInitData("{\"data\":{\"code\":\"1003\",\"businessserverIp\":\"127.0.0.1:1\"}}");
        Activity form = open(menu(""), "问题反馈");
        String[] toasts = {"请输入联系人", "请输入联系电话", "请选择问题类型", "请输入问题描述"};
        // Each round submits with one field still empty, so the toast names that field; the field
        // is then filled. The four toasts thus come in form order, and the fifth submit passes
        // every check.
        for (int field = 0; field < 4; field++) {
            form.findViewById(R.id.Submit_Button_Problem).performClick();
            assertEquals(toasts[field], ShadowToast.getTextOfLatestToast());
            if (field == 0) {
                ((EditText) form.findViewById(R.id.Problem_EditText1)).setText("Ann");
            } else if (field == 1) {
                ((EditText) form.findViewById(R.id.Problem_EditText2)).setText("13800000001");
            } else if (field == 2) {
                RadioGroup types = form.findViewById(R.id.Problem_RadioGroup);
                // Checks the second radio button, whose label is the advinceType expected in the
                // posted request below.
                types.check(types.getChildAt(1).getId());
            } else {
                ((EditText) form.findViewById(R.id.Problem_EditText3)).setText("No sound");
            }
        }

        // The server can't be reached: the failure shows and the form stays for another try.
        form.findViewById(R.id.Submit_Button_Problem).performClick();
        // Polls at most 25 times for 200 ms, about five seconds, because the failure toast appears
        // only after the host runs the queued work.
        for (int i = 0; i < 25 && !ShadowToast.getTextOfLatestToast().startsWith("提交失败"); i++) {
            host.run(200);
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提交失败"));
        // A failed post leaves the form open, so the user can submit again.
        assertFalse(form.isFinishing());

        ServiceData.getInstance().updateInitData("{\"data\":{\"code\":\"1003\",\"businessserverIp\":\"127.0.0.1:" + port + "\"}}");
        // Counts the earlier posts to this path so that get(posts) below reads exactly the request
        // made by this submit.
        int posts = StandIn.requests("/api/merch/advince").size();
        form.findViewById(R.id.Submit_Button_Problem).performClick();
        // Success finishes the form, so the loop waits for that or for about five seconds.
        for (int i = 0; i < 25 && !form.isFinishing(); i++) {
            host.run(200);
        }
        // The body carries the init data's code and the four fields, in that order.
        assertEquals("/api/merch/advince shopId=1003&contact=Ann&contactPhone=13800000001&advinceType=音乐问题&remark=No sound",
                StandIn.requests("/api/merch/advince").get(posts));
        assertEquals("反馈成功，感谢您的支持", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
    }

    @Test
    public void contactUsShowsTheThreeContactCards() {
        Activity contact = open(menu(""), "联系我们");
        ListView cards = contact.findViewById(R.id.ContactUsListView);
        // Each card's texts are read by building its view with getView and no convert view; only
        // the first card and the start of the third are compared.
        assertEquals(3, cards.getAdapter().getCount());
        assertEquals("售后维护 | 客服QQ | 10000001  10000002 | 客服手机 | 13800000000",
                Host.texts(cards.getAdapter().getView(0, null, cards)));
        assertTrue(Host.texts(cards.getAdapter().getView(2, null, cards)).startsWith("公司信息 | 公司名称 | 示例科技有限公司"));
    }
}
