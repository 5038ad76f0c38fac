/*
 * AnimationUtil's bounce animations call these: at shrink start, shrink end, regrowth end.
 */
package com.obdavex.core.listeners;

import android.view.View;

public interface AnimationListener {

    void afterAnimation(View view, int animationType);

    void beforeAnimation(View view, int animationType);

    void duringAnimation(View view, int animationType);
}
