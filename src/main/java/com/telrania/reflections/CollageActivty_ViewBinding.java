/*
 * Connects a CollageActivty instance to its inflated layout. The constructor looks up each view by
 * id and stores it in the activity's fields, attaches debounced click listeners that call the
 * activity's handler methods, and resolves three color resources. The six clickable views are also
 * kept in this object's own fields, because unbind needs them to detach those listeners. unbind
 * reverses all of this and may be called only once; the activity must not use the bound fields
 * after that call.
 */
package com.telrania.reflections;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.TextSticker.TextStickerView;

/**
 * Implements Butter Knife's Unbinder. Each instance serves one activity and holds it in target
 * until unbind clears it.
 */
public class CollageActivty_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses the null state to detect a repeated call.
   */
  private CollageActivty target;

  /**
   * This field and the five below hold the click-only views, which have no field on the activity.
   * unbind needs them to remove each listener.
   */
  private  View backgroundsView;

  private  View overlaysView;

  private  View stickersView;

  private  View textView;

  private  View saveView;

  private  View closeStickersSeekBarView;

  /**
   * Each lookup searches the source hierarchy for the id. The quoted text names the field or
   * method in the error raised when the view is missing or has the wrong type, so a layout change
   * fails here at bind time instead of later as a null.
   */
  public CollageActivty_ViewBinding(final CollageActivty target, View source) {
    this.target = target;

    // Reused for each click-only view in turn. Its value is copied into a dedicated field before
    // the next lookup overwrites it.
    View view;
    target.mHideIb = Utils.findRequiredViewAsType(source, R.id.ib_hide_bg, "field 'mHideIb'", ImageButton.class);
    // The field is bound to the collage container id, so the target field must
    // accept a FrameLayout.
    target.mFlContainerCollage = Utils.findRequiredViewAsType(source, R.id.fl_container_collage, "field 'mFlContainerCollage'", FrameLayout.class);
    target.mTextStickerView = Utils.findRequiredViewAsType(source, R.id.tsv_collage, "field 'mTextStickerView'", TextStickerView.class);
    target.mMainImage = Utils.findRequiredViewAsType(source, R.id.image_main_bg, "field 'mMainImage'", ImageView.class);
    target.mSbShadowText = Utils.findRequiredViewAsType(source, R.id.sb_shadow_text, "field 'mSbShadowText'", SeekBar.class);
    target.mSbOpacityText = Utils.findRequiredViewAsType(source, R.id.sb_opacity_text, "field 'mSbOpacityText'", SeekBar.class);
    target.mSbSizeText = Utils.findRequiredViewAsType(source, R.id.sb_size_text, "field 'mSbSizeText'", SeekBar.class);
    target.mLlSizeText = Utils.findRequiredViewAsType(source, R.id.ll_size_text, "field 'mLlSizeText'", LinearLayout.class);
    target.mLlShadowText = Utils.findRequiredViewAsType(source, R.id.ll_shadow_text, "field 'mLlShadowText'", LinearLayout.class);
    target.mLlOpacityText = Utils.findRequiredViewAsType(source, R.id.ll_opacity_text, "field 'mLlOpacityText'", LinearLayout.class);
    target.mRvMainSticker = Utils.findRequiredViewAsType(source, R.id.rv_main_sticker, "field 'mRvMainSticker'", RecyclerView.class);
    target.mRVSubSticker = Utils.findRequiredViewAsType(source, R.id.rv_sub_sticker, "field 'mRVSubSticker'", RecyclerView.class);
    target.mLlBannerAdContainer = Utils.findRequiredViewAsType(source, R.id.banner_ad_container_collage, "field 'mLlBannerAdContainer'", LinearLayout.class);
    target.mScrollText = Utils.findRequiredViewAsType(source, R.id.hscroll_text, "field 'mScrollText'", HorizontalScrollView.class);
    target.mRlRootBg = Utils.findRequiredViewAsType(source, R.id.rl_root_bg, "field 'mRlRootBg'", RelativeLayout.class);
    target.mFlStickers = Utils.findRequiredViewAsType(source, R.id.flStickers, "field 'mFlStickers'", FrameLayout.class);
    target.mLlStkSeekbar = Utils.findRequiredViewAsType(source, R.id.llSbStickers, "field 'mLlStkSeekbar'", LinearLayout.class);
    target.mSbSticker = Utils.findRequiredViewAsType(source, R.id.sbStickers, "field 'mSbSticker'", SeekBar.class);
    target.mLlBgServer = Utils.findRequiredViewAsType(source, R.id.ll_bg_server, "field 'mLlBgServer'", LinearLayout.class);
    target.mRvBgMain = Utils.findRequiredViewAsType(source, R.id.rv_tvbg_main, "field 'mRvBgMain'", RecyclerView.class);
    target.mRvBgSub = Utils.findRequiredViewAsType(source, R.id.rv_bgimages_sub, "field 'mRvBgSub'", RecyclerView.class);
    // ll_backgrounds has no activity field, so findRequiredView is used without a type check; only
    // the click handler needs the view.
    view = Utils.findRequiredView(source, R.id.ll_backgrounds, "method 'backroundsclick'");
    backgroundsView = view;
    // DebouncingOnClickListener drops further clicks on any debounced view until the reset it
    // posts to the main thread has run, so a fast double tap calls backroundsclick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backroundsclick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_overlays, "method 'overlayclick'");
    overlaysView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.overlayclick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_stickers, "method 'stickerclick'");
    stickersView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.stickerclick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_text, "method 'textclick'");
    textView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.textclick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_save, "method 'saveclick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.saveclick(clickedView);
      }
    });
    // Same pattern as the five views above; the handler receives the clicked view, here the
    // ibCloseSbStickers button.
    view = Utils.findRequiredView(source, R.id.ibCloseSbStickers, "method 'closeSbClick'");
    closeStickersSeekBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.closeSbClick(clickedView);
      }
    });

    // Only source is given, so its context resolves the colors. ContextCompat.getColor returns
    // resolved ARGB ints rather than resource ids, so the activity can pass them straight to color
    // setters.
    Context context = source.getContext();
    target.mActiveColor = ContextCompat.getColor(context, R.color.blue);
    target.mDeactiveColor = ContextCompat.getColor(context, R.color.black);
    target.mActivePinkColor = ContextCompat.getColor(context, R.color.pink);
  }

  @Override
  public void unbind() {
    CollageActivty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHideIb = null;
    target.mFlContainerCollage = null;
    target.mTextStickerView = null;
    target.mMainImage = null;
    target.mSbShadowText = null;
    target.mSbOpacityText = null;
    target.mSbSizeText = null;
    target.mLlSizeText = null;
    target.mLlShadowText = null;
    target.mLlOpacityText = null;
    target.mRvMainSticker = null;
    target.mRVSubSticker = null;
    target.mLlBannerAdContainer = null;
    target.mScrollText = null;
    target.mRlRootBg = null;
    target.mFlStickers = null;
    target.mLlStkSeekbar = null;
    target.mSbSticker = null;
    target.mLlBgServer = null;
    target.mRvBgMain = null;
    target.mRvBgSub = null;
    target.mActiveColor = 0;
    target.mDeactiveColor = 0;
    target.mActivePinkColor = 0;

    // Removing each listener drops the anonymous listener, and with it the reference to target,
    // from the view. The view fields are then nulled so this binding holds nothing either.
    backgroundsView.setOnClickListener(null);
    backgroundsView = null;
    overlaysView.setOnClickListener(null);
    overlaysView = null;
    stickersView.setOnClickListener(null);
    stickersView = null;
    textView.setOnClickListener(null);
    textView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    closeStickersSeekBarView.setOnClickListener(null);
    closeStickersSeekBarView = null;
  }
}
