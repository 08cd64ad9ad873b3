/*
 * Builds the settings menu as a list of text labels, some shown or hidden by Utils.isCustomize
 * checks, and opens the matching screen when a row is tapped. addData fills dataList, SetupAdapter
 * renders it, and the click listener reads the tapped label back from the same list to choose an
 * action. Because rows are matched by their text, each label added in addData must equal the
 * string tested in the click listener.
 */
package com.melletor.speaker.music.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.melletor.speaker.R;
import com.melletor.speaker.main.login.BindDistrictActivity;
import com.melletor.speaker.main.login.UserLoginActivity;
import com.melletor.speaker.music.setup.other.ContactUsActivity;
import com.melletor.speaker.music.setup.other.ProblemFeedbackActivity;
import com.melletor.speaker.music.setup.other.SetVolumeActivity;
import com.melletor.speaker.util.SystemUtils;
import com.melletor.speaker.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class SetupActivity extends Activity {
    /**
     * Labels in display order; the adapter holds this same list, so it must be filled before the
     * adapter is built.
     */
    private List<String> dataList;

    private ListView setupListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        initProperty();
    }

    private void initProperty() {
        SystemUtils.setStatusBarTextColor(this);
        initListener();
        // Runs before the adapter is created, since SetupAdapter keeps this list and its size sets
        // the row count.
        addData();
        setupListView = findViewById(R.id.setup_ListView);
        SetupAdapter setupAdapter = new SetupAdapter(this, dataList);
        setupListView.setAdapter(setupAdapter);

        // Dispatch goes by label, not position, because positions shift with the flags: with "19"
        // false and "17" false the feedback row sits at position 2, but with "19" true it moves to
        // 3.
        setupListView.setOnItemClickListener((parent, view, position, id) -> {
            if (dataList != null) {
                String itemText = dataList.get(position);
                if ("隐私政策".equals(itemText)) {
                    Intent intent = new Intent(this, PrivacyActivity.class);
                    startActivity(intent);
                } else if ("用户协议".equals(itemText)) {
                    Intent intent = new Intent(this, UserProtocolActivity.class);
                    startActivity(intent);
                } else if ("音量调节".equals(itemText)) {
                    Intent intent = new Intent(this, SetVolumeActivity.class);
                    startActivity(intent);
                } else if ("问题反馈".equals(itemText)) {
                    Intent intent = new Intent(this, ProblemFeedbackActivity.class);
                    startActivity(intent);
                } else if ("联系我们".equals(itemText)) {
                    Intent intent = new Intent(this, ContactUsActivity.class);
                    startActivity(intent);
                } else if ("登录/修改店铺名称".equals(itemText)) {
                    Intent intent = new Intent(this, UserLoginActivity.class);
                    startActivity(intent);
                } else if ("更换分区".equals(itemText)) {
                    Intent intent = new Intent(this, BindDistrictActivity.class);
                    startActivity(intent);
                } else if ("程序进入后台运行".equals(itemText)) {
                    // Sends the whole task to the background without finishing this activity.
                    moveTaskToBack(true);
                }
            }
        });
    }

    private void addData() {
        dataList = new ArrayList<>();
        dataList.add("隐私政策");
        dataList.add("用户协议");

        // The volume row is added only when this check is true, unlike the rows below that appear
        // when their check is false; the last row again needs a true result.
        if (Utils.isCustomize("19")) {
            dataList.add("音量调节");
        }

        if (!Utils.isCustomize("17")) {
            dataList.add("问题反馈");
        }

        if (!Utils.isCustomize("16")) {
            dataList.add("联系我们");
        }

        if (!Utils.isCustomize("8")) {
            dataList.add("登录/修改店铺名称");
        }

        if (!Utils.isCustomize("9")) {
            dataList.add("更换分区");
        }

        if (Utils.isCustomize("37")) {
            dataList.add("程序进入后台运行");
        }
    }

    private void initListener() {
        findViewById(R.id.backView).setOnClickListener(
                (view) -> {
                    finish();
                }
        );
        findViewById(R.id.backImg).setOnClickListener(
                (view) -> {
                    finish();
                }
        );
    }
}
