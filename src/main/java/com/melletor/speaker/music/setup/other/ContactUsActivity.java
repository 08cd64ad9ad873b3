/*
 * Shows fixed contact details as a list of cards: two key/value entries of one kind followed by a
 * company-details entry of another kind, all built in code rather than loaded. initData fills
 * dataList, initProperty hands it to ContactUsAdapter, which picks a row layout by each entry's
 * class, and setListener wires both back controls to finish. initData must run before
 * initProperty, or the adapter would receive a null list.
 */
package com.melletor.speaker.music.setup.other;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.melletor.speaker.R;
import com.melletor.speaker.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactUsActivity extends Activity {

    /**
     * Holds both data classes in one list; the element's class, not its position, decides which
     * layout the adapter uses.
     */
    private List<Object> dataList;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        SystemUtils.setStatusBarTextColor(this);
        initData();
        initProperty();
        setListener();
    }

    private void initData() {
        dataList = new ArrayList<>();
        ContactUsData1 data1 = new ContactUsData1();
        data1.setTitle("售后维护");
        data1.setTextKey1("客服QQ");
        data1.setTextKey2("客服手机");
        data1.setTextValue1("10000001  10000002");
        data1.setTextValue2("13800000000");
        dataList.add(data1);

        data1 = new ContactUsData1();
        data1.setTitle("商务合作");
        data1.setTextKey1("电话&微信");
        data1.setTextKey2("客服邮箱");
        data1.setTextValue1("13800000000");
        data1.setTextValue2("support@shop.example");
        dataList.add(data1);

        // The last entry uses the second data class because it carries five key/value pairs
        // instead of two.
        ContactUsData2 data2 = new ContactUsData2();
        data2.setTitle("公司信息");
        data2.setNameKey("公司名称");
        data2.setNameValue("示例科技有限公司");
        data2.setPhoneKey("客服手机");
        data2.setPhoneValue("0000-00000000");
        data2.setWebKey1("官方网店");
        data2.setWebValue1("http://www.shop.example");
        data2.setWebKey2("品牌网站");
        data2.setWebValue2("http://www.vendor.example");
        data2.setAddressKey("公司地址");
        data2.setAddressValue("示例省示例市示例区示例路1号");
        dataList.add(data2);
    }

    private void initProperty() {
        listView = findViewById(R.id.ContactUsListView);
        ContactUsAdapter contactUsAdapter = new ContactUsAdapter(this, dataList);
        listView.setAdapter(contactUsAdapter);
    }

    private void setListener() {
        findViewById(R.id.backImg).setOnClickListener(
                (view) -> {
                    finish();
                }
        );
        findViewById(R.id.backView).setOnClickListener(
                (view) -> {
                    finish();
                }
        );
    }
}
