/*
 * Stand-in for the XBanner library (com.stx.xhb.androidx), for this build, written from the app's
 * calls.
 */
package com.stx.xhb.androidx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.androidx.entity.BaseBannerInfo;
import com.stx.xhb.androidx.holder.HolderCreator;
import com.stx.xhb.androidx.holder.ViewHolder;
import com.stx.xhb.androidx.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner that pages its items in a ViewPager, page views coming from the item holders (or from
 * one layout and the XBannerAdapter), and moves on by itself every autoPlayTime ms while autoplay
 * is on. Page listeners get item positions (0 to item count - 1). With hand loop on, swiping past
 * the last item goes on to the first.
 */
public class XBanner extends FrameLayout {

    /** In hand-loop mode the pager holds the items this many times over, starting in the middle. */
    private static final int LOOP_ROUNDS = 1000;

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final BannerPager mPager;
    private final LinearLayout mPoints;
    private ImageView mPlaceholder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private List<? extends BaseBannerInfo> mData = new ArrayList<>();
    private HolderCreator mHolderCreator;
    private final SparseArray<ViewHolder> mHolders = new SparseArray<>();
    private int mLayoutId;
    private XBannerAdapter mBannerAdapter;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    private boolean mAutoPlayAble = true;
    private boolean mAutoPlaying;
    private int mAutoPlayTime = 5000;
    private boolean mHandLoop;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (!mAutoPlaying || getRealCount() < 2) {
                return;
            }
            int next = mPager.getCurrentItem() + 1;
            if (next >= mPager.getAdapter().getCount()) {
                mPager.setCurrentItem(startItem(), false);
            } else {
                mPager.setCurrentItem(next, true);
            }
            // Scheduled after the move, so an interval set by the page listener applies.
            scheduleAutoPlay();
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    /**
     * Only FrameLayout reads attrs here. This stub applies none of XBanner's own XML attributes
     * (autoplay, interval, indicator look), unlike the library, which reads them in its
     * constructor.
     */
    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new BannerPager(context);
        mPager.setAdapter(new BannerAdapter());
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mPageChangeListener != null && getRealCount() > 0) {
                    mPageChangeListener.onPageScrolled(position % getRealCount(), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (getRealCount() == 0) {
                    return;
                }
                int realPosition = position % getRealCount();
                updatePoints(realPosition);
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageSelected(realPosition);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mPageChangeListener != null) {
                    mPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mPoints = new LinearLayout(context);
        mPoints.setOrientation(LinearLayout.HORIZONTAL);
        int margin = dp(8);
        LayoutParams pointsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        pointsParams.bottomMargin = margin;
        addView(mPoints, pointsParams);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private int getRealCount() {
        return mData == null ? 0 : mData.size();
    }

    /** The pager page of item 0 that autoplay and setBannerCurrentItem start from. */
    private int startItem() {
        int count = getRealCount();
        return isLooping() ? count * (LOOP_ROUNDS / 2) : 0;
    }

    private boolean isLooping() {
        return mHandLoop && getRealCount() > 1;
    }

    /** Pages made by the holders the creator gives. */
    public void setBannerData(List<? extends BaseBannerInfo> data, HolderCreator holderCreator) {
        mHolderCreator = holderCreator;
        mLayoutId = 0;
        setData(data);
    }

    /** Pages inflated from layoutId and filled by the adapter set with loadImage. */
    public void setBannerData(int layoutId, List<? extends BaseBannerInfo> data) {
        mHolderCreator = null;
        mLayoutId = layoutId;
        setData(data);
    }

    private void setData(List<? extends BaseBannerInfo> data) {
        mData = data == null ? new ArrayList<BaseBannerInfo>() : data;
        mHolders.clear();
        refresh();
        if (mPlaceholder != null) {
            mPlaceholder.setVisibility(getRealCount() == 0 ? VISIBLE : GONE);
        }
        if (mAutoPlayAble) {
            startAutoPlay();
        }
    }

    private void refresh() {
        mPager.getAdapter().notifyDataSetChanged();
        mPager.setCurrentItem(startItem(), false);
        buildPoints();
        updatePoints(0);
    }

    /** Fills each page made from the layout; pages made before this are made again. */
    public void loadImage(XBannerAdapter adapter) {
        mBannerAdapter = adapter;
        if (getRealCount() > 0) {
            mPager.getAdapter().notifyDataSetChanged();
        }
    }

    /** An image shown while the banner has no items. */
    public void setBannerPlaceholderImg(int resId, ImageView.ScaleType scaleType) {
        if (mPlaceholder == null) {
            mPlaceholder = new ImageView(getContext());
            addView(mPlaceholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mPlaceholder.setImageResource(resId);
        mPlaceholder.setScaleType(scaleType);
        mPlaceholder.setVisibility(getRealCount() == 0 ? VISIBLE : GONE);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setPageTransformer(Transformer transformer) {
        mPager.setPageTransformer(false, transformer);
    }

    /** Turns autoplay on (starting it) or off (stopping it). */
    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        if (autoPlayAble) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    /** The time each item stays, in ms; a running autoplay counts it from now. */
    public void setAutoPlayTime(int autoPlayTime) {
        mAutoPlayTime = autoPlayTime;
        if (mAutoPlaying) {
            scheduleAutoPlay();
        }
    }

    public void startAutoPlay() {
        if (!mAutoPlayAble || getRealCount() < 2) {
            stopAutoPlay();
            return;
        }
        mAutoPlaying = true;
        scheduleAutoPlay();
    }

    public void stopAutoPlay() {
        mAutoPlaying = false;
        mHandler.removeCallbacks(mAutoPlayTask);
    }

    private void scheduleAutoPlay() {
        mHandler.removeCallbacks(mAutoPlayTask);
        if (mAutoPlaying && isAttachedToWindow()) {
            mHandler.postDelayed(mAutoPlayTask, mAutoPlayTime);
        }
    }

    /** Swiping past the last item goes on to the first (and back). */
    public void setHandLoop(boolean handLoop) {
        if (mHandLoop != handLoop) {
            mHandLoop = handLoop;
            refresh();
        }
    }

    /** Shows the given item at once. */
    public void setBannerCurrentItem(int position) {
        int count = getRealCount();
        if (count == 0) {
            return;
        }
        mPager.setCurrentItem(startItem() + position % count, false);
    }

    public void setPointsIsVisible(boolean visible) {
        mPoints.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAllowUserScrollable(boolean allow) {
        mPager.mUserScrollable = allow;
    }

    /** Clip-children mode shows the edges of the neighbouring items beside the current one. */
    public void setIsClipChildrenMode(boolean clipChildrenMode) {
        setClipChildren(!clipChildrenMode);
        LayoutParams params = (LayoutParams) mPager.getLayoutParams();
        int side = clipChildrenMode ? dp(30) : 0;
        params.leftMargin = side;
        params.rightMargin = side;
        mPager.setLayoutParams(params);
        mPager.setPageMargin(clipChildrenMode ? dp(10) : 0);
    }

    /** The pager's over-scroll mode (View.OVER_SCROLL_*). */
    public void setSlideScrollMode(int slideScrollMode) {
        mPager.setOverScrollMode(slideScrollMode);
    }

    private void buildPoints() {
        mPoints.removeAllViews();
        int count = getRealCount();
        if (count < 2) {
            return;
        }
        int size = dp(6);
        for (int i = 0; i < count; i++) {
            View point = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            point.setBackground(dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            mPoints.addView(point, params);
        }
    }

    private void updatePoints(int current) {
        for (int i = 0; i < mPoints.getChildCount(); i++) {
            GradientDrawable dot = (GradientDrawable) mPoints.getChildAt(i).getBackground();
            dot.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }

    private View createPage(ViewGroup container, int position) {
        BaseBannerInfo item = mData.get(position);
        View page;
        if (mHolderCreator != null) {
            int viewType = mHolderCreator.getViewType(position);
            ViewHolder holder = mHolders.get(viewType);
            if (holder == null) {
                holder = mHolderCreator.createViewHolder(position);
                mHolders.put(viewType, holder);
            }
            page = LayoutInflater.from(getContext()).inflate(holder.getLayoutId(), container, false);
            holder.onBind(page, item, position);
        } else {
            page = LayoutInflater.from(getContext()).inflate(mLayoutId, container, false);
        }
        if (mBannerAdapter != null) {
            mBannerAdapter.loadBanner(this, item, page, position);
        }
        return page;
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isLooping() ? getRealCount() * LOOP_ROUNDS : getRealCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = createPage(container, position % getRealCount());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // After new data every page is made again.
            return POSITION_NONE;
        }
    }

    /** A ViewPager whose swiping can be switched off. */
    private static class BannerPager extends ViewPager {

        boolean mUserScrollable = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mUserScrollable && super.onInterceptTouchEvent(ev);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mUserScrollable && super.onTouchEvent(ev);
        }
    }
}
