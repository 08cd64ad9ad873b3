/*
 * Checks what BoxLoginActivity shows, given the DeviceCode preference, the init data in
 * ServiceData and the network flag in CurrentTaskInfo. It covers the online or offline label, the
 * code and the QR image, and checks that the login button leads to UserLoginActivity.
 */
package com.melletor.speaker.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.R;
import com.melletor.speaker.data.CurrentTaskInfo;
import com.melletor.speaker.data.ServiceData;

import org.junit.Test;

/** The box login screen. */
public class BoxLoginActivityTest extends AppTest {

    @Test
    public void showsTheCodeOnlineAndTheQrCodeAndItsButtonOpensTheLogin() {
        pref("DeviceCode", "10123");
        // The init reply carries the same code as the DeviceCode preference. ServiceData is a
        // shared instance, so the finally block resets it to an empty object for the tests that
        // follow.
        ServiceData.getInstance().updateInitData("{\"data\":{\"code\":\"10123\"}}");
        CurrentTaskInfo.getInstance().setNetworkStart(true);
        try {
            BoxLoginActivity box = host.start(new Intent(Host.app(), BoxLoginActivity.class));
            ImageView qrCode = box.findViewById(R.id.qrcode_Image);
            // The QR image is set asynchronously, so the test waits up to 10000 ms for the view to
            // get a drawable.
            assertTrue(host.runUntil(() -> qrCode.getDrawable() != null, 10000));
            // Host.texts joins the visible texts in order with " | ", so this string fixes the
            // status, the code and the login button label together.
            assertEquals("在线 | 编号:10123 | " + Host.app().getString(R.string.login), Host.texts(box.getWindow().getDecorView()));
            box.findViewById(R.id.LoginButton).performClick();
            host.serve();
            assertEquals(UserLoginActivity.class, host.top().getClass());
        } finally {
            ServiceData.getInstance().updateInitData("{}");
        }
    }

    @Test
    public void offlineWithoutCodeShowsNoQrCode() {
        CurrentTaskInfo.getInstance().setNetworkStart(false);
        BoxLoginActivity box = host.start(new Intent(Host.app(), BoxLoginActivity.class));
        // Running for a second gives a late QR image time to appear; with no code and no network,
        // none may appear.
        host.run(1000);
        assertEquals("离线 | 编号: | " + Host.app().getString(R.string.login), Host.texts(box.getWindow().getDecorView()));
        assertNull(((ImageView) box.findViewById(R.id.qrcode_Image)).getDrawable());
    }
}
