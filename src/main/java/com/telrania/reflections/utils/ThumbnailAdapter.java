/*
 * Binds a list of drawable ids into tappable thumbnails and forwards taps to MirrorActivity. The
 * action is chosen from MirrorActivity's static selectedCategory at tap time. The adapter keeps
 * the very list the caller passed, so the caller must notify it after changing that list.
 */
package com.telrania.reflections.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telrania.reflections.MirrorActivity;
import com.telrania.reflections.R;

import java.util.ArrayList;

/**
 * Mirror's thumbnail strips. A tap changes the background (category 1) or the echo layout
 * (category 2) to the tapped position.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ArrayList<Integer> drawableIds;

    public ThumbnailAdapter(Context context, ArrayList<Integer> drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_thumbnail, parent, false);
        final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        // The listener is attached once per holder, and the position is read at tap time so it
        // stays right after items move.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION occurs while the item is being removed or the data awaits a new
                // layout; such a tap is dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The context must be a MirrorActivity, or the cast throws on the first tap. Any
                // category other than 1 or 2 does nothing.
                MirrorActivity activity = (MirrorActivity) context;
                if (MirrorActivity.selectedCategory == 1) {
                    activity.setBackgroundImage(position);
                } else if (MirrorActivity.selectedCategory == 2) {
                    activity.applyMirrorLayout(position);
                }
            }
        });
        return holder;
    }

    /**
     * The item layout's root must itself be an ImageView, since itemView is cast to one directly.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(drawableIds.get(position));
    }

    @Override
    public int getItemCount() {
        return drawableIds.size();
    }
}
