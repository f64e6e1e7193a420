/*
 * Shows a source bitmap beside a flipped, faded and blurred copy of itself, under a water texture
 * overlay, then captures the composed container as a new bitmap for Edit2Activity. setSourceBitmap
 * must be called before this activity starts, because onCreate builds the first reflection from
 * the static sourceBitmap straight away. The vertical and horizontal buttons swap which layout is
 * visible, rebuild the matching reflection and resize the shared container. The static mode flags
 * on MainActivity tell the seek bar listener which overlay to fade. The inner adapter lists the
 * texture thumbnails and shares selectedIndex and opacity with the activity.
 */
package com.telrania.reflections;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telrania.reflections.dialogs.AdDialog;
import com.telrania.reflections.utils.NetworkUtils;
import com.squareup.picasso.Picasso;

public class WaterEffectsActivity extends Activity {
    /**
     * Current overlay alpha. It starts at 0.5, the seek bar clamps it to 0.2..0.85, and a picked
     * texture applies it to both overlays.
     */
    Float opacity = 0.5f;
    LinearLayout verticalLayout,horizontalLayout;
    ImageView topImage,bottomImage,verticalWaterImage;
    ImageView leftImage,rightImage,horizontalWaterImage;
    Bitmap verticalReflection,horizontalReflection;
    /**
     * Texture thumbnails in adapter order: an adapter position is an index into this array, and
     * selectedIndex refers to the same index.
     */
    int[] waterDrawables = {R.drawable.water1,R.drawable.water2,R.drawable.water3,
            R.drawable.water4,R.drawable.water5,R.drawable.water6,R.drawable.water7,R.drawable.water8,R.drawable.water9};
    /**
     * Position of the highlighted thumbnail. It starts at 0, matching water1, which onCreate puts
     * on both overlays.
     */
    int selectedIndex=0;
    RelativeLayout mainLayout,waterContainer;
    RecyclerView effectsList;
    EffectsAdapter effectsAdapter;
    Typeface typeface;
    SeekBar seekBar;
    LinearLayout waterButton,opacityButton,verticalButton,horizontalButton,nextButton;
    ImageView waterIcon,opacityIcon,verticalIcon,horizontalIcon,nextIcon;
    TextView waterLabel,opacityLabel,verticalLabel,horizontalLabel,nextLabel;
    int greenColor,blackColor;
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Screen size in pixels, filled in onCreate. Both fit methods read these values, so they only
     * give sensible sizes after onCreate has run.
     */
    private int screenHeight, screenWidth;


    AdDialog interstitialAd;
    /**
     * Static so an earlier screen can hand over the bitmap without an Intent. onCreate
     * dereferences it immediately, so it must be set before this activity is launched.
     */
    public static Bitmap sourceBitmap;

    public static void setSourceBitmap(Bitmap bmp){
        sourceBitmap = bmp;
    }

