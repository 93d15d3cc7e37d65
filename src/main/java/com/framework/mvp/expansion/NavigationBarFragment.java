/*
 * Gives fragments a navigation bar with a title and left and right buttons above the subclass's
 * own content. The base layout is found by id, not passed in, and the three slots are filled by
 * overridable factory hooks. initView must run first: it fills the slot fields, and the setters
 * and click routing use those fields. Each side button is an inflated container that holds a text
 * view and an image view. The setters switch between these two views by visibility. Clicks on a
 * container go to onLeftCLick or onRightClick.
 */
package com.framework.mvp.expansion;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.mvp.R;
import com.framework.mvp.core.BaseFragment;
import com.framework.mvp.core.Presenter;
import com.framework.mvp.view.NavigationBar;

public abstract class NavigationBarFragment<T extends Presenter> extends BaseFragment<T> implements NavigationBar.IProvideNavigationBar,View.OnClickListener {
	
	private static final String TAG = "NavigationBarFragment";
    
	/**自定义 导航条对象变量*/
	private NavigationBar mNavigationBar;

	/**
	 * Image and text views inside the left container, set only by the default onAddLeftView.
	 */
	private ImageView     iv_leftView;

	private ImageView     iv_rightView;

	private TextView    leftView;

	private TextView    rightView;

	private TextView    titleView;

	/**
	 * Held so that onClick can tell which side was tapped by comparing references.
	 */
	private View 	      rl_left;

	private View 	  rl_right;

	private Dialog        mLoadDialog;

	/**
	 * Does nothing; the bar is always looked up in the inflated layout by setupNavigationBar.
	 */
	@Override
	public void setNavigationBar(NavigationBar navigationBar) {
	}

