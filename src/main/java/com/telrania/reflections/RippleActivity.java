/*
 * Turns a shared source bitmap into a mirrored copy with a rippled reflection and shows it scaled
 * to the screen. The reflection goes either below the image (vertical) or to its right
 * (horizontal). onCreate builds the vertical result at strength 5, and the direction buttons and
 * the seek bar each rebuild result from the static sourceBitmap with the current strength and
 * direction, so setSourceBitmap must be called before the activity starts. The direction is kept
 * in MainActivity's static flags, which the seek-bar listener reads. Next snapshots the on-screen
 * container, hands it to Edit2Activity and leaves through showAdThenEdit.
 */
package com.telrania.reflections;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrania.reflections.dialogs.AdDialog;
import com.telrania.reflections.utils.NetworkUtils;

public class RippleActivity extends Activity {

    /**
     * Input image set through setSourceBitmap; every rebuild reads it and it is never replaced
     * here, so repeated slider moves do not stack ripples on an already rippled image.
     */
    public static Bitmap sourceBitmap;
    ImageView rippleView;
    /**
     * Latest output bitmap; replaced on every rebuild, and by the container snapshot when Next is
     * pressed.
     */
    Bitmap result;
    /**
     * Ripple strength passed as growth to both mirror methods; 5.0 at start, then 13 - progress/10
     * from the seek bar.
     */
    Double strength;
    SeekBar seekBar;
    LinearLayout rippleButton, verticalButton, horizontalButton, nextButton;
    ImageView rippleIcon, verticalIcon, horizontalIcon, nextIcon;
    TextView rippleLabel, verticalLabel, horizontalLabel, nextLabel;
    int accentColor, darkColor;
    Typeface font;
    AdDialog adDialog;

    private int screenHeight;
    private int screenWidth;
    RelativeLayout mainLayout;
    RelativeLayout container;
    private Animation slideUpAnimation;
    private Animation slideDownAnimation;

    // Draws the image and, below it, a reflected copy whose rows are shifted by a sine ripple
    private Bitmap mirrorVertical(Bitmap bitmap,double growth)
    {
        int height = bitmap.getHeight();
        int	width = bitmap.getWidth();

        int[] oldPixels = new int[width * height];
        int[] newPixels;

        bitmap.getPixels(oldPixels, 0, width, 0, 0, width, height);
        Bitmap returnBmp = Bitmap.createBitmap(width, height * 2, Bitmap.Config.ARGB_8888);
        newPixels = new int[width * height * 2];

        returnBmp.getPixels(newPixels, 0, width, 0, 0, width, height * 2);

        // Both arrays use rows of width pixels, so the source fills exactly the first width*height
        // entries of newPixels, which form the top half of the output.
        for (int i=0;i<oldPixels.length;i++)
        {
            newPixels[i] = oldPixels[i];
        }

        int sourceRow,pos;
        double index;

        for(int i=0;i<height;i++)
        {
            if(growth == 0)
            {
                // Zero strength skips the formula, which divides by growth, and gives a plain
                // mirror where sourceRow is height-1-i.
                index = 0;
            }
            else
            {
                // The offset is a sine whose amplitude, i/(2*growth)+1 rows, grows with distance
                // from the seam and is truncated to whole rows; with growth 5 at i = 50 it can
                // reach 6 rows either way, and smaller strengths give larger swings.
                index = (int)((i/(2*growth)+1)*Math.sin((height-i)*((double)height/(2*growth))/((double)(i+1))));
            }
            // Row i of the reflection would read source row height-1-i; the offset shifts that,
            // and the clamp to 0..height-1 makes shifted rows near the edges repeat the first or
            // last row instead of reading out of range.
            sourceRow = (int)Math.min(Math.max((height-1-(index+i)), 0), (height-1));

            for(int j=0;j<width;j++)
            {
                // Reflection rows start at output row height, directly under the copied original.
                pos = (i+height)*width+j;
                newPixels[pos] = oldPixels[sourceRow*width+j];
            }
        }

        returnBmp.setPixels(newPixels, 0, width, 0, 0, width, height * 2);
        return returnBmp;
    }

