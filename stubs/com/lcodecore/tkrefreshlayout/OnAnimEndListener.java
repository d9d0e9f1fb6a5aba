// Stand-in for the TwinklingRefreshLayout library's OnAnimEndListener: told when the header's finish
// animation is over.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
