/*
 * Checks UserLoginActivity, where a terminal is registered under a shop name. The first test
 * reaches it from MainActivity when the server's init reply names no shop, and registers; this
 * leads on to BindDistrictActivity. The second test tries missing fields and a refused name, each
 * answered by a toast while the screen stays open, and then closes it with back.
 */
package com.melletor.speaker.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.R;
import com.melletor.speaker.StandIn;
import com.melletor.speaker.main.MainActivity;
import com.melletor.speaker.task.TaskSingle;
import com.melletor.speaker.util.SystemUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login or rename the shop. */
public class UserLoginActivityTest extends AppTest {

    /**
     * Reads the current text of the EditText with the given id on the login screen.
     */
    private static String text(UserLoginActivity login, int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    @Test
    public void aTerminalWithoutShopIsAskedToLoginAndRegisterOpensTheDistricts() {
        // The server knows no shop for this terminal: its init reply makes the main screen open the login (1001).
        StandIn.trs("shopname", "");
        // TaskSingle is a shared instance. Clearing its login flag lets MainActivity open the
        // login screen even if an earlier test already showed it.
        TaskSingle.getInstance().setLoginInterface(false); // as in a new process: no login screen shown yet
        try {
            pref("DeviceCode", "10088");
            pref("PlanningCode", "DEMO-LOGIN");
            host.start(new Intent(Host.app(), MainActivity.class));
            // The login screen is opened from the init reply, so up to 20000 ms are allowed.
            host.runUntil(() -> host.top() instanceof UserLoginActivity, 20000);
            UserLoginActivity login = (UserLoginActivity) host.top();
            // The form is prefilled from the DeviceCode and PlanningCode preferences.
            assertEquals("10088", text(login, R.id.UsrLoginDeviceId));
            assertEquals("DEMO-LOGIN", text(login, R.id.UsrLoginBindCode));
            ((EditText) login.findViewById(R.id.UsrLoginShopName)).setText("New Shop");
            login.findViewById(R.id.UsrLoginButton).performClick();
            assertTrue(host.runUntil(() -> host.top() instanceof BindDistrictActivity, 10000));
            // The full request lists every field the form sends, and most of them are empty here.
            // The ip comes from SystemUtils.getIP, so the expected string follows the machine the
            // test runs on.
            assertTrue(StandIn.requests("/api/terminal/register").contains("/api/terminal/register id=10088&shopName=New Shop"
                    + "&bindCode=DEMO-LOGIN&softCode=PEAPPhone&softVersion=202311221&hardVersion=robolectric&volume=&videoWhirl="
                    + "&wifiName=&wifiPassword=&ip=" + SystemUtils.getIP(Host.app()) + "&netInfo=&longitude=&latitude=&address=&country=&province=&city=&region=&payobjec="));
        } finally {
            // Restores the shop name so that later tests see a terminal that has a shop.
            StandIn.trs("shopname", "Demo Shop");
        }
    }

    @Test
    public void missingInputOrARefusedNameKeepsTheScreenAndBackClosesIt() {
        UserLoginActivity login = host.start(new Intent(Host.app(), UserLoginActivity.class));
        // With no DeviceCode stored, the terminal number is missing and the button is refused at
        // once.
        login.findViewById(R.id.UsrLoginButton).performClick();
        assertEquals(Host.app().getString(R.string.GetNumberFailed), ShadowToast.getTextOfLatestToast());

        pref("DeviceCode", "10089");
        login = host.start(new Intent(Host.app(), UserLoginActivity.class));
        ((EditText) login.findViewById(R.id.UsrLoginBindCode)).setText("DEMO-LOGIN");
        // With a device code and a bind code but no shop name, the input prompt is shown instead
        // of a request.
        login.findViewById(R.id.UsrLoginButton).performClick();
        assertEquals(Host.app().getString(R.string.inputCode), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.UsrLoginShopName)).setText("Closed Shop");
        login.findViewById(R.id.UsrLoginButton).performClick();
        // The server's reason for refusing the name follows the loginFail text in the toast.
        String refused = Host.app().getString(R.string.loginFail) + "shop name refused";
        assertTrue(host.runUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(login, host.top());

        // The back view finishes the screen.
        login.findViewById(R.id.backView).performClick();
        assertTrue(login.isFinishing());
    }
}
