/*
 * Builds, entirely in code, the views for one recommendation card: an 88dp square cover image with
 * rounded corners, a translucent strip laid over its bottom edge holding a play icon and a
 * song-count label, and the name underneath. createRecommendView fills a card from a data bean,
 * while createPlaceView builds a card of the same width and spacing that holds only an empty
 * label. Each card gets its position as tag and a freshly generated view id. Each private helper
 * creates one child with fixed dp sizes and returns it for the caller to attach, so the nesting is
 * decided in createRecommendView and imgInterface.
 */
package com.melletor.speaker.music.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melletor.speaker.R;
import com.melletor.speaker.music.recommend.RecommendSongData;
import com.melletor.speaker.util.Utils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.melletor.speaker.util.SystemUtils.dpToPx;

public class RecommendView {


    public static LinearLayout createRecommendView(Context mContext,
                                                   int position,
                                                   RecommendSongData.DataBean mDataBean) {
        // The outer layout is vertical, so the image block added first sits above the name label
        // added second.
        LinearLayout contentLayout = createLinearLayout(mContext, position);

        contentLayout.setTag(position);
        // generateViewId returns an id not yet handed out by that call, so each card has its own
        // id, while the tag keeps the position passed in.
        int pag = View.generateViewId();
        contentLayout.setId(pag);


        RelativeLayout mRelativeLayout = imgInterface(mContext,
                mDataBean.getTotal(),
                mDataBean.getCoverurl());
        TextView textView = createTextView(mContext, mDataBean.getName());
        contentLayout.addView(mRelativeLayout);
        contentLayout.addView(textView);
        return contentLayout;

    }


    public static LinearLayout createPlaceView(Context mContext,
                                               int position,
                                               RecommendSongData.DataBean mDataBean) {
        // Uses the same width and left-margin rule as a full card, so it takes the same slot in
        // the sequence without any image or data.
        LinearLayout contentLayout = createLinearLayout(mContext, position);
        contentLayout.setTag(position);
        int pag = View.generateViewId();
        contentLayout.setId(pag);
        TextView textView = createTextView(mContext, "");
        contentLayout.addView(textView);
        return contentLayout;
    }

    private static LinearLayout createLinearLayout(Context mContext, int position) {
        LinearLayout contentLayout = new LinearLayout(mContext);
        float mWidth = dpToPx(mContext, 88);
        // Only cards after the first get spacing: position 0 (or any negative value) gives 0,
        // while position 1 or 5 gives 16dp, placing a gap before every card but the first.
        float mLeftMargin = position > 0 ? dpToPx(mContext, 16) : 0;

        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(Utils.setParamsByRecommend((int) mLeftMargin,
                0,
                (int) mWidth,
                WRAP_CONTENT));
        return contentLayout;
    }

    private static RelativeLayout imgInterface(Context mContext,
                                               String total,
                                               String coverurl) {
        RelativeLayout mRelativeLayout = createRelativeLayout(mContext);
        // The image must be added before the strip and its id read afterwards, since
        // RelativeLayout draws later children on top and the strip's ALIGN_BOTTOM rule needs that
        // id.
        ImageView imageView = createImageView(mContext, coverurl);
        mRelativeLayout.addView(imageView);
        LinearLayout linearLayout = createImgLinearLayout(mContext, imageView.getId());
        mRelativeLayout.addView(linearLayout);
        LinearLayout mPlayLayout = createPlayImgLinearLayout(mContext);
        linearLayout.addView(mPlayLayout);
        ImageView mimageView = createPlayImageView(mContext);
        mPlayLayout.addView(mimageView);
        // The label is the Total resource text, then total exactly as given, then the Song
        // resource text. Java concatenation turns a null total into the text "null" instead of
        // failing.
        TextView mSongSumTextView = createNumTextView(mContext,
                mContext.getResources().getString(R.string.Total)
                        + total
                        + mContext.getResources().getString(R.string.Song));
        linearLayout.addView(mSongSumTextView);
        return mRelativeLayout;
    }

