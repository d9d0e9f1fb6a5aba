/*
 * Wraps the library's TwinklingRefreshLayout so that, once inflated, it carries the project's own
 * header and footer views, fixed heights and a preset mix of enabled features. Pull events from
 * the library reach an internal adapter. The adapter forwards refresh and load-more to a single
 * RefreshListener held in a field, passing this layout as the argument. Callers may set that
 * listener at any time and end each operation through finishRefreshing or finishLoadmore.
 */
package com.belrivo.framework.view.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.belrivo.framework.view.refresh.footer.BottomRefreshView;
import com.belrivo.framework.view.refresh.header.TopRefreshView;

/**
 * 封装的TwinklingRefreshLayout
 *
 */
public class CustomTwinklingRefreshLayout extends TwinklingRefreshLayout {
	/**
	 * 下拉刷新、上拉加载的listener
	 */
	private RefreshListener mRefreshListener;
	
	/**
	 * 构造函数
	 * @param context 上下文对象
	 */
	public CustomTwinklingRefreshLayout(Context context) {
		super(context);
	}
	
	/**
	 * 构造函数
	 * @param context 上下文对象
	 * @param attrs AttributeSet
	 */
	public CustomTwinklingRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 构造函数
	 * @param context 上下文对象
	 * @param attrs AttributeSet
	 * @param defStyleAttr 默认主题文件中的属性
	 */
	public CustomTwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Setup runs here rather than in the constructors, so it happens after XML inflation; the
		// constructors themselves configure nothing.
		initView(getContext());
	}
	
	/**
	 * 初始化View
	 * @param context Context
	 */
	private void initView(Context context) {
		// Pull-down uses a new TopRefreshView and pull-up a new BottomRefreshView, both built on
		// this layout's context.
		this.setHeaderView(new TopRefreshView(context));
		this.setBottomView(new BottomRefreshView(context));
		this.setHeaderHeight(60f);
		this.setMaxHeadHeight(100f);
		this.setBottomHeight(40f);
		this.setMaxBottomHeight(60f);
		this.setOverScrollTopShow(true);
		this.setOverScrollBottomShow(true);
		// Auto load-more is on but load-more itself is off, so pull-up loading stays disabled
		// until a caller passes true to setEnableLoadmore.
		this.setAutoLoadMore(true);
		this.setEnableRefresh(true);
		this.setEnableLoadmore(false);
		
		// The adapter reads mRefreshListener at event time, so the listener may be set before or
		// after inflation; with none set, refresh and load-more events are dropped.
		this.setOnRefreshListener(new RefreshListenerAdapter() {
			@Override
			public void onRefresh(TwinklingRefreshLayout refreshLayout) {
				if (mRefreshListener != null) {
					// Passes the outer layout rather than the library's argument, so listeners
					// receive the custom type.
					mRefreshListener.onRefresh(CustomTwinklingRefreshLayout.this);
				}
			}
			
			@Override
			public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
				if (mRefreshListener != null) {
					mRefreshListener.onLoadMore(CustomTwinklingRefreshLayout.this);
				}
			}
			
			// Pull-up progress is not forwarded; only refresh and load-more reach RefreshListener.
			@Override
			public void onPullingUp(TwinklingRefreshLayout refreshLayout, float fraction) {
				
			}
		});
	}
	
	/**
	 * 获取上下拉刷新监听
	 * @return 上下拉刷新监听
	 */
	public RefreshListener getRefreshListener() {
		return mRefreshListener;
	}
	
	/**
	 * 设置上下拉刷新监听
	 * @param refreshListener 上下拉刷新监听
	 */
	public void setRefreshListener(RefreshListener refreshListener) {
		this.mRefreshListener = refreshListener;
	}
	
	/**
	 * The overrides below only delegate to the base class and add no behaviour.
	 */
	@Override
	public void startRefresh() {
		super.startRefresh();
	}
	
	@Override
	public void finishRefreshing() {
		super.finishRefreshing();
	}
	
	@Override
	public void finishLoadmore() {
		super.finishLoadmore();
	}
	
	@Override
	public void setEnableLoadmore(boolean enableLoadmore) {
		super.setEnableLoadmore(enableLoadmore);
	}
	
	/**
	 * 上下拉刷新接口
	 *
	 */
	public interface RefreshListener {
		/**
		 * 下拉刷新方法
		 * @param refreshLayout {@link CustomTwinklingRefreshLayout}
		 */
		void onRefresh(CustomTwinklingRefreshLayout refreshLayout);
		
		/**
		 * 上拉加载更多方法
		 * @param refreshLayout {@link CustomTwinklingRefreshLayout}
		 */
		void onLoadMore(CustomTwinklingRefreshLayout refreshLayout);
	}
}
