// Replacement for com.roughike.bottombar.OnTabSelectListener, written for this project from the app's calls; not the original library.
package com.roughike.bottombar;

import androidx.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
