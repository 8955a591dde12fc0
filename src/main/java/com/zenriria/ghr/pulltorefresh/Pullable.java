package com.zenriria.ghr.pulltorefresh;

/**
 * 例如，ScrollView包含一个子View，要判断是否滑动到底部，
 * 只需要判断 getScrollY()和getHeight()之和是否等于子View的高度即可。在滑到底部时，
 * 就可以认为ScrollView可以上拉了。由此可见，当子View的高度比ScrollView还小时，即使滑到了顶部，
 * 也可以上拉，当然，这种情况下执行加载更多就毫无意义，因此，对于这种情况需要另外考虑。类似的，其它的View也有类似情况。那么，显然“是否可以上拉”、“是否可以下拉”对于ScrollView、ListView等就需要单独实现了
 */
public interface Pullable {
	/**
	 * 判断是否可以下来，说通俗点就是，如果你的子控件滑动到最顶部，就可以下拉刷新了
	 */
	boolean canPullDown();

	/**
	 *判断是否可以上拉，说通俗点就是，如果你的子控件滑动到最底部，就可以上拉加载更多了
	 */
	boolean canPullUp();

}