    // Draws the image and, to its right, a reflected copy whose columns are shifted by a sine ripple
    private Bitmap mirrorHorizontal(Bitmap bitmap,double growth)
    {
        int height = bitmap.getHeight();
        int	width = bitmap.getWidth();

        int[] oldPixels = new int[width * height];
        int[] newPixels;

        bitmap.getPixels(oldPixels, 0, width, 0, 0, width, height);
        Bitmap returnBmp = Bitmap.createBitmap(width * 2, height, Bitmap.Config.ARGB_8888);
        newPixels = new int[width  * height * 2];

        returnBmp.getPixels(newPixels, 0, width*2, 0, 0, width*2, height);

        // The output row is width*2 wide, so each source row is copied into the left half at
        // offset i*(width*2) rather than in one flat pass.
        for(int i=0;i<height;i++)
        {
            for(int j=0;j<width;j++)
            {
                newPixels[i*(width*2)+j] = oldPixels[(i)*(width)+j];
            }
        }

        double index;int pos,sourceCol;
        for(int i=0;i<width;i++)
        {
            if(growth == 0)
            {
                index = 0;
            }
            else
            {
                // Same ripple formula as mirrorVertical, applied to column i of the reflection
                // with width in place of height.
                index = (int)((i/(2*growth)+1)*Math.sin((width-i)*((double)width/(2*growth))/((double)(i+1))));
            }

            // Clamped to 0..width-1 so a shifted column never reads past either side of the
            // source.
            sourceCol = (int)Math.min(Math.max((width-1-(index+i)), 0), (width-1));

            {
                for(int j=0;j<height;j++)
                {
                    // Reflection columns sit at offset width in each doubled row, to the right of
                    // the original.
                    pos = (j*(width*2))+i+width;
                    newPixels[pos] = oldPixels[j*width+sourceCol];
                }
            }
        }
        returnBmp.setPixels(newPixels, 0, width*2, 0, 0, width*2, height);
        return returnBmp;
    }

    /**
     * Must be called before this activity starts; onCreate passes sourceBitmap straight to
     * mirrorVertical.
     */
    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    /**
     * Hides and animates only when the view is visible, so repeated taps on the layout do not
     * replay the slide-down animation.
     */
    private void hideView(View v)
    {
        if(v.getVisibility()==View.VISIBLE) {
            v.setVisibility(View.GONE);
            v.startAnimation(slideDownAnimation);
        }
    }

