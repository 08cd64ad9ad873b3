/*
 * Starts MainActivity through Host with chosen preference values and checks what it shows: the
 * terminal's texts from the server, which tab fragment is visible, the play and mode buttons, the
 * expiry date, and the dialogs for low space and for Back. start stores the activity in main,
 * which visibility and shown read, so each test calls it first; calling it again starts a further
 * MainActivity that main then points to.
 */
package com.melletor.speaker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.R;
import com.melletor.speaker.music.broadcast.MusicBroadcastActivity;
import com.melletor.speaker.music.custom.MusicCustomListActivity;
import com.melletor.speaker.music.play.MusicPlayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main screen. */
public class MainActivityTest extends AppTest {

    private MainActivity main;

    private MainActivity start() {
        main = host.start(new Intent(Host.app(), MainActivity.class));
        return main;
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * Decides by the first fragment of the type found; false when the manager holds none.
     */
    private boolean shown(Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return !fragment.isHidden();
            }
        }
        return false;
    }

    /** Whether the view shows the icon: the placeholders are solid colours. */
    private static boolean showsIcon(ImageView view, int icon) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        // Only the centre pixels are compared, so the shown bitmap and the decoded icon need not
        // be the same size.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Bitmap expected = BitmapFactory.decodeResource(Host.app().getResources(), icon);
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)
                == expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2);
    }

    @Test
    public void showsTheTerminalSwitchesTabsAndPausesAndChangesPlayMode() {
        pref("DeviceCode", "10099");
        pref("Customize", "2");
        start();
        TextView musicName = main.findViewById(R.id.Music_Name);
        // Waits up to 20 s of real time for the music name to be filled before reading the
        // screen's texts.
        assertTrue(host.runUntil(() -> musicName.getText().length() > 0, 20000));
        String texts = Host.texts(main.getWindow().getDecorView());
        // The texts begin with the shop, terminal code 10099 and group from the server, and end
        // with the version.
        assertTrue(texts, texts.startsWith("店铺名称： Demo Shop | 终端编号： 10099 | 分组： Ground floor | "));
        assertTrue(texts, texts.endsWith(" | 版本号：202311221"));

        main.findViewById(R.id.broadcastFragmentLayout).performClick();
        host.run(200);
        assertTrue(shown(MusicBroadcastActivity.class));
        assertFalse(shown(MusicPlayActivity.class));
        main.findViewById(R.id.playFragmentLayout).performClick();
        host.run(200);
        assertTrue(shown(MusicPlayActivity.class));

        ImageView play = main.findViewById(R.id.Music_Player_Play);
        play.performClick();
        // Each click toggles the button, so the icon moves from one image to the other and back.
        assertTrue(host.runUntil(() -> showsIcon(play, R.mipmap.icon_bofang), 3000));
        play.performClick();
        assertTrue(host.runUntil(() -> showsIcon(play, R.mipmap.icon_zanting), 3000));

        ImageView model = main.findViewById(R.id.Music_Player_Model);
        // PlayModel changes at once on the click, while the icon follows through the looper; two
        // clicks bring "1" back, so the mode cycles between two values.
        assertEquals("1", pref("PlayModel"));
        assertTrue(host.runUntil(() -> showsIcon(model, R.mipmap.icon_xunhuan), 3000));
        model.performClick();
        assertEquals("2", pref("PlayModel"));
        assertTrue(host.runUntil(() -> showsIcon(model, R.mipmap.icon_suiji), 3000));
        model.performClick();
        assertEquals("1", pref("PlayModel"));
    }

    @Test
    public void customizeSetsTheTabsAndButtons() {
        // With 13;15;40 the three layouts are gone and the two buttons keep their place but are
        // hidden; with 30 the layouts and the mode button show.
        pref("Customize", "13;15;40");
        start();
        assertEquals(View.GONE, visibility(R.id.customMainLayout));
        assertEquals(View.GONE, visibility(R.id.recommendMainLayout));
        assertEquals(View.GONE, visibility(R.id.SpacedSowingMainLayout));
        assertEquals(View.INVISIBLE, visibility(R.id.Music_Player_Play));
        assertEquals(View.INVISIBLE, visibility(R.id.Music_Player_Model));

        // start opens a new MainActivity that reads the new value; main then points to it.
        pref("Customize", "30");
        start();
        assertEquals(View.VISIBLE, visibility(R.id.customMainLayout));
        assertEquals(View.VISIBLE, visibility(R.id.recommendMainLayout));
        assertEquals(View.VISIBLE, visibility(R.id.SpacedSowingMainLayout));
        assertEquals(View.VISIBLE, visibility(R.id.Music_Player_Model));
    }

    @Test
    public void expiredStatusShowsTheDateAndTheMembershipTab() {
        pref("Customize", "30");
        pref("ExpStatus", "5");
        // A stored time in seconds, shown as the date the next line asserts.
        pref("ExpStatusDate", "2145873600");
        start();
        assertEquals("到期时间:2037-12-31", ((TextView) main.findViewById(R.id.ExpDataTV)).getText().toString());
        // After 200 ms the membership tab's fragment shows in place of the play fragment.
        host.run(200);
        assertTrue(shown(MusicCustomListActivity.class));
        assertFalse(shown(MusicPlayActivity.class));
    }

    @Test
    public void shortSpaceAndBackShowTheirDialogs() {
        // With a size of 1 no dialog shows; the check allows getLatestDialog to be null when none
        // has opened.
        pref("SaveMusicSize", "1");
        start();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        pref("SaveMusicSize", "99999999");
        start();
        // The latest dialog, opened by the second MainActivity, is taken as the space warning.
        Dialog space = ShadowDialog.getLatestDialog();
        assertTrue(space.isShowing());
        space.findViewById(R.id.Space_Dialog_Button).performClick();
        assertFalse(space.isShowing());

        // Back on main, now the second activity, opens the exit dialog that carries the
        // R.string.exitAPP text.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertTrue(Host.texts(exit.getWindow().getDecorView()).contains(Host.app().getString(R.string.exitAPP)));
        // Confirming ends the process (System.exit); cancel only closes the dialog.
        exit.findViewById(R.id.Set_Cancel_Button).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
    }
}
