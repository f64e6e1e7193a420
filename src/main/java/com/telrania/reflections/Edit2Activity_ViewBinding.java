/*
 * Connects an Edit2Activity to its inflated layout. The constructor finds each required view by id
 * and assigns it to the activity's fields with a type check. It also attaches debounced click
 * listeners to six views, which call the activity's handler methods, and resolves two color
 * resources. The clickable views are kept in this object because the activity has no fields for
 * them and unbind must detach their listeners. unbind clears everything and can run just once per
 * binding.
 */
package com.telrania.reflections;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
 * One instance per activity. The activity's bound fields are valid from the end of the constructor
 * until unbind.
 */
public class Edit2Activity_ViewBinding implements Unbinder {
  private Edit2Activity target;

  /**
   * This field and the five below exist only so unbind can remove each listener. Their declaration
   * order differs from the binding order, which does not matter.
   */
  private  View effectsView;

  private  View overlaysView;

  private  View stickersView;

  private  View textView;

  private  View saveView;

  private  View doneView;

  /**
   * A missing id or a view of another class raises an exception whose message quotes the field or
   * method text passed to the lookup.
   */
  public Edit2Activity_ViewBinding(final Edit2Activity target, View source) {
    this.target = target;

    View view;
    target.mHideIb = Utils.findRequiredViewAsType(source, R.id.ib_hide_bg, "field 'mHideIb'", ImageButton.class);
    // The container is typed as RelativeLayout here, so both the fl_container_edit2 view in the
    // layout and the activity field must be compatible with RelativeLayout.
    target.mFlContainerEdit2 = Utils.findRequiredViewAsType(source, R.id.fl_container_edit2, "field 'mFlContainerEdit2'", RelativeLayout.class);
    target.mTextStickerView = Utils.findRequiredViewAsType(source, R.id.tsv_edit2, "field 'mTextStickerView'", TextStickerView.class);
    target.mMainImage = Utils.findRequiredViewAsType(source, R.id.image_main_bg, "field 'mMainImage'", ImageView.class);
    target.mSbShadowText = Utils.findRequiredViewAsType(source, R.id.sb_shadow_text, "field 'mSbShadowText'", SeekBar.class);
    target.mSbOpacityText = Utils.findRequiredViewAsType(source, R.id.sb_opacity_text, "field 'mSbOpacityText'", SeekBar.class);
    target.mSbSizeText = Utils.findRequiredViewAsType(source, R.id.sb_size_text, "field 'mSbSizeText'", SeekBar.class);
    target.mLlSizeText = Utils.findRequiredViewAsType(source, R.id.ll_size_text, "field 'mLlSizeText'", LinearLayout.class);
    target.mLlShadowText = Utils.findRequiredViewAsType(source, R.id.ll_shadow_text, "field 'mLlShadowText'", LinearLayout.class);
    target.mLlOpacityText = Utils.findRequiredViewAsType(source, R.id.ll_opacity_text, "field 'mLlOpacityText'", LinearLayout.class);
    target.mRvMainSticker = Utils.findRequiredViewAsType(source, R.id.rv_main_sticker, "field 'mRvMainSticker'", RecyclerView.class);
    target.mRVSubSticker = Utils.findRequiredViewAsType(source, R.id.rv_sub_sticker, "field 'mRVSubSticker'", RecyclerView.class);
    target.mLlEffectLayout = Utils.findRequiredViewAsType(source, R.id.ll_effect_layout_edit2, "field 'mLlEffectLayout'", LinearLayout.class);
    // In this layout the banner container uses the id banner_ad_container_bg.
    target.mLlBannerAdContainer = Utils.findRequiredViewAsType(source, R.id.banner_ad_container_bg, "field 'mLlBannerAdContainer'", LinearLayout.class);
    target.mScrollText = Utils.findRequiredViewAsType(source, R.id.hscroll_text, "field 'mScrollText'", HorizontalScrollView.class);
    target.mRlRootBg = Utils.findRequiredViewAsType(source, R.id.rl_root_bg, "field 'mRlRootBg'", RelativeLayout.class);
    target.mRvEffect = Utils.findRequiredViewAsType(source, R.id.effectsrecycler, "field 'mRvEffect'", RecyclerView.class);
    // Click-only views are fetched untyped, because only setOnClickListener is called on them.
    view = Utils.findRequiredView(source, R.id.ll_effects, "method 'effectsClick'");
    effectsView = view;
    // The debouncing listener ignores clicks on any debounced view until its posted reset runs on
    // the main thread, so a fast double tap reaches effectsClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.effectsClick(clickedView);
      }
    });
    // done is bound second but its field is cleared last in unbind. The order of these steps is
    // free because each view has its own field.
    view = Utils.findRequiredView(source, R.id.done, "method 'doneClick'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.doneClick(clickedView);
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

    // Resolved once at bind time into ARGB ints. Unlike the collage binding, there is no pink
    // color here.
    Context context = source.getContext();
    target.mActiveColor = ContextCompat.getColor(context, R.color.blue);
    target.mDeactiveColor = ContextCompat.getColor(context, R.color.black);
  }

  @Override
  public void unbind() {
    Edit2Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHideIb = null;
    target.mFlContainerEdit2 = null;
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
    target.mLlEffectLayout = null;
    target.mLlBannerAdContainer = null;
    target.mScrollText = null;
    target.mRlRootBg = null;
    target.mRvEffect = null;
    target.mActiveColor = 0;
    target.mDeactiveColor = 0;

    // Detaching each listener removes the view's reference to the anonymous listener and, through
    // it, to the activity.
    effectsView.setOnClickListener(null);
    effectsView = null;
    overlaysView.setOnClickListener(null);
    overlaysView = null;
    stickersView.setOnClickListener(null);
    stickersView = null;
    textView.setOnClickListener(null);
    textView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
