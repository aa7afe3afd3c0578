/*
 * Maps player scaling modes to integer flags and display labels; each constant reports its label
 * through getName and its flag through getFlag, and getQualityNameByFlag turns a flag back into a
 * constant.
 */
package com.easefun.polyvsdk.live;

public enum PolyvLivePlayerScreenSize {
    AR_ASPECT_FIT_PARENT(0) {
        @Override
        public String getName() {
            return arAspectFitParent;
        }
    },
    AR_ASPECT_FILL_PARENT(1) {
        @Override
        public String getName() {
            return arAspectFillParent;
        }
    },
    AR_ASPECT_WRAP_CONTENT(2) {
        @Override
        public String getName() {
            return arAspectWrapContent;
        }
    },
    /**
     * Flag 3 has no constant, so the 16:9 mode uses 4.
     */
    AR_16_9_FIT_PARENT(4) {
        @Override
        public String getName() {
            return ar16_9FitParent;
        }
    },
    AR_4_3_FIT_PARENT(5) {
        @Override
        public String getName() {
            return ar4_3FitParent;
        }
    };

    /**
     * getName reads these static fields on each call, so assigning new text here changes every
     * later label.
     */
    public static String arAspectFitParent = "比例缩放";
    public static String arAspectFillParent = "充满父窗";
    public static String arAspectWrapContent = "匹配内容";
    public static String ar16_9FitParent = "16:9";
    public static String ar4_3FitParent = "4:3";

    public abstract String getName();

    private final int flag;

    PolyvLivePlayerScreenSize(int flag) {
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Returns null for any flag without a constant, such as 3 or a negative value; for example, 5
     * yields AR_4_3_FIT_PARENT.
     */
    public static PolyvLivePlayerScreenSize getQualityNameByFlag(int flag) {
        switch (flag) {
            case 0:
                return AR_ASPECT_FIT_PARENT;
            case 1:
                return AR_ASPECT_FILL_PARENT;
            case 2:
                return AR_ASPECT_WRAP_CONTENT;
            case 4:
                return AR_16_9_FIT_PARENT;
            case 5:
                return AR_4_3_FIT_PARENT;
            default:
                return null;
        }
    }
}
