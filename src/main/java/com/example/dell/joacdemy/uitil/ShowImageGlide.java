/*
 * Loads an image URL into an ImageView with Glide, caching it on disk but not in memory, and
 * clears the view's background once the image arrives.
 */
package com.example.dell.joacdemy.uitil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class ShowImageGlide {

    public static void showImageGlide(String imageUrl, ImageView imageView
            , ProgressBar mProgressBar, Context context){

        try {
            // Any exception thrown while starting the request is caught and ignored, so the view
            // is left as it was.
            Glide.with(context)
                    .load(imageUrl)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL))
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .listener(new RequestListener<Drawable>() {
                        // Returning false lets Glide carry on with its own failure handling for
                        // the target.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // This runs only on success, so any background color on the view stays
                            // when loading fails, and returning false still lets Glide set the
                            // drawable.
                            imageView.setBackgroundColor(Color.TRANSPARENT);

                            return false;
                        }
                    })
                    .into(imageView);

        }catch (Exception e){

        }

    }
}
