package cn.ixtanix.ticketbusiness.uikit.irecycler;

import android.view.View;

/**
 * 上拉加载更多监听
 */
public interface OnLoadMoreListener {

    /**
     * Load more
     */
    public void onLoadMore(View loadMoreView);

}
