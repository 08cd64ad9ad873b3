/*
 * Drives the shop-name search login that PlanningCodeActivity opens for the activation code
 * DEMO-SEARCH. Typing a name sends a find request, and its reply fills the list; choosing a row
 * copies that shop's name into the field. The login button then registers the terminal under that
 * shop and opens MainActivity. The tests check the logged server requests, the stored preferences
 * and the toasts.
 */
package com.melletor.speaker.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.R;
import com.melletor.speaker.StandIn;
import com.melletor.speaker.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shop-name search login, reached with an activation code of customize 25. */
public class LoginActivityTest extends AppTest {

    private LoginActivity login;
    private EditText name;
    private ListView list;

    /**
     * Storage is granted first so the activation screen does not stop to ask for it. The test then
     * waits up to 10000 ms for the shop login to come to the front.
     */
    private void openWithActivationCode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlanningCodeActivity planning = host.start(new Intent(Host.app(), PlanningCodeActivity.class));
        ((EditText) planning.findViewById(R.id.Planning_EditText)).setText("DEMO-SEARCH");
        planning.findViewById(R.id.Planning_Button).performClick();
        host.runUntil(() -> host.top() instanceof LoginActivity, 10000);
        login = (LoginActivity) host.top();
        name = login.findViewById(R.id.loginShopName);
        list = login.findViewById(R.id.LoginListView);
    }

    /**
     * Sets the search text and waits until the adapter holds exactly the expected number of
     * matches, so a reply to an earlier search cannot pass the check.
     */
    private void type(String text, int matches) {
        name.setText(text);
        assertTrue(host.runUntil(() -> list.getAdapter().getCount() == matches, 10000));
    }

    @Test
    public void aListedShopRegistersAndOpensTheMainScreen() {
        openWithActivationCode();
        type("Demo", 2);
        shadowOf(list).populateItems();
        assertEquals("Demo Shop | Demo Bakery", Host.texts(list));
        // Clicking row 1 copies that row's shop name into the name field, which the next line
        // checks.
        shadowOf(list).performItemClick(1);
        assertEquals("Demo Bakery", name.getText().toString());
        // Half a second lets any search started by the changed name text settle before login is
        // pressed.
        host.run(500);
        login.findViewById(R.id.loginButton).performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 20000));
        // The register request begins with id 30002, the chosen shop's id, and that id is then
        // stored as DeviceCode.
        assertTrue(StandIn.requests("/api/terminal/register").get(0)
                .startsWith("/api/terminal/register id=30002&shopName=Demo Bakery&bindCode=DEMO-SEARCH&softCode=PEAPPhone&"));
        assertEquals("true", pref("DYLogin"));
        assertEquals("30002", pref("DeviceCode"));
        assertTrue(ShadowToast.showedToast(Host.app().getString(R.string.loginSucceed)));
    }

    @Test
    public void theSearchReplyFillsTheListOnTheMainThread() throws InterruptedException {
        openWithActivationCode();
        name.setText("Demo");
        long end = System.currentTimeMillis() + 10000;
        // Polls in real time instead of running the looper. The find request goes out and its
        // reply arrives on a background thread while main-thread messages stay queued. The wait
        // gives up after 10000 ms.
        while (StandIn.requests("/api/terminal/find").isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(1000); // the reply has come in; the main looper has not run
        // Because the main looper has not run, the list must still be empty: the reply may not
        // touch the adapter from the network thread.
        assertEquals(0, list.getAdapter().getCount());
        // Only once host runs the main thread do the two matches reach the list.
        assertTrue(host.runUntil(() -> list.getAdapter().getCount() == 2, 10000));
    }

    @Test
    public void anEmptyOrUnlistedNameIsNotRegistered() {
        openWithActivationCode();
        // An empty name is refused with a toast before any request is made.
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        type("Demo", 2);
        // A name with no match empties the list, and the find request is still logged with the
        // userid 20001 that came with the activation code.
        type("Nowhere", 0);
        assertTrue(StandIn.requests("/api/terminal/find").contains(
                "/api/terminal/find userid=20001&softCode=PEAPPhone&name=Nowhere&findtype=1"));
        // With no listed shop chosen, no user id is known. Login is refused, nothing is
        // registered, DYLogin stays empty and the screen stays in front.
        login.findViewById(R.id.loginButton).performClick();
        assertEquals("用户ID获取失败，请选择店铺名称！", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.requests("/api/terminal/register").stream().noneMatch(r -> r.contains("shopName=Nowhere")));
        assertEquals("", pref("DYLogin"));
        assertEquals(LoginActivity.class, host.top().getClass());
    }
}
