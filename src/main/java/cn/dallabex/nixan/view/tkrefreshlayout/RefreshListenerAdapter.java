package cn.dallabex.nixan.view.tkrefreshlayout;

/** What a TwinklingRefreshLayout tells when it is pulled far enough; callers override what they use. */
public abstract class RefreshListenerAdapter {

    /** Pulled down at the top of the list (or startRefresh); the caller ends it with finishRefreshing. */
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    /** Pulled up at the end of the list; the caller ends it with finishLoadmore. */
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
