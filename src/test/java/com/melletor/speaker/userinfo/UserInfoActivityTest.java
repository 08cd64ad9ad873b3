/*
 * Checks that the user info screen shows the shop name, terminal number and logo. The main screen
 * is run first, so that it fetches the terminal's init data and writes the logo to
 * Resources/logo.jpg. The centre pixel of the shown image is then compared with the centre pixel
 * of the server's logo.
 */
package com.melletor.speaker.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.R;
import com.melletor.speaker.main.MainActivity;
import com.melletor.speaker.util.FileUtil;

import org.junit.Test;

import java.io.File;

/** The user info screen, once the main screen has the terminal's init data and logo. */
public class UserInfoActivityTest extends AppTest {

    /**
     * Returns the colour of a drawable's middle pixel. Any drawable that is not a BitmapDrawable
     * gives 0, so the wait below keeps going while no decoded bitmap is shown.
     */
    private static int centre(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void showsLogoShopNameAndDeviceNumber() {
        // The terminal number shown on the screen is taken from this pref.
        pref("DeviceCode", "10131");
        host.start(new Intent(Host.app(), MainActivity.class));
        // Waits up to 20 s for the main screen to save the logo; the user info screen reads the
        // logo from there.
        host.runUntil(() -> new File(FileUtil.getSDPath() + "/Resources/logo.jpg").exists(), 20000);
        UserInfoActivity info = host.start(new Intent(Host.app(), UserInfoActivity.class));
        assertEquals("店铺名称： Demo Shop | 终端编号： 10131", Host.texts(info.getWindow().getDecorView()));
        ImageView image = info.findViewById(R.id.UserInfoImage);
        Bitmap logo = BitmapFactory.decodeFile("stubs/server/data/media/logo.png");
        // Polls for up to 10 s, because the image may be set after the screen starts.
        assertTrue(host.runUntil(() -> centre(image.getDrawable()) == logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2), 10000));
    }
}