    private static LinearLayout createPlayImgLinearLayout(Context mContext) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(Utils.setParamsByRecommend(0,
                0,
                WRAP_CONTENT,
                WRAP_CONTENT,
                1));
        return linearLayout;
    }

    private static ImageView createPlayImageView(Context mContext) {
        ImageView mimageView = new ImageView(mContext);
        mimageView.setImageDrawable(
                ContextCompat.getDrawable(mContext, R.drawable.play_bg));
        float mWidth = dpToPx(mContext, 12);
        int mLeft = dpToPx(mContext, 4);
        // A 12dp square icon with a 4dp left margin keeps it off the strip's left edge.
        mimageView.setLayoutParams(Utils.setParamsByRecommend(mLeft, 0, (int) mWidth, (int) mWidth));
        return mimageView;
    }


    private static TextView createNumTextView(Context mContext, String mTotal) {
        TextView mSongSumTextView = new TextView(mContext);
        mSongSumTextView.setTextColor(
                mContext.getResources().getColor(R.color.white));
        // Sizes in sp scale with the user's font setting. One line with an end ellipsis keeps a
        // long count inside the 20dp strip.
        mSongSumTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mSongSumTextView.setEllipsize(TextUtils.TruncateAt.END);
        mSongSumTextView.setMaxLines(1);
        mSongSumTextView.setGravity(Gravity.CENTER);
        mSongSumTextView.setText(mTotal);
        int mRight = dpToPx(mContext, 4);
        // The 4dp right margin keeps the count text off the strip's right edge, mirroring the play
        // icon's left margin.
        mSongSumTextView.setLayoutParams(setParams(0, 0, WRAP_CONTENT, WRAP_CONTENT, mRight));
        return mSongSumTextView;
    }

    private static LinearLayout createImgLinearLayout(Context mContext, int anchorId) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        float imgHeight = dpToPx(mContext, 20);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundColor(
                mContext.getResources().getColor(R.color.white40));
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Calls this class's own RelativeLayout version, not the Utils one. Full width and 20dp
        // high, bottom-aligned to the 88dp cover, it overlays the lowest 20dp of the image.
        linearLayout.setLayoutParams(setParamsByRecommend(0,
                0,
                MATCH_PARENT,
                (int) imgHeight,
                anchorId));
        return linearLayout;
    }

    private static ImageView createImageView(Context mContext,String coverurl){
        ImageView imageView = new ImageView(mContext);
        // Every card's image shares this fixed id. That still works because the strip's alignment
        // rule is resolved only among siblings in the same RelativeLayout.
        imageView.setId(R.id.RecommendImgId);
        RequestOptions requestOptions =
                new RequestOptions()
                        .transform
                                (new RoundedCorners(dpToPx(mContext, 10)));
        // Glide loads the cover in the background, shows the placeholder until the request
        // finishes, and rounds the corners by 10dp on the loaded image.
        Glide.with(mContext)
                .load(coverurl)
                .placeholder(R.mipmap.bg_2)
                .apply(requestOptions)
                .into(imageView);

        // The 88dp square matches the RelativeLayout created below and the card width, so the
        // cover fills its container exactly.
        int mHeight = dpToPx(mContext, 88);
        imageView.setLayoutParams(Utils.setParamsByRecommend(0, 0, mHeight, mHeight));
        return imageView;
    }


    private static RelativeLayout createRelativeLayout(Context mContext) {
        RelativeLayout mRelativeLayout = new RelativeLayout(mContext);
        // The container's size is fixed, not wrapped to content, so the strip's MATCH_PARENT width
        // resolves to 88dp.
        int mHeight = dpToPx(mContext, 88);
        mRelativeLayout.setLayoutParams(Utils.setParamsByRecommend(0, 0, mHeight, mHeight));
        return mRelativeLayout;
    }


    private static TextView createTextView(Context mContext, String songName) {
        TextView musicNameTextView = new TextView(mContext);
        musicNameTextView.setTextColor(
                mContext.getResources().getColor(R.color.default_text));
        musicNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        musicNameTextView.setEllipsize(TextUtils.TruncateAt.END);
        // Up to two lines of name, then an end ellipsis, at the card's 88dp width. The 6dp top
        // margin separates the name from the image block.
        musicNameTextView.setMaxLines(2);
        musicNameTextView.setGravity(Gravity.CENTER);
        musicNameTextView.setText(songName);
        float mWidth = dpToPx(mContext, 88);
        int mTop = dpToPx(mContext, 6);
        musicNameTextView.setLayoutParams(Utils.setParamsByRecommend(0, mTop, (int) mWidth, WRAP_CONTENT));
        return musicNameTextView;
    }


    // Relative layout params whose bottom edge is aligned with the view of the given id.
    public static RelativeLayout.LayoutParams setParamsByRecommend(int mLeftMargin,
                                                                   int mTopMargin, int mWidth,
                                                                   int mHeight, int anchorId) {
        // The MATCH_PARENT constructor sizes are placeholders and are always overwritten below.
        // anchorId must be the id of a sibling in the same RelativeLayout for the bottom alignment
        // to apply.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        mLayoutParams.width = mWidth;
        mLayoutParams.height = mHeight;
        mLayoutParams.leftMargin = mLeftMargin;
        mLayoutParams.topMargin = mTopMargin;
        mLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchorId);
        return mLayoutParams;
    }


    /**
     * LinearLayout params with left, top and right margins. The song-count label uses them so its
     * right margin takes effect inside the horizontal strip.
     */
    public static LinearLayout.LayoutParams setParams(int mLeftMargin,
                                                      int mTopMargin,
                                                      int mWidth,
                                                      int mHeight, int mRight) {

        // The MATCH_PARENT sizes given to the constructor are replaced by width and height
        // straight after.
        LinearLayout.LayoutParams mLayoutParams =
                new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutParams.width = mWidth;
        mLayoutParams.height = mHeight;
        mLayoutParams.leftMargin = mLeftMargin;
        mLayoutParams.topMargin = mTopMargin;
        mLayoutParams.rightMargin = mRight;
        return mLayoutParams;
    }

}
