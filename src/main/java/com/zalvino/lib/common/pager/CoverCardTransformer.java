/*
 * Per-page transform: the page coming in from the right is held in place, scaled up and faded in,
 * while all other pages keep their normal slide.
 */
package com.zalvino.lib.common.pager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 卡片覆盖式翻页：当前页正常滑出，下一页留在原处、由小变大地被“揭开”。
 * 配合 setPageTransformer(true, ...) 使用（右边的页绘制在下面）。
 */
public class CoverCardTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        if (position > 0 && position < 1) {
            // 右边正在露出的页：抵消滑动位移停在原处，随进度放大、变实
            page.setTranslationX(-page.getWidth() * position);
            // Scale goes from 0.9 to 1 as position falls from 1 to 0; for example, position 0.5
            // gives scale 0.95 and alpha 0.5.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1 - position);
        } else {
            // 当前页与左边滑出的页按正常方式摆放；完全离屏的页隐藏
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
            page.setAlpha(position <= -1 || position >= 1 ? 0 : 1);
        }
    }
}
