/*
 * Stand-in for the XBanner library (com.stx.xhb.androidx), for this build, written from the app's
 * calls.
 */
package com.stx.xhb.androidx.transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * How pages change while the banner slides. position is the page's offset from the centre: 0
 * shown, -1 one page to the left, 1 one page to the right.
 */
public enum Transformer implements ViewPager.PageTransformer {

    /** The outgoing page fades out as the incoming one fades in. */
    Alpha {
        @Override
        public void transformPage(View page, float position) {
            page.setAlpha(visible(position) ? 1 - Math.abs(position) : 0);
        }
    },

    /** Pages shrink as they move away from the centre. */
    Scale {
        @Override
        public void transformPage(View page, float position) {
            float scale = visible(position) ? 1 - 0.25f * Math.abs(position) : 0.75f;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    },

    /** Pages shrink and fade as they move away from the centre. */
    ZoomFade {
        @Override
        public void transformPage(View page, float position) {
            float offset = visible(position) ? Math.abs(position) : 1;
            page.setScaleX(1 - 0.2f * offset);
            page.setScaleY(1 - 0.2f * offset);
            page.setAlpha(1 - offset);
        }
    },

    /** The outgoing page stays in place, shrinking, while the incoming one slides over it. */
    OverLap {
        @Override
        public void transformPage(View page, float position) {
            if (position <= 0 && position > -1) {
                page.setTranslationX(-position * page.getWidth());
                page.setScaleX(1 + 0.2f * position);
                page.setScaleY(1 + 0.2f * position);
                page.setTranslationZ(-1);
            } else {
                page.setTranslationX(0);
                page.setScaleX(1);
                page.setScaleY(1);
                page.setTranslationZ(0);
            }
        }
    };

    private static boolean visible(float position) {
        return position > -1 && position < 1;
    }
}