	/**
	 * The bar must be set up before the subclass content is created, so that onCreateView and
	 * later setter calls find the slot fields filled.
	 */
	@Override
	public void initView(View main_view) {
		//初始化导航条
		setupNavigationBar(main_view);
		// Always passes null, so subclasses cannot restore state through this argument.
		final View contentView = onCreateView(null);
		if (contentView != null) {
			ViewGroup fragmentContent = (ViewGroup) main_view
					.findViewById(R.id.fragment_content);

			// If the layout has no fragment_content container, the subclass view is not added and
			// no error is raised.
			if (fragmentContent != null) {
				fragmentContent.addView(contentView, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

			}
		}
	}

	protected void setupNavigationBar(final View contentView) {
		mNavigationBar = (NavigationBar) contentView.findViewById(R.id.navigation_bar);
		// Fails at once when getFragmentLayout is overridden with a layout that lacks the bar.
		if (mNavigationBar == null) {
			throw new RuntimeException("R.id.navigation_bar_ex resouce not found!!");
		} else {
			//设置标题
			View middleView = onAddMiddleView();
			// A hook that returns null leaves that slot as the bar had it.
			if (middleView != null) {
				mNavigationBar.setMiddleView(middleView);
			}
			//设置左边
			View leftView = onAddLeftView();
			if (leftView != null) {
				mNavigationBar.setLeftView(leftView);
			}
			//设置右边
			View rightView = onAddRightView();
			if (rightView != null) {
				mNavigationBar.setRightView(rightView);
			}
		}
	}

	/**
	 * 初始化titlebar标题
	 *
	 * @return
	 */
	protected  View onAddMiddleView(){
		titleView = (TextView)getLayoutInflater().inflate(R.layout.navigation_bar_title,null);
		// Title clicks reach onClick, but it acts only on the two side containers.
		titleView.setOnClickListener(this);
		return titleView;
	};

	/**
	 * 初始化titlebar左边按钮
	 * @return
	 */
	protected View onAddLeftView()
	{
		// Overriding this without calling super leaves rl_left, leftView and iv_leftView null, so
		// the left setters and left clicks do nothing.
		rl_left = getLayoutInflater().inflate(R.layout.navigation_bar_left,null);
		leftView = (TextView) rl_left.findViewById(R.id.title_left_btn);
		iv_leftView = (ImageView)rl_left.findViewById(R.id.iv_title_left_btn);
		rl_left.setOnClickListener(this);
		return rl_left;
	}
	
	/**
	 * 初始化右边按钮
	 * @return
	 */
	protected View onAddRightView()
	{
		rl_right = getLayoutInflater().inflate(R.layout.navigation_bar_right,null);
		rightView = (TextView) rl_right.findViewById(R.id.title_right_btn);
		iv_rightView = (ImageView) rl_right.findViewById(R.id.iv_title_right_btn);
		rl_right.setOnClickListener(this);
		return rl_right;
	}

	/**
	 * Throws until initView has run setupNavigationBar.
	 */
	@Override
	public NavigationBar getNavigationBar() {
		if (mNavigationBar == null) {
			throw new RuntimeException(
					"you may have forgotten to call setupNavigationBar!!");
		}
		return mNavigationBar;
	}

	public abstract View onCreateView(Bundle savedInstanceState);

	/**
	 * The title setters need the default onAddMiddleView to have run, because they use titleView
	 * without a null check.
	 */
	public void setTitle(int resid) {
		titleView.setText(resid);
	}

	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(String title){
		titleView.setText(title);
	}

	public void setTitle(Spannable title) {
		titleView.setText(title);
	}

	/**
	 * 设置左按钮图标
	 * @param resid
	 */
	public void setLeftDrawable(int resid){
		// Shows the image and hides the text, so the button shows an icon.
		if (iv_leftView!=null){
			leftView.setVisibility(View.GONE);
			iv_leftView.setVisibility(View.VISIBLE);
			iv_leftView.setImageResource(resid);
		}
	}

	/**
	 * 设置右边按钮背景图标
	 * @param resid
	 */
	public void setRightDrawable(int resid){
		// The resource is first set as the text view's background, and the image view is then
		// switched on with the same resource.
		if (rightView!=null){
			rightView.setBackgroundResource(resid);
		}
		if (iv_rightView!=null){
			rightView.setVisibility(View.GONE);
			iv_rightView.setVisibility(View.VISIBLE);
			iv_rightView.setImageResource(resid);
		}
	}
	/**
	 * 为右边按钮设置标题
	 * @param resid
	 */
	public void setRightTitle(int resid){
		// Shows the text and hides the image, the reverse of setRightDrawable.
		if (rightView!=null){
			rightView.setVisibility(View.VISIBLE);
			iv_rightView.setVisibility(View.GONE);
			rightView.setText(resid);
		}

	}

	/**
	 * 为右边按钮设置标题
	 * @param title
	 */
	public void setRightTitle(String title){
		if (rightView!=null){
			rightView.setVisibility(View.VISIBLE);
			iv_rightView.setVisibility(View.GONE);
			rightView.setText(title);
		}

	}

	/**
	 * 为左边按钮设置标题
	 * @param resid
	 */
	public void setLeftTitle(int resid){
		if (leftView!=null){
			leftView.setVisibility(View.VISIBLE);
			iv_leftView.setVisibility(View.GONE);
			leftView.setText(resid);
		}
	}

	/**
	 * 为左边按钮设置标题
	 * @param title
	 */
	public void setLeftTitle(String title){
		if (leftView!=null){
			leftView.setVisibility(View.VISIBLE);
			iv_leftView.setVisibility(View.GONE);
			leftView.setText(title);
		}
	}

	/**
	 * 为左边按钮设置字体颜色
	 * @param color
	 */
	public void setLeftTitleColor(int color){
		// The color argument is a resource id resolved through getResources, not an ARGB value.
		// Setting the color also switches the button to text mode.
		if (leftView!=null){
			leftView.setVisibility(View.VISIBLE);
			iv_leftView.setVisibility(View.GONE);
			leftView.setTextColor(getResources().getColor(color));
		}
	}

	/**
	 * 为右边按钮设置字体颜色
	 * @param color
	 */
	public void setRightTitleColor(int color){
		if (rightView!=null){
			rightView.setVisibility(View.VISIBLE);
			iv_rightView.setVisibility(View.GONE);
			rightView.setTextColor(getResources().getColor(color));
		}
	}

	/**
	 * 设置标题字体颜色
	 * @param color
	 */
	public void setTitleColor(int color){
		if (titleView!=null){
			titleView.setTextColor(this.getResources().getColor(color));
		}
	}

	/**
	 * 隐藏bottom底部线条
	 */
	public void hideBottomLine(){
		if (mNavigationBar!=null){
			mNavigationBar.setBottomView(true);
		}
	}

	/**
	 * 隐藏左按钮
	 * @param ishide
	 */
	public void hideLeftView(boolean ishide){
		// true sets the left container to GONE and false sets it to VISIBLE; before the container
		// is inflated, both do nothing.
		if(ishide){
			if (rl_left != null){
				rl_left.setVisibility(View.GONE);
			}
		}else{
			if (rl_left != null){
				rl_left.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 隐藏右按钮
	 * @param ishide
	 */
	public void hideRightView(boolean ishide){
		if (ishide){
			if (rl_right != null){
				rl_right.setVisibility(View.GONE);
			}
		}else {
			if (rl_right != null){
				rl_right.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏导航条
	 */
	public void hideNavigationbar(){
		if (mNavigationBar!=null){
			mNavigationBar.setVisibility(View.GONE);
		}
	}
	/**
	 * 导航条左边按钮被点击
	 */
	protected void onLeftCLick(){
		// By default the left button finishes the host activity.
		getActivity().finish();
	}

	/**
	 * 导航条右边按钮被点击
	 */
	protected void onRightClick(){

	}

	@Override
	public void onClick(View v) {
		// Compares by reference, so the click must come from the container views stored by the
		// side hooks.
		if(v == rl_left){
			onLeftCLick();
		}else if(v == rl_right){
			onRightClick();
		}
	}


	/**
	 * A subclass layout used here must contain both navigation_bar and fragment_content.
	 */
	@Override
	public int getFragmentLayout() {
		//必须继承于此类xml
		return R.layout.activity_base_title_layout;
	}
}
