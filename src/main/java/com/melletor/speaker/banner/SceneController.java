/*
 * Builds the Android views for signage scene elements: a centred text label, or a clock that shows
 * date and time. Both creators hand the element to setParams. setParams turns the element's
 * integer width, height, x and y strings into RelativeLayout sizes and margins, scaled by the
 * caller's w and h factors. Each creator returns null when it has nothing to build from.
 */
package com.melletor.speaker.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.melletor.speaker.data.DigitalSignageData;

public class SceneController {

    /**
     * Returns null when the element or its text data is null. Color.parseColor throws
     * IllegalArgumentException for a colour string it cannot parse, so a bad font or background
     * colour fails the whole call.
     */
    public static TextView createTextView(Context activity, DigitalSignageData.SceneListBean.ElementlistBean bean, float w, float h) {
        if (bean == null)
            return null;
        DigitalSignageData.SceneListBean.ElementlistBean.TxtDataBean txtData = bean.getTxtData();
        if (txtData == null)
            return null;
        TextView textView = new TextView(activity);
        RelativeLayout.LayoutParams params = setParams(bean, w, h);
        textView.setLayoutParams(params);
        textView.setText(txtData.getText());
        textView.setTextColor(Color.parseColor(txtData.getFontcolor()));
        textView.setBackgroundColor(Color.parseColor(txtData.getFontbackgroundcolor()));
        textView.setGravity(Gravity.CENTER);// 设置文本居中
        return textView;
    }

    public static TextClock createTextClock(Context activity, DigitalSignageData.SceneListBean.ElementlistBean bean, float w, float h) {
        if (bean == null)
            return null;
        TextClock textClock = new TextClock(activity);
        RelativeLayout.LayoutParams params = setParams(bean, w, h);
        textClock.setLayoutParams(params);
        textClock.setGravity(Gravity.CENTER);// 设置文本居中
        // The same pattern is set for both the 24-hour and 12-hour formats, so the display does
        // not change with the device's 24-hour setting.
        textClock.setFormat24Hour("yyyy-MM-dd HH:mm:ss");
        textClock.setFormat12Hour("yyyy-MM-dd HH:mm:ss");
        return textClock;
    }

    /**
     * Each coordinate is parsed with Integer.parseInt, which throws NumberFormatException on blank
     * or non-integer text. Example: bean w "200" with factor w 1.5 gives width 300, and bean x
     * "10" gives leftMargin 15. The cast to int truncates, so 0.9 becomes 0.
     */
    private static RelativeLayout.LayoutParams setParams(DigitalSignageData.SceneListBean.ElementlistBean bean, float w, float h) {
        float width = Integer.parseInt(bean.getW());
        float height = Integer.parseInt(bean.getH());
        float x = Integer.parseInt(bean.getX());
        float y = Integer.parseInt(bean.getY());

        // The MATCH_PARENT values are only placeholders and are overwritten by the four
        // assignments below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.width = (int) (width * w);
        params.height = (int) (height * h);
        params.leftMargin = (int) (x * w);
        params.topMargin = (int) (y * h);
        return params;
    }
}
