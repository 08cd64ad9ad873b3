/*
 * Static helper that builds a TextView with centred text, a fixed text colour and a 14sp size, and
 * gives it layout params from Utils.setParams with two zeros and a 124 by 32 dp size converted to
 * pixels.
 */
package com.melletor.speaker.music.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.melletor.speaker.R;
import com.melletor.speaker.util.SystemUtils;
import com.melletor.speaker.util.Utils;

public class MusicPlayerView {

	/**
	 * 生成一个TextView
	 */
	public static TextView createTextView(Context context) {
		TextView textView = new TextView(context);

		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(context.getResources().getColor(R.color.main_ContactUs_text2));

		int width = SystemUtils.dpToPx(context, 124);
		int height = SystemUtils.dpToPx(context, 32);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setLayoutParams(Utils.setParams(0, 0, width, height));
		return textView;
	}

}
