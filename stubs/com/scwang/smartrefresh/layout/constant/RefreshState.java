// Stand-in for SmartRefreshLayout's RefreshState (outside library).
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing
}
