package com.melletor.speaker;

import com.melletor.speaker.persistence.jchsql.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A test of the app as Android runs it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Host host;

    @Before
    public void startHost() {
        StandIn.server();
        // The stand-in answers that the membership has expired; the tests' shop has paid.
        StandIn.trs("expStatus", "1");
        host = new Host();
    }

    @After
    public void closeHost() {
        host.close();
    }

    protected static void pref(String key, String value) {
        SharedPreferencesUtil.saveDataByKey(Host.app(), key, value);
    }

    protected static String pref(String key) {
        return SharedPreferencesUtil.getDataByKey(Host.app(), key);
    }
}
