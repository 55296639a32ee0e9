// Replacement for SmartRefreshLayout's RefreshLayout interface (the library is support-library
// based and can't run beside AndroidX): the layout as its listeners receive it.
package com.scwang.smart.refresh.layout.api;

/**
 * The library's interface has many more members.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
