/*
 * Checks BindDistrictActivity, which lists a terminal's groups from the StandIn server and binds
 * the terminal to the chosen row. open stores DeviceCode, starts the screen and waits for the list
 * adapter. bindRow selects a row, presses bind and waits for the expected toast. The tests then
 * read the requests the server logged, the DYLogin preference and whether the screen is finishing.
 */
package com.melletor.speaker.main.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.melletor.speaker.AppTest;
import com.melletor.speaker.Host;
import com.melletor.speaker.R;
import com.melletor.speaker.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Bind the terminal to a district (group). */
public class BindDistrictActivityTest extends AppTest {

    private BindDistrictActivity bind;
    private ListView list;

    /**
     * Each test passes its own DeviceCode, so its logged requests can be told apart from those of
     * other tests. populateItems makes the list build its row views, so that Host.texts and item
     * clicks see them.
     */
    private void open(String code) {
        pref("DeviceCode", code);
        bind = host.start(new Intent(Host.app(), BindDistrictActivity.class));
        list = bind.findViewById(R.id.BindDistrictListView);
        host.runUntil(() -> list.getAdapter() != null, 10000);
        shadowOf(list).populateItems();
    }

    private void bindRow(int row, String toast) {
        shadowOf(list).performItemClick(row);
        bind.findViewById(R.id.BindDistrictButton).performClick();
        // The bind reply arrives asynchronously, so the toast text is polled for up to 10000 ms
        // instead of being read at once.
        assertTrue(host.runUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void theChosenGroupIsBound() {
        open("10091");
        assertTrue(StandIn.requests("/api/group/listByTerminalId").contains(
                "/api/group/listByTerminalId terminalId=10091&pageNo=1&pageSize=10000"));
        // Row 0 is the extra none entry placed before the server's groups, so row 2 is the second
        // group, which is sent as groupId 40002 below.
        assertEquals("无 | Ground floor | First floor", Host.texts(list));
        bindRow(2, "绑定分区成功!");
        assertTrue(StandIn.requests("/api/group/addTerminal").contains("/api/group/addTerminal terminalId=10091&groupId=40002"));
        assertEquals("true", pref("DYLogin"));
        assertTrue(bind.isFinishing());
    }

    @Test
    public void theNoneRowIsTheRootAndCustomize28LeavesItOut() {
        open("10092");
        bindRow(0, "绑定分区成功!");
        // The none row binds the terminal to groupId 0.
        assertTrue(StandIn.requests("/api/group/addTerminal").contains("/api/group/addTerminal terminalId=10092&groupId=0"));
        assertTrue(bind.isFinishing());

        // With Customize set to 28, the none row is left out and the list holds only the server's
        // groups.
        pref("Customize", "28");
        open("10093");
        assertEquals("Ground floor | First floor", Host.texts(list));
    }

    @Test
    public void nothingChosenOrARefusedBindKeepsTheScreen() {
        open("10094");
        bind.findViewById(R.id.BindDistrictButton).performClick();
        assertEquals("请选择分区", ShadowToast.getTextOfLatestToast());
        // Emptying the server's groups file makes the bind fail. The finally block puts the file
        // back even if bindRow's assertion throws, so later tests still see the groups.
        String groups = StandIn.read("groups.txt");
        StandIn.write("groups.txt", "");
        try {
            bindRow(1, "绑定分区失败!unknown group");
        } finally {
            StandIn.write("groups.txt", groups);
        }
        // A refused bind leaves DYLogin unset, which pref reads back as the empty string.
        assertEquals("", pref("DYLogin"));
        assertFalse(bind.isFinishing());
        // the loading dialog closes with the refusal
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
