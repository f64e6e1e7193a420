/*
 * Binds the frames-and-effects screen's widgets into the activity's fields through ButterKnife,
 * and wires its click handlers. The constructor looks up each view by id in the inflated `source`,
 * stores it on the target, and attaches debouncing click listeners that forward to the activity's
 * handler methods. It also resolves the active and inactive colors once from the source's context.
 * `unbind` reverses all of it: it nulls or zeroes the target's fields and detaches every listener,
 * and it works only once per binding.
 */
package com.telrania.reflections;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Builds each binding against one target; the constructor must run before `unbind`, and `unbind`
 * may succeed only once.
 */
public class FramesEffectActivity_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until `unbind`; `unbind` uses a null here to detect that it was
	 * already called.
	 */
	private FramesEffectActivity target;

	/**
	 * The clickable views are kept here so `unbind` can remove their listeners; the views bound
	 * only for a method have no field on the activity, so these fields are the sole references to
	 * them.
	 */
	private View deleteFrameView;

	private View hideView;

	private View blendView;

	private View saveView;

	private View effectsView;

	private View doneView;

	private View borderView;

	private View bokehView;

	private View spaceView;

	private View templatesView;

	private View closeBlendView;

	private View downloadView;

	/**
	 * Each required lookup throws if the id is missing from `source` or has the wrong type, so a
	 * layout lacking any of these ids fails here. The fields assigned before that point stay set
	 * on the target.
	 */
	public FramesEffectActivity_ViewBinding(final FramesEffectActivity target, View source) {
		this.target = target;

		View view;
		// The quoted description appears only in the error thrown when the lookup fails; it names
		// the field the view was meant for.
		target.mEffectImage = Utils.findRequiredViewAsType(source, R.id.image_effects, "field 'mEffectImage'", ImageView.class);
		target.mBorderImage = Utils.findRequiredViewAsType(source, R.id.image_border, "field 'mBorderImage'", ImageView.class);
		target.mBokehImage = Utils.findRequiredViewAsType(source, R.id.image_bokeh, "field 'mBokehImage'", ImageView.class);
		target.mSpaceImage = Utils.findRequiredViewAsType(source, R.id.image_space, "field 'mSpaceImage'", ImageView.class);
		target.mTemplateImage = Utils.findRequiredViewAsType(source, R.id.image_templates, "field 'mTemplateImage'", ImageView.class);
		target.mEffectText = Utils.findRequiredViewAsType(source, R.id.text_effects, "field 'mEffectText'", TextView.class);
		target.mBorderText = Utils.findRequiredViewAsType(source, R.id.text_border, "field 'mBorderText'", TextView.class);
		target.mBokehText = Utils.findRequiredViewAsType(source, R.id.text_bokeh, "field 'mBokehText'", TextView.class);
		target.mSpaceText = Utils.findRequiredViewAsType(source, R.id.text_space, "field 'mSpaceText'", TextView.class);
		target.mTemplateText = Utils.findRequiredViewAsType(source, R.id.text_templates, "field 'mTemplateText'", TextView.class);
		target.mRvEffect = Utils.findRequiredViewAsType(source, R.id.effectsrecycler, "field 'mRvEffect'", RecyclerView.class);
		target.mRvFrame = Utils.findRequiredViewAsType(source, R.id.rv_frame, "field 'mRvFrame'", RecyclerView.class);
		target.mRvServer = Utils.findRequiredViewAsType(source, R.id.serverrecycler, "field 'mRvServer'", RecyclerView.class);
		target.mRlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mRlContainer'", RelativeLayout.class);
		target.mRootView = Utils.findRequiredViewAsType(source, R.id.rootView_frames_effect, "field 'mRootView'", RelativeLayout.class);
		target.llServerLayout = Utils.findRequiredViewAsType(source, R.id.ll_server, "field 'llServerLayout'", LinearLayout.class);
		target.llBlendSeekLayout = Utils.findRequiredViewAsType(source, R.id.ll_seek_bar, "field 'llBlendSeekLayout'", LinearLayout.class);
		target.mSbBlend = Utils.findRequiredViewAsType(source, R.id.sb_blend, "field 'mSbBlend'", SeekBar.class);
		target.mLoadingImage = Utils.findRequiredViewAsType(source, R.id.loadingimg, "field 'mLoadingImage'", ImageView.class);
		target.mLlBannerAdContainer = Utils.findRequiredViewAsType(source, R.id.banner_ad_container_frame, "field 'mLlBannerAdContainer'", LinearLayout.class);
		target.mLlEffectLayout = Utils.findRequiredViewAsType(source, R.id.ll_effect_layout, "field 'mLlEffectLayout'", LinearLayout.class);
		// This view serves both a field and a click method, so it is found once as a plain `View`,
		// then cast separately. The description names both uses for the error message.
		view = Utils.findRequiredView(source, R.id.ib_delete, "field 'mDeleteFrameIb' and method 'deleteFrameClick'");
		// `castView` fails if the view found under this id is not an `ImageButton`.
		target.mDeleteFrameIb = Utils.castView(view, R.id.ib_delete, "field 'mDeleteFrameIb'", ImageButton.class);
		deleteFrameView = view;
		// The anonymous listener captures the final `target` parameter rather than reading
		// `this.target`, so it keeps the activity reachable until `unbind` detaches it.
		// `DebouncingOnClickListener` suppresses rapid repeat clicks before calling `doClick`.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.deleteFrameClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ib_hide, "field 'mHideIb' and method 'hideClick'");
		target.mHideIb = Utils.castView(view, R.id.ib_hide, "field 'mHideIb'", ImageButton.class);
		hideView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.hideClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ib_blend, "field 'mBlendIb' and method 'blendClick'");
		target.mBlendIb = Utils.castView(view, R.id.ib_blend, "field 'mBlendIb'", ImageButton.class);
		blendView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.blendClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ib_save_frames, "field 'mSaveIb' and method 'saveClick'");
		target.mSaveIb = Utils.castView(view, R.id.ib_save_frames, "field 'mSaveIb'", ImageButton.class);
		saveView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.saveClick(v);
			}
		});
		// This button is bound only as a field; it gets no click listener here, so `unbind` has
		// nothing to detach for it.
		target.mCategoryBtn = Utils.findRequiredViewAsType(source, R.id.categorybtn, "field 'mCategoryBtn'", Button.class);
		// This view is bound only for its click method, so the activity gets no field;
		// `effectsView` is the only place it is held.
		view = Utils.findRequiredView(source, R.id.ll_effects, "method 'effectClick'");
		effectsView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.effectClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.done, "method 'doneClick'");
		doneView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.doneClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_border, "method 'borderClick'");
		borderView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.borderClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_bokeh, "method 'bokehClick'");
		bokehView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.bokehClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_space, "method 'spaceClick'");
		spaceView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.spaceClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.ll_templates, "method 'templateClick'");
		templatesView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.templateClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.btn_close_blend, "method 'closeSeekClick'");
		closeBlendView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.closeSeekClick(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.downloadbtn, "method 'downloadClick'");
		downloadView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.downloadClick(v);
			}
		});

		// Both colors are resolved once, at bind time, from the layout's context. A later theme or
		// configuration change does not update them unless the views are bound again.
		Context context = source.getContext();
		target.mActiveColor = ContextCompat.getColor(context, R.color.blue);
		target.mDeActiveColor = ContextCompat.getColor(context, R.color.black);
	}

	@Override
	public void unbind() {
		FramesEffectActivity target = this.target;
		// A second call to `unbind` on the same binding ends here with an exception rather than
		// silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The target is cleared before any other work, so even if a later step throws, a repeat
		// call still fails fast.
		this.target = null;

		target.mEffectImage = null;
		target.mBorderImage = null;
		target.mBokehImage = null;
		target.mSpaceImage = null;
		target.mTemplateImage = null;
		target.mEffectText = null;
		target.mBorderText = null;
		target.mBokehText = null;
		target.mSpaceText = null;
		target.mTemplateText = null;
		target.mRvEffect = null;
		target.mRvFrame = null;
		target.mRvServer = null;
		target.mRlContainer = null;
		target.mRootView = null;
		target.llServerLayout = null;
		target.llBlendSeekLayout = null;
		target.mSbBlend = null;
		target.mLoadingImage = null;
		target.mLlBannerAdContainer = null;
		target.mLlEffectLayout = null;
		target.mDeleteFrameIb = null;
		target.mHideIb = null;
		target.mBlendIb = null;
		target.mSaveIb = null;
		target.mCategoryBtn = null;
		// The color fields are primitive ints and cannot be nulled, so they are reset to 0.
		target.mActiveColor = 0;
		target.mDeActiveColor = 0;

		// Listeners are removed because each one holds the activity. A view that outlives `unbind`
		// would otherwise keep the activity alive and could still call its handlers.
		deleteFrameView.setOnClickListener(null);
		deleteFrameView = null;
		hideView.setOnClickListener(null);
		hideView = null;
		blendView.setOnClickListener(null);
		blendView = null;
		saveView.setOnClickListener(null);
		saveView = null;
		effectsView.setOnClickListener(null);
		effectsView = null;
		doneView.setOnClickListener(null);
		doneView = null;
		borderView.setOnClickListener(null);
		borderView = null;
		bokehView.setOnClickListener(null);
		bokehView = null;
		spaceView.setOnClickListener(null);
		spaceView = null;
		templatesView.setOnClickListener(null);
		templatesView = null;
		closeBlendView.setOnClickListener(null);
		closeBlendView = null;
		downloadView.setOnClickListener(null);
		downloadView = null;
	}
}
