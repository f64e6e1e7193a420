/*
 * Binds a FinalActivity to its layout: two plain view fields, one view that is both a field and a
 * click target, three click-only views, and a shake animation loaded from resources. unbind undoes
 * all of it, once.
 */
package com.telrania.reflections;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FinalActivity_ViewBinding implements Unbinder {
  private FinalActivity target;

  private  View playStoreView;

  private  View fbView;

  private  View instaView;

  private  View shareView;

  public FinalActivity_ViewBinding(final FinalActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_banner_final, "field 'recyclerView'", RecyclerView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView_final, "field 'mRootView'", NestedScrollView.class);
    // One lookup serves both the field and the click handler. castView then checks the type, and
    // the quoted text names both in any failure.
    view = Utils.findRequiredView(source, R.id.ll_playStore, "field 'mPlayStoreLl' and method 'playStoreClick'");
    target.mPlayStoreLl = Utils.castView(view, R.id.ll_playStore, "field 'mPlayStoreLl'", LinearLayout.class);
    playStoreView = view;
    // Debounced, so repeated taps before the posted reset runs call playStoreClick once; the same
    // holds for the three listeners below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.playStoreClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_fb_final, "method 'fbClick'");
    fbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.fbClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_insta_final, "method 'instaClick'");
    instaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.instaClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_Share_final, "method 'shareClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.shareClick(clickedView);
      }
    });

    // The animation is loaded per binding from the view's context; unbind only drops the
    // reference.
    target.mAnimShake = AnimationUtils.loadAnimation(source.getContext(), R.anim.shake);
  }

  @Override
  public void unbind() {
    FinalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mRootView = null;
    target.mPlayStoreLl = null;
    target.mAnimShake = null;

    playStoreView.setOnClickListener(null);
    playStoreView = null;
    fbView.setOnClickListener(null);
    fbView = null;
    instaView.setOnClickListener(null);
    instaView = null;
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
