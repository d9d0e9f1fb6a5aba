/*
 * Supplies the footer shown during a pull-up load: an arrow, a status text and a loading image. It
 * inflates the same layout the header uses, but with an upward arrow and load-more strings. It
 * answers the library's IBottomView callbacks: onPullingUp while dragging, onPullReleasing while
 * springing back, startAnim when loading begins, onFinish at the end and reset to restore the idle
 * look. The arrow and the loading image swap visibility between the idle and loading states, while
 * the text follows the pull distance. The three strings come from resources at construction and
 * can be replaced by setters.
 */
package com.belrivo.framework.view.refresh.footer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.belrivo.framework.R;

/**
 * 拉动刷新的Footer View
 *
 */
public class BottomRefreshView extends FrameLayout implements IBottomView {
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
	 * 上拉加载更多提示文字
	 */
	private String pullUpLoadMoreStr = null;
	
	/**
	 * 释放加载提示文字
	 */
	private String pullUpReleaseLoadStr = null;
	
	/**
	 * 正在加载提示文字
	 */
	private String pullUpdLoadingStr = null;
	
	/**
	 * 构造函数
	 * @param context 上下文对象
	 * @param attrs AttributeSet
	 * @param defStyleAttr 默认主题文件中的属性
	 */
	public BottomRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	/**
	 * 构造函数
	 * @param context 上下文对象
	 */
	public BottomRefreshView(Context context) {
		this(context, null);
	}
	
	/**
	 * 构造函数
	 * @param context 上下文对象
	 * @param attrs AttributeSet
	 */
	public BottomRefreshView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * 初始化View
	 */
	private void init() {
		// Strings are loaded before inflation, so the setters below only replace these defaults; a
		// setter's new text shows on the next callback that sets text, not at once.
		pullUpLoadMoreStr = getResources().getString(R.string.pull_up_load_more);
		pullUpReleaseLoadStr = getResources().getString(R.string.pull_up_release_load);
		pullUpdLoadingStr = getResources().getString(R.string.pull_up_loading);
		
		// Inflated with no parent and then attached by addView, so this FrameLayout holds the
		// inflated tree as its child.
		View view = View.inflate(getContext(), R.layout.view_refresh_header, null);
		refreshArrow = view.findViewById(R.id.iv_arrow);
		refreshTextView = view.findViewById(R.id.tv);
		loadingView = view.findViewById(R.id.iv_loading);
		
		// Because the layout is shared with the header, the arrow image is swapped here to the
		// pull-up one.
		setArrowResource(R.drawable.pull_up_arrow);
		
		addView(view);
	}
	
	/**
	 * The text switches where |fraction| reaches 1, the footer's full height, where a release
	 * loads. At exactly 1 neither branch runs and the text stays as it was.
	 */
	@Override
	public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
		float absFraction = Math.abs(fraction);
		
		// heightRatio cancels out in the rotation, since bottomHeight / (heightRatio *
		// maxBottomHeight) equals 1 and the arrow turns absFraction * 180 degrees; with heights 40
		// and 60 the ratio is 0.667, the denominator is 40, and a pull of 0.5 gives 90 degrees.
		float heightRatio = bottomHeight / maxBottomHeight;
		if (absFraction < 1f) {
			refreshTextView.setText(pullUpLoadMoreStr);
		}
		if (absFraction > 1f) {
			refreshTextView.setText(pullUpReleaseLoadStr);
		}
		refreshArrow.setRotation(absFraction * bottomHeight / (heightRatio * maxBottomHeight) * 180);
	}
	
	@Override
	public void startAnim(float maxBottomHeight, float bottomHeight) {
		// Loading state: the arrow is hidden and the loading image is shown and started; the
		// image's drawable must be an AnimationDrawable, or the cast throws ClassCastException.
		refreshTextView.setText(pullUpdLoadingStr);
		refreshArrow.setVisibility(GONE);
		loadingView.setVisibility(VISIBLE);
		((AnimationDrawable) loadingView.getDrawable()).start();
	}
	
	@Override
	public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {
		float heightRatio = bottomHeight / maxBottomHeight;
		// The idle text and arrow return only while springing back below full height; above 1 the
		// loading look from startAnim is kept.
		if (fraction < 1f) {
			refreshTextView.setText(pullUpLoadMoreStr);
			refreshArrow.setRotation(fraction * bottomHeight / (heightRatio * maxBottomHeight) * 180);
			// The visibility check skips the swap when the arrow is already showing.
			if (refreshArrow.getVisibility() == GONE) {
				refreshArrow.setVisibility(VISIBLE);
				loadingView.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * Stops the drawable started in startAnim and leaves visibility for reset to restore.
	 */
	@Override
	public void onFinish() {
		((AnimationDrawable) loadingView.getDrawable()).stop();
	}
	
	@Override
	public View getView() {
		return this;
	}
	
	@Override
	public void reset() {
		refreshArrow.setVisibility(VISIBLE);
		loadingView.setVisibility(GONE);
		refreshTextView.setText(pullUpLoadMoreStr);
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
	 * 设置上拉加载更多提示文字
	 * @param pullUpLoadMoreStr 上拉加载更多提示文字
	 */
	public void setPullUpLoadMoreStr(String pullUpLoadMoreStr) {
		this.pullUpLoadMoreStr = pullUpLoadMoreStr;
	}
	
	/**
	 * 设置释放加载提示文字
	 * @param pullUpReleaseLoadStr 释放加载提示文字
	 */
	public void setPullUpReleaseLoadStr(String pullUpReleaseLoadStr) {
		this.pullUpReleaseLoadStr = pullUpReleaseLoadStr;
	}
	
	/**
	 * 设置正在加载提示文字
	 * @param pullUpdLoadingStr 正在加载提示文字
	 */
	public void setPullUpdLoadingStr(String pullUpdLoadingStr) {
		this.pullUpdLoadingStr = pullUpdLoadingStr;
	}
}
