// Stand-in for TwinklingRefreshLayout (lcodecore, not on Maven Central): told when a header's finish animation ends.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
