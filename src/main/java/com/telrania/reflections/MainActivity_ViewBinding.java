/*
 * Binds the main screen's views and two animations into `MainActivity` through ButterKnife. The
 * constructor looks up each required view by id and loads the animations from the layout's
 * context. `unbind` clears them all and may run only once.
 */
package com.telrania.reflections;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
	private MainActivity target;

	/**
	 * Any id that is missing from `source`, or found with the wrong type, makes its lookup throw.
	 * The fields assigned before that point remain set.
	 */
	public MainActivity_ViewBinding(MainActivity target, View source) {
		this.target = target;

		target.mRvBanner = Utils.findRequiredViewAsType(source, R.id.rv_banner_main, "field 'mRvBanner'", RecyclerView.class);
		target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView_main, "field 'mRootView'", NestedScrollView.class);
		target.mTxtMoreApps = Utils.findRequiredViewAsType(source, R.id.txt_moreapps_main, "field 'mTxtMoreApps'", TextView.class);
		target.mNativeAdContainer = Utils.findRequiredViewAsType(source, R.id.native_ad_container_main, "field 'mNativeAdContainer'", RelativeLayout.class);
		target.mSplashImage = Utils.findRequiredViewAsType(source, R.id.img_splash_main, "field 'mSplashImage'", ImageView.class);
		target.mPromoBtn = Utils.findRequiredViewAsType(source, R.id.btn_promo_main, "field 'mPromoBtn'", ImageView.class);

		Context context = source.getContext();
		// The animations are loaded fresh for each binding from the source view's context, so
		// every binding gets its own instances.
		target.mAnimScale = AnimationUtils.loadAnimation(context, R.anim.scale);
		target.mAnimSlideRight = AnimationUtils.loadAnimation(context, R.anim.slide_right);
	}

	@Override
	public void unbind() {
		MainActivity target = this.target;
		// This binding sets no click listeners, so clearing the target's fields is all the
		// teardown needed. A repeat call throws here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mRvBanner = null;
		target.mRootView = null;
		target.mTxtMoreApps = null;
		target.mNativeAdContainer = null;
		target.mSplashImage = null;
		target.mPromoBtn = null;
		target.mAnimScale = null;
		target.mAnimSlideRight = null;
	}
}