    /**
     * Converts 55 dp to pixels for the current density, for example 165 px at density 3; fitImage
     * keeps this height free for the button bar.
     */
    private float getBarHeight()
    {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getResources().getDisplayMetrics());
        return px;
    }

    private void showView(View v)
    {
        // Shows and animates only when the view is gone, so tapping the ripple button again does
        // not replay the slide-up animation.
        if(v.getVisibility()==View.GONE) {
            v.setVisibility(View.VISIBLE);
            v.startAnimation(slideUpAnimation);
        }
    }

    /**
     * Sizes the container to the result's aspect ratio. A wide result is scaled to screen width, a
     * tall one to screen height minus the bar unless that passes the screen width, and a square one
     * to screen width. A 500x400 source mirrored vertically gives 500x800, which takes the tall
     * branch.
     */
    private void fitImage()
    {
        float ar;
        float bitw = result.getWidth();
        float bith = result.getHeight();

        Log.i("xxxx bitw",""+bitw);
        Log.i("xxxx bith",""+bith);
        if(bitw>bith){
            Log.i("xxxx wider","width is more");
            ar = (float)screenWidth/bitw;
            bitw = ar*bitw;
            bith = ar*bith;
        }
        else if(bith>bitw){
            Log.i("xxxx higher","height is more");
            // The smaller ratio keeps both sides on screen: on a 1080x1920 screen at density 3, a
            // 500x800 result gives min(1755/800, 1080/500) = min(2.19, 2.16) = 2.16, so the
            // container becomes 1080x1728.
            ar = Math.min((screenHeight-getBarHeight())/bith, (float)screenWidth/bitw);
            bitw = ar*bitw;
            bith = ar*bith;
        }
        else if(bith==bitw){
            Log.i("xxxx equal","both are equal");
            bitw = (float)screenWidth;
            bith = bitw;
            ar=1;
        }else
        {
            ar=1;
        }

        Log.i("xxxx ar",""+ar);
        Log.i("xxxx width",""+bitw);
        Log.i("xxxx height",""+bith);
        // Sizes are truncated to whole pixels; the container is resized and centered, and the
        // ImageView inside it shows the result.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)bitw, (int)bith);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.setLayoutParams(params);
        rippleView.setImageBitmap(result);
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

    /**
     * Leaves for Edit2Activity by one of two paths: with a network the ad dialog is shown, and the
     * dismiss listener registered first starts Edit2Activity and finishes; without one it starts
     * and finishes at once. Either way this activity is finished, and Edit2Activity's source
     * bitmap must already be set.
     */
    void showAdThenEdit()
    {
        adDialog.loadAd();
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startActivity(new Intent(RippleActivity.this, Edit2Activity.class));
                finish();
            }
        });

        if(NetworkUtils.isNetworkAvailable(RippleActivity.this))
        {
            adDialog.show();
        }
        else
        {
            startActivity(new Intent(RippleActivity.this, Edit2Activity.class));
            finish();
        }
    }

    /**
     * Resets every icon and label to darkColor, then paints only the one with the given id (1
     * ripple, 2 vertical, 3 horizontal, 4 next) in accentColor; any other id leaves all four dark.
     */
    public void highlightButton(int id)
    {
        rippleIcon.setColorFilter(darkColor);
        rippleLabel.setTextColor(darkColor);
        verticalIcon.setColorFilter(darkColor);
        verticalLabel.setTextColor(darkColor);
        horizontalIcon.setColorFilter(darkColor);
        horizontalLabel.setTextColor(darkColor);
        nextIcon.setColorFilter(darkColor);
        nextLabel.setTextColor(darkColor);

        switch (id)
        {
            case 1:
                rippleIcon.setColorFilter(accentColor);
                rippleLabel.setTextColor(accentColor);
                break;
            case 2:
                verticalIcon.setColorFilter(accentColor);
                verticalLabel.setTextColor(accentColor);
                break;
            case 3:
                horizontalIcon.setColorFilter(accentColor);
                horizontalLabel.setTextColor(accentColor);
                break;
            case 4:
                nextIcon.setColorFilter(accentColor);
                nextLabel.setTextColor(accentColor);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_ripple);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Full-screen pixel size, read once; fitImage scales against these values.
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        adDialog = new AdDialog(this,false,null,getResources().getString(R.string.admob_fullid));
        adDialog.setCancelable(false);

        rippleView = (ImageView)findViewById(R.id.ivRipple);
        container = (RelativeLayout) findViewById(R.id.rlContainer);

        mainLayout = (RelativeLayout) findViewById(R.id.mainlayout);
        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up2);
        slideDownAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);

        accentColor = getResources().getColor(R.color.radiumgreen);
        darkColor = getResources().getColor(R.color.black);

        seekBar = (SeekBar) findViewById(R.id.seekbar);
        verticalButton = (LinearLayout) findViewById(R.id.verticalbtn);
        horizontalButton = (LinearLayout) findViewById(R.id.horizontalbtn);
        nextButton = (LinearLayout) findViewById(R.id.nextbtn);
        rippleButton = (LinearLayout) findViewById(R.id.ripplebtn);
        rippleIcon = (ImageView)findViewById(R.id.rippleimg);
        verticalIcon = (ImageView)findViewById(R.id.verticalbtnimg);
        horizontalIcon =(ImageView)findViewById(R.id.horizontalbtnimg);
        nextIcon = (ImageView)findViewById(R.id.nextimg);
        rippleLabel = (TextView)findViewById(R.id.rippletext);
        verticalLabel = (TextView)findViewById(R.id.verticalbtntext);
        horizontalLabel = (TextView)findViewById(R.id.horizontalbtntext);
        nextLabel = (TextView)findViewById(R.id.nexttext);

        font = Typeface.createFromAsset(getAssets(), "Montserrat-Bold.ttf");
        rippleLabel.setTypeface(font);
        verticalLabel.setTypeface(font);
        horizontalLabel.setTypeface(font);
        nextLabel.setTypeface(font);

        strength = 5.0;

        // These flags record the active direction. The seek-bar listener treats verticalModeFlag ==
        // true as vertical, so the two flags must stay opposite.
        MainActivity.verticalModeFlag = true;
        MainActivity.horizontalModeFlag = false;

        highlightButton(1);

        // The first result is vertical at strength 5, matching the flags just set.
        result = mirrorVertical(sourceBitmap, strength);
        fitImage();
        // Maps strength to progress with the inverse of the listener's formula: 10*(13-5) = 80,
        // and the listener turns 80 back into 18-(5+8) = 5. The listener is attached later, so
        // this call does not trigger a rebuild.
        seekBar.setProgress((int)(10 * (13 - strength)));
        showView(seekBar);

        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView(seekBar);
            }
        });

        // Only reveals the slider; the image is left as it is.
        rippleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightButton(1);
                showView(seekBar);
            }
        });

        // Sets both flags to vertical before rebuilding with the current strength; fitImage is
        // needed because the result changes from 2w x h to w x 2h.
        verticalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightButton(2);
                hideView(seekBar);
                MainActivity.horizontalModeFlag = false;
                MainActivity.verticalModeFlag = true;
                result = mirrorVertical(sourceBitmap, strength);
                fitImage();
            }
        });

        // Same as the vertical button but for horizontal output, which doubles the width and so,
        // for most sources, takes fitImage's wide branch.
        horizontalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightButton(3);
                hideView(seekBar);
                MainActivity.verticalModeFlag = false;
                MainActivity.horizontalModeFlag = true;

                result = mirrorHorizontal(sourceBitmap,strength);
                fitImage();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightButton(4);
                hideView(seekBar);

                // Captures the container as drawn at its fitted screen size, not the
                // full-resolution result; a new bitmap is made from the cache before caching is
                // turned off again.
                container.setDrawingCacheEnabled(true);
                result = Bitmap.createBitmap(container.getDrawingCache());
                container.setDrawingCacheEnabled(false);

                Edit2Activity.setSourceBitmap(result);
                showAdThenEdit();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress i gives growth 5 + i/10 and strength 13 - i/10, so moving the slider
                // right lowers strength and strengthens the ripple; progress 0 gives 13 and
                // progress 100 gives 3.
                Double growth =((5+(i/10.0)));
                strength = 18-growth;
                result = (MainActivity.verticalModeFlag)?mirrorVertical(sourceBitmap, strength):mirrorHorizontal(sourceBitmap,strength);
                // Only the image is swapped, without fitImage, because the result's size depends
                // on the direction and source size, not on strength.
                rippleView.setImageBitmap(result);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
