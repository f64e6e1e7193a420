/*
 * Places a shared source image in a screen-wide square and lays a heavily blurred copy of it
 * inside a mask layout, whose mask is a shape chosen from a five-column grid. sourceImage must be
 * set through setSourceBitmap before the activity starts, because onCreate blurs and shows it at
 * once. Picking a gallery image replaces both the source and the blurred copy. Next snapshots the
 * square and hands it to Edit2Activity through showAdThenEdit.
 */
package com.telrania.reflections;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrania.reflections.dialogs.AdDialog;
import com.telrania.reflections.utils.BitmapLoader;
import com.telrania.reflections.utils.NetworkUtils;
import com.telrania.reflections.view.MaskableFrameLayoutnew;
import com.telrania.reflections.view.TouchImageView;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShapeActivity extends Activity {

    ShapeAdapter shapeAdapter;
    /**
     * Drawable ids of the shape thumbnails in grid order; the adapter holds this same list.
     */
    ArrayList shapeIds;
    RecyclerView shapeList;
    GridLayoutManager gridManager;
    RelativeLayout rootLayout;
    /**
     * Square, screen-wide layer holding the source view and the mask layer; it is what Next
     * captures.
     */
    RelativeLayout captureLayout;

    /**
     * Current unblurred image; replaced by setSourceBitmap or a gallery pick, and set on
     * sourceView again on each shape tap.
     */
    static Bitmap sourceImage;

    ImageButton galleryButton, nextButton;
    LinearLayout bottomLayout;

    int screenWidth;
    int screenHeight;
    int topOffset;

    RelativeLayout touchContainer;
    MaskableFrameLayoutnew maskLayout;
    TouchImageView sourceView;
    ImageView blurredView;

    RelativeLayout.LayoutParams maskParams;
    RelativeLayout.LayoutParams imageParams;

    Bitmap blurred;
    AdDialog adDialog;

    private Animation slideUpAnimation;

    String imagePath;

    /**
     * Blurs mostly by downscaling each side to a tenth without filtering (1080x1440 becomes
     * 108x144), then runs the RenderScript blur at a small 0.2 radius; the view that shows it
     * stretches it back up. Output is a separate bitmap so input and output allocations differ,
     * and the RenderScript context is destroyed before returning.
     */
    public static Bitmap blurBitmap(Context context, Bitmap image) {
        int w = Math.round(image.getWidth() * 0.1f);
        int h = Math.round(image.getHeight() * 0.1f);

        image = Bitmap.createScaledBitmap(image, w, h, false);

        Bitmap outputBitmap = Bitmap.createBitmap(image);
        final RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, image);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);
        theIntrinsic.setRadius(0.2f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        renderScript.destroy();
        return outputBitmap;
    }

    /**
     * Same hand-off as in RippleActivity: with a network the dismiss listener starts Edit2Activity
     * after the ad, otherwise it starts at once, and both paths finish this activity.
     */
    void showAdThenEdit()
    {
        adDialog.loadAd();
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startActivity(new Intent(ShapeActivity.this, Edit2Activity.class));
                finish();
            }
        });

        if(NetworkUtils.isNetworkAvailable(ShapeActivity.this))
        {
            adDialog.show();
        }
        else
        {
            startActivity(new Intent(ShapeActivity.this, Edit2Activity.class));
            finish();
        }
    }

    /**
     * Must be called before this activity starts; onCreate blurs sourceImage immediately.
     */
    public static void setSourceBitmap(Bitmap bitmap) {
        sourceImage = bitmap;
    }

    /**
     * Opens the picker for a single image, browsed by folder and without the camera option; the
     * pick arrives in onActivityResult.
     */
    public void openGallery()
    {
        ImagePicker.create(this)
                .showCamera(false)
                .folderMode(true)
                .single().start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own results are handled.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            try {
                List<Image> images = ImagePicker.getImages(data);
                // Single mode, so only the first image is used.
                imagePath = images.get(0).getPath();
                // The loader gets screenWidth+200 as its size argument, 1280 on a 1080-wide
                // screen.
                Bitmap picked = new BitmapLoader().loadScaledBitmap(imagePath, screenWidth+200);
                blurred = blurBitmap(this, picked);
                // sourceImage is assigned only after the blur succeeds, so if loading or blurring
                // throws, the empty catch leaves the old images and both views as they were.
                sourceImage = picked;
                blurredView.setImageBitmap(blurred);
                sourceView.setImageBitmap(sourceImage);
            }
            catch (Exception e)
            {

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before finishing; setCancelable(false) makes the dialog ignore the back key and
        // outside taps, so only Yes or No closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Exit");
        builder.setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features are requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(displaymetrics);

        screenWidth = displaymetrics.widthPixels;
        screenHeight = displaymetrics.heightPixels;

        // Ads are initialised here, before the ad dialog is built.
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        String fullid = getResources().getString(R.string.admob_fullid);
        adDialog = new AdDialog(this,false,null,fullid);
        adDialog.setCancelable(false);


        shapeList = (RecyclerView)findViewById(R.id.rvshapes);
        // Five columns, so the 35 shapes fill seven rows.
        gridManager = new GridLayoutManager(this, 5);
        shapeList.setLayoutManager(gridManager);
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        captureLayout = new RelativeLayout(this);
        nextButton = (ImageButton)findViewById(R.id.nextttt);
        galleryButton = (ImageButton)findViewById(R.id.gallerybtn);
        bottomLayout = (LinearLayout)findViewById(R.id.bottomlayout);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);

        // sh18 to sh35 come first, then sh01 to sh17, and the grid shows them in this order.
        int shapeDrawables [] = {R.drawable.sh18,R.drawable.sh19,R.drawable.sh20,R.drawable.sh21,R.drawable.sh22,R.drawable.sh23,R.drawable.sh24,R.drawable.sh25,R.drawable.sh26,R.drawable.sh27,R.drawable.sh28,R.drawable.sh29,R.drawable.sh30,R.drawable.sh31,R.drawable.sh32,R.drawable.sh33,R.drawable.sh34,R.drawable.sh35,R.drawable.sh01,R.drawable.sh02,R.drawable.sh03,R.drawable.sh04,R.drawable.sh05,R.drawable.sh06,R.drawable.sh07,R.drawable.sh08,R.drawable.sh09,R.drawable.sh10,R.drawable.sh11,R.drawable.sh12,R.drawable.sh13,R.drawable.sh14,R.drawable.sh15,R.drawable.sh16,R.drawable.sh17};
        shapeIds = new ArrayList();
        for (int i=0;i<shapeDrawables.length;i++)
            shapeIds.add(shapeDrawables[i]);
        shapeAdapter = new ShapeAdapter(shapeIds);
        shapeList.setAdapter(shapeAdapter);

        maskLayout = new MaskableFrameLayoutnew(this);
        touchContainer = new RelativeLayout(this);
        sourceView = new TouchImageView(this);
        blurredView = new ImageView(this);
        maskParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Half of the height left after the square and an 80 px allowance; on a 1080x1920 screen
        // (1920-80-1080)/2 = 380, and the top margin below halves it again to 190.
        topOffset = (screenHeight-80-screenWidth)/2;

        imageParams = new RelativeLayout.LayoutParams(screenWidth,screenWidth);
        imageParams.topMargin = topOffset/2;
        imageParams.leftMargin = 0;

        // Add order sets drawing order: the source view is drawn first and the mask layer holding
        // the blurred copy is drawn over it.
        rootLayout.addView(captureLayout,imageParams);
        captureLayout.addView(touchContainer, maskParams);
        touchContainer.addView(sourceView, maskParams);
        captureLayout.addView(maskLayout, maskParams);

        maskLayout.addView(blurredView, maskParams);
        // FIT_XY stretches the tenth-size blurred bitmap to fill the whole square.
        blurredView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The starting mask is sh24, the seventh shape in the grid.
        maskLayout.setMask(R.drawable.sh24);

        // Needs sourceImage already set, since blurBitmap reads its size at once.
        blurred = blurBitmap(this, sourceImage);
        blurredView.setImageBitmap(blurred);
        sourceView.setImageBitmap(sourceImage);
        sourceView.setZoom(2);

        bottomLayout.startAnimation(slideUpAnimation);
        bottomLayout.setVisibility(View.VISIBLE);

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshot of the square as shown, the masked blur over the source view, copied
                // out of the drawing cache before caching is turned off.
                captureLayout.setDrawingCacheEnabled(true);
                Bitmap bmp = Bitmap.createBitmap(captureLayout.getDrawingCache());
                captureLayout.setDrawingCacheEnabled(false);
                Edit2Activity.setSourceBitmap(bmp);
                showAdThenEdit();
            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * Binds shape drawable ids to grid thumbnails; tapping one sets that shape as the mask.
     */
    private class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {

        private ArrayList imageIds;

        public ShapeAdapter(ArrayList imageIds) {
            this.imageIds = imageIds;
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.itemshape, parent, false);
            ShapeViewHolder holder = new ShapeViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, final int position) {
            // Picasso loads the drawable resource scaled to 100x100 for the thumbnail.
            Picasso.with(ShapeActivity.this).
                    load((Integer)imageIds.get(position)).
                    resize(100, 100).into(holder.thumbnail);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads shapeIds at the bound position; it is the same list the adapter holds,
                    // so the id matches the tapped thumbnail. The current source image is then set
                    // on sourceView again.
                    maskLayout.setMask((Integer)shapeIds.get(position));
                    sourceView.setImageBitmap(sourceImage);
                }
            });
        }

        @Override
        public int getItemCount() {
            return imageIds.size();
        }

        class ShapeViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;

            public ShapeViewHolder(View v) {
                super(v);
                thumbnail = (ImageView) v.findViewById(R.id.shapeview);
            }
        }
    }
}
