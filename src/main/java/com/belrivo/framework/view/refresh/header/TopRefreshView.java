/*
 * Supplies the pull-down header: an arrow, a status text and a loading image that answer the
 * library's IHeaderView callbacks. Dragging updates the text and turns the arrow by the pull
 * fraction, and a release below full height restores the idle text. startAnim switches to the
 * loading image, and reset returns everything to idle. The three strings are read from resources
 * at construction and may be replaced by setters. onFinish here hands control straight back
 * through the end listener.
 */
package com.belrivo.framework.view.refresh.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.belrivo.framework.R;

/**
 * 下拉刷新的Header View
 *
 */
public class TopRefreshView extends FrameLayout implements IHeaderView {
	/**
	 * 箭头指向图片
	 */
	private ImageView refreshArrow;
	
	/**
	 * 提示文字
	 */
	private TextView refreshTextView;
	
	/**
	 * 刷新时的動畫
	 */
	private ImageView loadingView;
	
	/**
	 * 下拉刷新提示文字
	 */
	private String pullDownRefreshStr;
	
	/**
	 * 松开刷新提示文字
	 */
	private String pullDownReleaseRefreshStr;
	
	/**
	 * 正在刷新提示文字
	 */
	private String pullDownReleaseRefreshingStr;
	
	/**
	 * 构造函数
	 * @param context 上下文对象
	 */
	public TopRefreshView(Context context) {
		this(context, null);
	}
	
	/**
	 * 构造函数
	 * @param context 上下文对象
	 * @param attrs AttributeSet
	 */
	public TopRefreshView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * 构造函数
	 * @param context 上下文对象
	 * @param attrs AttributeSet
	 * @param defStyleAttr 默认主题文件中的属性
	 */
	public TopRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	/**
	 * 初始化View
	 */
	private void init() {
		// Defaults come from resources before the view is built; setters replace them, but the
		// shown text changes only on the next callback that sets text.
		pullDownRefreshStr = getResources().getString(R.string.pull_down_refresh);
		pullDownReleaseRefreshStr = getResources().getString(R.string.pull_down_release_refresh);
		pullDownReleaseRefreshingStr = getResources().getString(R.string.pull_down_refreshing);
		
		View view = View.inflate(getContext(), R.layout.view_refresh_header, null);
		refreshArrow = view.findViewById(R.id.iv_arrow);
		refreshTextView = view.findViewById(R.id.tv);
		loadingView = view.findViewById(R.id.iv_loading);
		
		// Because the layout is shared with the footer, the arrow image is set here to the
		// pull-down one.
		setArrowResource(R.drawable.pull_down_arrow);
		
		addView(view);
	}
	
	@Override
	public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
		// Below 1 the pull is short of the header height and shows the pull text, and above 1 it
		// shows the release text; at exactly 1 the text stays as it was.
		if (fraction < 1f) {
			refreshTextView.setText(pullDownRefreshStr);
		}
		if (fraction > 1f) {
			refreshTextView.setText(pullDownReleaseRefreshStr);
		}
		// Rotation scales with headHeight / maxHeadHeight, so at full pull the arrow turns less
		// than 180 when headHeight is below maxHeadHeight: with heights 60 and 100, a fraction of
		// 1 gives 108 degrees and 0.5 gives 54.
		refreshArrow.setRotation(fraction * headHeight / maxHeadHeight * 180);
	}
	
	@Override
	public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
		// Updates happen only below full height, so a release past 1 keeps whatever startAnim
		// shows.
		if (fraction < 1f) {
			refreshTextView.setText(pullDownRefreshStr);
			refreshArrow.setRotation(fraction * headHeight / maxHeadHeight * 180);
			if (refreshArrow.getVisibility() == GONE) {
				refreshArrow.setVisibility(VISIBLE);
				loadingView.setVisibility(GONE);
			}
		}
	}
	
	@Override
	public void startAnim(float maxHeadHeight, float headHeight) {
		// The loading image's drawable must be an AnimationDrawable, or the cast on the start call
		// throws ClassCastException.
		refreshTextView.setText(pullDownReleaseRefreshingStr);
		refreshArrow.setVisibility(GONE);
		loadingView.setVisibility(VISIBLE);
		((AnimationDrawable) loadingView.getDrawable()).start();
	}
	
	@Override
	public void onFinish(OnAnimEndListener animEndListener) {
		// Signals the end immediately, so the header adds no closing animation of its own.
		animEndListener.onAnimEnd();
	}
	
	@Override
	public View getView() {
		return this;
	}
	
	@Override
	public void reset() {
		// Restores the idle look that startAnim replaced: arrow shown, loading image hidden and
		// the pull text set.
		refreshArrow.setVisibility(VISIBLE);
		loadingView.setVisibility(GONE);
		refreshTextView.setText(pullDownRefreshStr);
	}
	
	/**
	 * 设置箭头指向图片
	 * @param resid 资源id
	 */
	public void setArrowResource(int resid) {
		refreshArrow.setImageResource(resid);
	}
	
	/**
	 * 设置字体颜色
	 * @param color 颜色值
	 */
	public void setTextColor(int color) {
		refreshTextView.setTextColor(color);
	}
	
	/**
	 * 设置下拉刷新提示文字
	 * @param pullDownRefreshStr 下拉刷新提示文字
	 */
	public void setPullDownRefreshStr(String pullDownRefreshStr) {
		this.pullDownRefreshStr = pullDownRefreshStr;
	}
	
	/**
	 * 设置松开刷新提示文字
	 * @param pullDownReleaseRefreshStr 松开刷新提示文字
	 */
	public void setPullDownReleaseRefreshStr(String pullDownReleaseRefreshStr) {
		this.pullDownReleaseRefreshStr = pullDownReleaseRefreshStr;
	}
	
	/**
	 * 设置正在刷新提示文字
	 * @param pullDownReleaseRefreshingStr 正在刷新提示文字
	 */
	public void setPullDownReleaseRefreshingStr(String pullDownReleaseRefreshingStr) {
		this.pullDownReleaseRefreshingStr = pullDownReleaseRefreshingStr;
	}
}
