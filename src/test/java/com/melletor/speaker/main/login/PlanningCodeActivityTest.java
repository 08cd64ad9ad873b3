/*
 * Checks the activation code screen. A code is typed and submitted, and the fields of the userinfo
 * reply are stored as preferences. Storage permission is asked for unless the customize list rules
 * it out, and the screen then moves on to LoginActivity or MainActivity. The tests grant or deny
 * the permission through Robolectric, add activation records for the StandIn server, or point
 * ServiceData at a silent socket. They then assert on preferences, toasts and the front activity.
 */
package com.melletor.speaker.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.R;
import com.melletor.speaker.StandIn;
import com.melletor.speaker.data.ServiceData;
import com.melletor.speaker.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;

/** The activation code screen. */
public class PlanningCodeActivityTest extends AppTest {

    /**
     * Starts a new activity on each call, types the code and submits it. It returns the activity
     * so that the caller can answer its permission request.
     */
    private PlanningCodeActivity enter(String code) {
        PlanningCodeActivity activity = host.start(new Intent(Host.app(), PlanningCodeActivity.class));
        ((EditText) activity.findViewById(R.id.Planning_EditText)).setText(code);
        activity.findViewById(R.id.Planning_Button).performClick();
        return activity;
    }

    private static String string(int id) {
        return Host.app().getString(id);
    }

    @Test
    public void aKnownCodeWithStorageGrantedOpensTheShopLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        enter("DEMO-SEARCH");
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 10000));
        assertTrue(StandIn.requests("/api/terminal/userinfo").contains("/api/terminal/userinfo activationcode=DEMO-SEARCH"));
        // Reads the texts of the latest dialog and strips its hint title, which leaves only the
        // authorization message.
        assertEquals(string(R.string.Authorization), Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .replace(string(R.string.hint) + " | ", ""));
        // A granted permission is stored as True. The reply's customize codes are kept as a
        // semicolon list in Customize, and the code itself is kept in PlanningCode.
        assertEquals("True", pref("isWRITE_EXTERNAL_STORAGE"));
        assertEquals("2;19;25;30", pref("Customize"));
        assertEquals("DEMO-SEARCH", pref("PlanningCode"));
    }

    @Test
    public void aDeniedStorageIsStoredAndAPlainCodeOpensTheMainScreen() {
        PlanningCodeActivity activity = enter("DEMO-LOGIN");
        // The permission is requested only after the userinfo reply, so the test waits for the
        // request to be recorded before answering it with denied.
        host.runUntil(() -> shadowOf(activity).getLastRequestedPermission() != null, 10000);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 20000));
        // A denial is stored as NO. This code's customize list has no 25, so it leads to
        // MainActivity instead of the shop login.
        assertEquals("NO", pref("isWRITE_EXTERNAL_STORAGE"));
        assertEquals("2;19;30;37", pref("Customize"));
    }

    @Test
    public void customize1GoesOnWithoutAskingForStorage() {
        // Appends a record for a new code whose customize list holds 1 and 25. With 1, no
        // permission is requested and the preference stays empty; 25 still leads to LoginActivity.
        StandIn.write("activation.txt", StandIn.read("activation.txt") + "\nDEMO-DIRECT|1;25|20003|shop\n");
        PlanningCodeActivity activity = enter("DEMO-DIRECT");
        assertTrue(host.runUntil(() -> host.top() instanceof LoginActivity, 10000));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("", pref("isWRITE_EXTERNAL_STORAGE"));
    }

    @Test
    public void anEmptyOrUnknownCodeIsRefused() {
        // An empty code is refused locally, with the PlanningCode hint shown as the toast.
        enter("");
        assertEquals(string(R.string.PlanningCode), ShadowToast.getTextOfLatestToast());
        enter("NO-SUCH-CODE");
        // For an unknown code, the server's reason is appended to the failure toast, and nothing
        // is stored in PlanningCode.
        String failure = "获取用户信息失败!unknown activation code";
        assertTrue(host.runUntil(() -> failure.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("", pref("PlanningCode"));
        assertEquals(PlanningCodeActivity.class, host.top().getClass());
    }

    @Test
    public void noReplyWithinEightSecondsGivesTimeOut() throws IOException {
        // A server that takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            // Port 0 lets the system pick a free port. Pointing businessserverIp at it makes the
            // userinfo request connect and then get no answer.
            ServiceData.getInstance().updateInitData("{\"data\":{\"businessserverIp\":\"127.0.0.1:" + silent.getLocalPort() + "\"}}");
            enter("DEMO-SEARCH");
            // After 8000 ms, the timeout toast must appear within a further 3000 ms, and the
            // screen stays in front. The finally block resets the shared init data so that later
            // tests do not use this address.
            host.run(8000);
            assertTrue(host.runUntil(() -> string(R.string.TimeOut).equals(ShadowToast.getTextOfLatestToast()), 3000));
            assertEquals(PlanningCodeActivity.class, host.top().getClass());
        } finally {
            ServiceData.getInstance().updateInitData("{}");
        }
    }
}
