/*
 * Drives SplashActivity through its privacy consent dialog and checks where each choice leads.
 * Each test starts the splash through host, sometimes with the PrivacyPolicy and DYLogin
 * preferences stored first. It then clicks dialog or screen views and asserts on the stored
 * preferences and on host.top(), the activity in front.
 */
package com.melletor.speaker.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.R;
import com.melletor.speaker.main.login.PlanningCodeActivity;
import com.melletor.speaker.music.setup.PrivacyActivity;
import com.melletor.speaker.music.setup.UserProtocolActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The splash screen with its privacy consent. */
public class SplashActivityTest extends AppTest {

    /**
     * Starts the splash with no stored consent and lets pending main-thread work run through
     * host.serve() so the dialog gets shown. It returns the most recent dialog Robolectric
     * recorded.
     */
    private Dialog consentDialog() {
        host.start(new Intent(Host.app(), SplashActivity.class));
        host.serve();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void consentStoresItAndOpensActivationAfterThreeSeconds() {
        Dialog dialog = consentDialog();
        assertTrue(dialog.isShowing());
        // Clicking confirm must store the consent as the string "true" under PrivacyPolicy before
        // any timer fires, which the next assertion checks.
        dialog.findViewById(R.id.tv_sava_dialog_confirg).performClick();
        assertEquals("true", pref("PrivacyPolicy"));
        // 3500 ms covers the three-second delay with margin, so the activation screen
        // PlanningCodeActivity must be in front afterwards.
        host.run(3500);
        assertEquals(PlanningCodeActivity.class, host.top().getClass());
    }

    @Test
    public void theTwoLinksOpenTheAgreementAndPrivacyPages() {
        TextView message = consentDialog().findViewById(R.id.tv_sava_dialog_message);
        // The message carries its two links as ClickableSpan objects, returned in text order:
        // index 0 opens the agreement page and index 1 the privacy page.
        android.text.style.ClickableSpan[] spans = ((android.text.Spanned) message.getText())
                .getSpans(0, message.getText().length(), android.text.style.ClickableSpan.class);
        spans[0].onClick(message);
        // serve lets the newly started activity come to the front before host.top() is read.
        host.serve();
        assertEquals(UserProtocolActivity.class, host.top().getClass());
        spans[1].onClick(message);
        host.serve();
        assertEquals(PrivacyActivity.class, host.top().getClass());
    }

    @Test
    public void storedConsentAndLoginOpenTheMainScreenOnceOnTheButton() {
        pref("PrivacyPolicy", "true");
        pref("DYLogin", "true");
        SplashActivity splash = host.start(new Intent(Host.app(), SplashActivity.class));
        // With consent already stored no dialog is built, so Robolectric has no latest dialog.
        assertNull(ShadowDialog.getLatestDialog());
        splash.findViewById(R.id.PassIntoButton).performClick();
        host.serve();
        assertEquals(MainActivity.class, host.top().getClass());
        // The 3 s timer then only closes the splash: the main screen is not opened twice.
        assertTrue(host.runUntil(splash::isFinishing, 10000));
        // Counts the tracked activities that hold a MainActivity; exactly one shows that the
        // button and the timer did not both open it.
        assertEquals(1, host.activities.stream().filter(screen -> screen.get() instanceof MainActivity).count());
    }

    @Test
    public void aSplashClosedBeforeThreeSecondsOpensNothing() {
        pref("PrivacyPolicy", "true");
        SplashActivity splash = host.start(new Intent(Host.app(), SplashActivity.class));
        // Back before the timer fires finishes the splash, so after 3500 ms nothing may have been
        // started and host.top() stays null.
        splash.onBackPressed();
        host.run(3500);
        assertNull(host.top());
    }

    @Test
    public void decliningFinishesTheApp() {
        Dialog dialog = consentDialog();
        dialog.findViewById(R.id.tv_sava_dialog_cancel).performClick();
        // Declining may already have removed the splash from host, or it may only be finishing;
        // either outcome counts as closing the app.
        assertTrue(host.top() == null || host.top().isFinishing());
    }
}
