/*
 * Shows a list of integer image resource IDs in a RecyclerView. onCreateViewHolder inflates
 * item_show_image into an ImageViewHolder, which finds the img_show_image view. onBindViewHolder
 * then has Glide load the ID at each position into that view. The item count is the list size, so
 * the list passed to the constructor must not be null.
 */
package com.evvemex.predictor.fantastic.face.secret.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evvemex.predictor.fantastic.face.secret.R;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private Context context;
    private List<Integer> images;

    public ImageAdapter(Context context, List<Integer> images) {
        this.context = context;
        this.images = images;
    }
    /**
     * Only the most recently created holder is kept here, and each onCreateViewHolder call
     * overwrites it.
     */
    ImageViewHolder lastViewHolder;

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        // Positions index the list directly, so it must not change without notifying the adapter.
        Glide.with(context).load(images.get(position)).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_show_image,parent,false);
        lastViewHolder = new ImageViewHolder(view);
        return lastViewHolder;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_show_image);
        }
    }

}