    /**
     * Only a VISIBLE view is hidden and animated out. A GONE view returns early, and an INVISIBLE
     * view matches neither check and is left as it is.
     */
    private void hideView(View v){
        if(v.getVisibility() == View.GONE){
            return;
        }
        if(v.getVisibility() == View.VISIBLE){
            v.setVisibility(View.GONE);
            v.startAnimation(hideAnimation);
        }
    }
    private void fitVerticalContainer(){
        float bitmapWidth = sourceBitmap.getWidth();
        // The container holds the image and its mirrored copy stacked, so the height is doubled
        // before fitting. For example, an 800x600 source becomes 800x1200, which is taller. On a
        // 1920 px high screen at density 3 the ratio (1920-165)/1200 = 1.4625 would give a width
        // of 1170, so on a 1080 px wide screen the width bounds it at 1.35, giving 1080x1620.
        float bitmapHeight= sourceBitmap.getHeight() * 2;
        Log.i("xxxx bitw",""+bitmapWidth);
        Log.i("xxxx bith",""+bitmapHeight);


         // Stays 1 only in the square case, where both sides are set directly to the screen width
         // instead of being scaled.
         float aspectRatio = 1;
        // In the wider case only the screen width bounds the size; the 55 dp bottom allowance is
        // not subtracted here.
        if(bitmapWidth > bitmapHeight){
            aspectRatio = (float)screenWidth/bitmapWidth;
            bitmapWidth = bitmapWidth * aspectRatio;
            bitmapHeight = bitmapHeight * aspectRatio;
            Log.i("xxxx wider","width is more");
        }
        else if (bitmapHeight > bitmapWidth) {

            aspectRatio = Math.min((screenHeight-getBottomBarHeight())/bitmapHeight, (float) screenWidth/bitmapWidth);
            bitmapHeight = bitmapHeight * aspectRatio;
            bitmapWidth = bitmapWidth  * aspectRatio;
            Log.i("xxxx higher","height is more");
        }
       else if(bitmapWidth == bitmapHeight){
            // Square case: the container becomes a screen-width square, for example 1080x1080.
            bitmapWidth = bitmapHeight = screenWidth;
            Log.i("xxxx equal","both are equal");
        }

        Log.i("xxxx ar",""+aspectRatio);
        Log.i("xxxx width",""+bitmapWidth);
        Log.i("xxxx height",""+bitmapHeight);
        // The int casts truncate, so 1170.9 px becomes 1170. The container is centred in its
        // parent.
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int)bitmapWidth,(int) bitmapHeight);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        waterContainer.setLayoutParams(rp);


    }
    /**
     * Same fitting as fitVerticalContainer, except the width is doubled because the image and its
     * mirror sit side by side.
     */
    private void fitHorizontalContainer(){
        float bitmapWidth = sourceBitmap.getWidth();
        float bitmapHeight= sourceBitmap.getHeight();

        // For example, a 600x800 source becomes 1200x800, which is wider, so on a 1080 px wide
        // screen the ratio is 0.9 and the container is 1080x720.
        bitmapWidth = bitmapWidth * 2;

        Log.i("xxxx bitw",""+bitmapWidth);
        Log.i("xxxx bith",""+bitmapHeight);



        float aspectRatio = 1;
        if(bitmapWidth > bitmapHeight){
            aspectRatio = (float)screenWidth/bitmapWidth;
            bitmapWidth = bitmapWidth * aspectRatio;
            bitmapHeight = bitmapHeight * aspectRatio;
            Log.i("xxxx wider","width is more");
        }
        else if (bitmapHeight > bitmapWidth) {
            aspectRatio = Math.min((screenHeight-getBottomBarHeight())/bitmapHeight, (float) screenWidth/bitmapWidth);
            bitmapHeight = bitmapHeight * aspectRatio;
            bitmapWidth = bitmapWidth * aspectRatio;
            Log.i("xxxx higher","height is more");
        }
        else if(bitmapWidth == bitmapHeight){
            bitmapWidth = bitmapHeight = screenWidth;
            Log.i("xxxx equal","both are equal");
        }

        Log.i("xxxx ar",""+aspectRatio);
        Log.i("xxxx width",""+bitmapWidth);
        Log.i("xxxx height",""+bitmapHeight);

        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams((int)bitmapWidth,(int) bitmapHeight);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        waterContainer.setLayoutParams(rp);
    }

    /**
     * Only a GONE view is shown and animated in, so tapping a tool again does not replay the
     * animation on a panel that is already open.
     */
    private void showView(View v){
        if(v.getVisibility() == View.GONE){
            v.setVisibility(View.VISIBLE);
            v.startAnimation(showAnimation);

        }
    }
    /**
     * Converts 55 dp to pixels with the display density, giving 165 px at density 3. The result is
     * subtracted from the screen height in the taller-image fitting branch.
     */
    private float getBottomBarHeight()
    {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,55, getResources().getDisplayMetrics());
        return px;
    }
    /**
     * Scales the bitmap to 10% on each side with Math.round, so 800x600 becomes 80x60. It then
     * runs the RenderScript blur intrinsic into a same-size copy and returns that small bitmap.
     * The ImageView enlarges it again when it is displayed. A side under 5 px rounds to 0, which
     * createScaledBitmap rejects.
     */
    public Bitmap blurBitmap(Context c, Bitmap sentBitmap) {
        int width = Math.round(sentBitmap.getWidth() * 0.1f);
        int height = Math.round(sentBitmap.getHeight() * 0.1f);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false);
        // Copy of the scaled input that acts as the destination, so the blur does not write into
        // the bitmap it is reading.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        // A RenderScript context is created on each call and destroyed before returning, so every
        // reflection rebuild pays this setup cost.
        RenderScript rs = RenderScript.create(c);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(0.1f);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        rs.destroy();
        return outputBitmap;
    }

     /**
      * The dismiss listener is registered before show, so closing the ad opens Edit2Activity and
      * finishes this screen. Without a network the ad is skipped and the same transition runs at
      * once, so both paths end this activity. loadAd is called in either case.
      */
     void showAdThenEdit(){
        interstitialAd.loadAd();
        interstitialAd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                startActivity(new Intent(WaterEffectsActivity.this, Edit2Activity.class));
                WaterEffectsActivity.this.finish();
            }
        });
         if(NetworkUtils.isNetworkAvailable(this))
             interstitialAd.show();
         else {
             startActivity(new Intent(WaterEffectsActivity.this, Edit2Activity.class));
             WaterEffectsActivity.this.finish();
         }

    }

    /**
     * Resets all five tools to black, then paints one green. Index 1 is water, 2 opacity, 3
     * vertical, 4 horizontal and 5 next; any other value leaves every tool black.
     */
    public void highlightTool(int index){
       waterIcon.setColorFilter(blackColor);
        waterLabel.setTextColor(blackColor);
        opacityIcon.setColorFilter(blackColor);
        opacityLabel.setTextColor(blackColor);
        verticalIcon.setColorFilter(blackColor);
        verticalLabel.setTextColor(blackColor);
        horizontalIcon.setColorFilter(blackColor);
        horizontalLabel.setTextColor(blackColor);
        nextIcon.setColorFilter(blackColor);
        nextLabel.setTextColor(blackColor);
        switch(index){
            case 1:
                waterIcon.setColorFilter(greenColor);
                waterLabel.setTextColor(greenColor);
                break;
            case 2:
                opacityIcon.setColorFilter(greenColor);
                opacityLabel.setTextColor(greenColor);
                break;
            case 3:
                verticalIcon.setColorFilter(greenColor);
                verticalLabel.setTextColor(greenColor);
                break;
            case 4:
                horizontalIcon.setColorFilter(greenColor);
                horizontalLabel.setTextColor(greenColor);
                break;
            case 5:
                nextIcon.setColorFilter(greenColor);
                nextLabel.setTextColor(greenColor);
                break;
        }
    }

    /**
     * preScale(1, -1) turns the image upside down, and createBitmap with that matrix returns a new
     * bitmap, so the original is not altered.
     */
    public Bitmap createVerticalReflection(Bitmap originalImage) {
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);

        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
                0, width, height, matrix, false);

        Canvas canvas = new Canvas(reflectionImage);
        canvas.drawBitmap(reflectionImage, 0, 0, null);

        Paint paint = new Paint();
        // The gradient runs from the top row to the bottom row, going from alpha 0x70 (112 of 255)
        // to alpha 0. With DST_IN, each pixel keeps its colour but its alpha is multiplied by the
        // gradient's alpha, and the gradient's own RGB is ignored. A pixel halfway down ends up at
        // about 56/255 of its alpha.
        LinearGradient shader = new LinearGradient(0,
                0, 0,
                height, 0x70FFFFFF, 0x00ffffff,
                Shader.TileMode.CLAMP);

        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, width,
                height, paint);

        return reflectionImage;
    }
    /**
     * Mirrors left to right with preScale(-1, 1), then fades along x: the left column keeps
     * 112/255 of its alpha and the right edge goes to 0.
     */
    public Bitmap createHorizontalReflection(Bitmap originalImage) {
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);

        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
                0, width, height, matrix, false);

        Canvas canvas = new Canvas(reflectionImage);
        canvas.drawBitmap(reflectionImage, 0, 0, null);

        Paint paint = new Paint();
        LinearGradient shader = new LinearGradient(0,
                0, width,
                0, 0x70FFFFFF, 0x00ffffff,
                Shader.TileMode.CLAMP);

        paint.setShader(shader);
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, width,
                height, paint);

        return reflectionImage;
    }
    /**
     * Replaces the default back action with a confirmation dialog. The dialog cannot be cancelled
     * by tapping outside it, so only Yes finishes the activity and No just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        //Exit Dialog
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setIcon(R.mipmap.ic_launcher);
        alert.setTitle("Exit");
        alert.setMessage("Do you really want to exit?");

        alert
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                finish();
                            }
                        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int id) {

                dialog.cancel();
            }
        });

        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
    /**
     * requestWindowFeature has to come before setContentView; the framework throws if content has
     * already been added.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_water_effects);

        // Pixel size of the default display, read once here; the container fitting relies on these
        // two values.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        interstitialAd = new AdDialog(WaterEffectsActivity.this,false,null,getResources().getString(R.string.admob_fullid));
        interstitialAd.setCancelable(false);

        waterContainer = (RelativeLayout)findViewById(R.id.rlContainer_water);
        verticalLayout=(LinearLayout)findViewById(R.id.llVertical);
        topImage = (ImageView)findViewById(R.id.ivTop);
        bottomImage=(ImageView)findViewById(R.id.ivBottom);
        verticalWaterImage = (ImageView)findViewById(R.id.ivVerticalWaterEffect);
        horizontalLayout = (LinearLayout)findViewById(R.id.llHorizontal);
        leftImage = (ImageView)findViewById(R.id.ivLeft);
        rightImage = (ImageView)findViewById(R.id.ivRight);
        horizontalWaterImage = (ImageView)findViewById(R.id.ivHorizontalWaterEffect);
        mainLayout = (RelativeLayout)findViewById(R.id.mainlayout);

        effectsList = (RecyclerView)findViewById(R.id.watereffectsrecycle);
        effectsList.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        effectsAdapter = new EffectsAdapter(waterDrawables);
        effectsList.setAdapter(effectsAdapter);
        showAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_up2);
        hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_down);
        greenColor = getResources().getColor(R.color.radiumgreen);
        blackColor = getResources().getColor(R.color.black);



        seekBar = (SeekBar)findViewById(R.id.seekbar);

        waterButton = (LinearLayout)findViewById(R.id.waterbtn);
        verticalButton = (LinearLayout)findViewById(R.id.verticalbtn);
        horizontalButton = (LinearLayout)findViewById(R.id.horizontalbtn);
        nextButton = (LinearLayout)findViewById(R.id.nextbtn);
        opacityButton = (LinearLayout)findViewById(R.id.opacitybtn);

        waterIcon = (ImageView)findViewById(R.id.waterbtnimg);
        opacityIcon = (ImageView)findViewById(R.id.opacitybtnimg);
        verticalIcon = (ImageView)findViewById(R.id.verticalbtnimg);
        horizontalIcon = (ImageView)findViewById(R.id.horizontalbtnimg);
        nextIcon = (ImageView)findViewById(R.id.nextimg);

        waterLabel  = (TextView)findViewById(R.id.waterbtntext);
        opacityLabel=(TextView)findViewById(R.id.opacitybtntext);
        verticalLabel = (TextView)findViewById(R.id.verticalbtntext) ;
        horizontalLabel = (TextView)findViewById(R.id.horizontalbtntext);
        nextLabel = (TextView)findViewById(R.id.nexttext);

        typeface = Typeface.createFromAsset(getAssets(),"Montserrat-Regular.ttf");

        waterLabel.setTypeface(typeface);
        opacityLabel.setTypeface(typeface);
        verticalLabel.setTypeface(typeface);
        horizontalLabel.setTypeface(typeface);
        nextLabel.setTypeface(typeface);



        //setting up visibility
        opacity = 0.5f;
        verticalLayout.setVisibility(View.VISIBLE);
        horizontalLayout.setVisibility(View.GONE);
        // These static flags must match the visible layout, because the seek bar listener reads
        // verticalModeFlag to pick which overlay to fade.
        MainActivity.verticalModeFlag = true;
        MainActivity.horizontalModeFlag = false;
        opacityButton.setVisibility(View.VISIBLE);
        waterButton.setVisibility(View.VISIBLE);
        highlightTool(1);

        //creating bitmaps
        verticalReflection = createVerticalReflection(sourceBitmap);
        verticalReflection = blurBitmap(WaterEffectsActivity.this,verticalReflection);

        topImage.setImageBitmap(sourceBitmap);
        bottomImage.setImageBitmap(verticalReflection);
        // Both overlays start with water1, which matches selectedIndex 0 in the adapter.
        verticalWaterImage.setImageResource(R.drawable.water1);
        horizontalWaterImage.setImageResource(R.drawable.water1);
        showView(effectsList);
        fitVerticalContainer();
        // Progress 50 for opacity 0.5. The change listener is attached further down, so this call
        // does not change the overlays' alpha.
        seekBar.setProgress((int) (opacity*100));
        // Tapping the background closes whichever panel is open, the texture list or the seek bar.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView(effectsList);
                hideView(seekBar);
            }
        });
        waterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightTool(1);
                showView(effectsList);
                hideView(seekBar);
            }
        });
        opacityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightTool(2);
                hideView(effectsList);
                showView(seekBar);
            }
        });
        // Every tap rebuilds and re-blurs the vertical reflection from sourceBitmap and refits the
        // container for the stacked layout.
        verticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightTool(3);
                hideView(effectsList);
                hideView(seekBar);
                MainActivity.horizontalModeFlag = false;
                MainActivity.verticalModeFlag = true;
                verticalLayout.setVisibility(View.VISIBLE);
                horizontalLayout.setVisibility(View.GONE);


                verticalReflection = createVerticalReflection(sourceBitmap);
                verticalReflection = blurBitmap(WaterEffectsActivity.this,verticalReflection);
                topImage.setImageBitmap(sourceBitmap);
                bottomImage.setImageBitmap(verticalReflection);
                fitVerticalContainer();
            }
        });
        // Switches to the side-by-side layout. The mirrored copy is built fresh on each tap and
        // the container is refitted to the doubled width.
        horizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightTool(4);
                hideView(effectsList);
                hideView(seekBar);
                MainActivity.verticalModeFlag = false;
                MainActivity.horizontalModeFlag = true;
                verticalLayout.setVisibility(View.GONE);
                horizontalLayout.setVisibility(View.VISIBLE);


                horizontalReflection = createHorizontalReflection(sourceBitmap);
                horizontalReflection = blurBitmap(WaterEffectsActivity.this,horizontalReflection);
                leftImage.setImageBitmap(sourceBitmap);
                rightImage.setImageBitmap(horizontalReflection);
                fitHorizontalContainer();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightTool(5);
                hideView(seekBar);
                hideView(effectsList);
                // The drawing cache renders the container as it is on screen, overlay alpha
                // included. The copy is made before the cache is turned off, so the result no
                // longer depends on that cache.
                waterContainer.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(waterContainer.getDrawingCache());
                waterContainer.setDrawingCacheEnabled(false);
                if(bitmap!=null){
                    Edit2Activity.setSourceBitmap(bitmap);
                    showAdThenEdit();
                }
                else{
                    finish();
                    Toast.makeText(WaterEffectsActivity.this, "Unknow Error Please Try Again", Toast.LENGTH_SHORT).show();
                }

            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // For example, progress 10 gives 0.1, which is raised to 0.2; progress 90 gives
                // 0.9, which is lowered to 0.85; progress 50 stays 0.5.
                Float progressvalue = (float)i/(float)100;
                System.out.println("progressvalue "+progressvalue);
                if(progressvalue < 0.2){
                    progressvalue = 0.2f;
                }
                else if(progressvalue > 0.85){
                    progressvalue = 0.85f;
                }
                opacity = progressvalue;
                // verticalModeFlag marks the vertical layout as active. It must be switched together
                // with the layout visibility, or the opacity goes to the hidden overlay.
                if(MainActivity.verticalModeFlag)
                    verticalWaterImage.setAlpha(opacity);
                else
                    horizontalWaterImage.setAlpha(opacity);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    /**
     * The raw-typed adapter's onCreateViewHolder and onBindViewHolder pass to createItemView and
     * bindItemView, casting the holder to ItemHolder. It keeps the array it was given rather than
     * a copy of it.
     */
    public class EffectsAdapter extends RecyclerView.Adapter {
        int[] drawableIds;
        EffectsAdapter(int[] drawArray){
            drawableIds = drawArray;
        }
       public ItemHolder createItemView(ViewGroup parent, int viewType){
           return new ItemHolder(getLayoutInflater().inflate(R.layout.wateritem,parent,false));
       }
       public void bindItemView(final ItemHolder holder, int position){


           // Loads the texture at the holder's current adapter position, resized to 100x100 px.
           Picasso.with(WaterEffectsActivity.this).load(drawableIds[holder.getAdapterPosition()]).resize(100,100).into(holder.mainImage);
           holder.mainImage.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   // getAdapterPosition returns -1 while the item has no position, for example
                   // during a pending layout, so the tap is ignored instead of indexing the array
                   // with -1.
                   if(holder.getAdapterPosition()>=0){
                       horizontalWaterImage.setImageResource(drawableIds[holder.getAdapterPosition()]);
                       verticalWaterImage.setImageResource(drawableIds[holder.getAdapterPosition()]);
                       horizontalWaterImage.setAlpha(opacity);
                       verticalWaterImage.setAlpha(opacity);
                       selectedIndex = holder.getAdapterPosition();
                       // Rebinding every item moves the highlight cover: the old selection hides
                       // its cover and the new one shows it.
                       notifyDataSetChanged();
                   }


               }
           });
           // Uses the bind position. An item shows the highlight cover only when that position
           // equals selectedIndex; otherwise the cover is GONE.
           if(selectedIndex == position){
               holder.coverImage.setVisibility(View.VISIBLE);
               Picasso.with(WaterEffectsActivity.this).load(R.drawable.highlight).resize(100,100).into(holder.coverImage);
           }
           else{
               holder.coverImage.setVisibility(View.GONE);
           }

       }
       public int getItemCount(){
           return drawableIds.length;
       }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((ItemHolder) holder,position);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent,viewType);
        }

        /**
         * Holds the texture thumbnail and the highlight cover that is drawn over the selected
         * item.
         */
        class ItemHolder extends RecyclerView.ViewHolder{
          private ImageView mainImage,coverImage;
            ItemHolder(View v){
                super(v);
                mainImage = (ImageView)v.findViewById(R.id.mainimage);
                coverImage = (ImageView)v.findViewById(R.id.coverimage);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
