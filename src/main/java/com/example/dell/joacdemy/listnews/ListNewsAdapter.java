/*
 * Binds each news item to a row showing its title and an image loaded through ShowImageGlide, and
 * opens DetailsNews with that item when its image is tapped. The item travels as a Serializable in
 * a Bundle under the "bundle"/"myData" keys. Every bind and the item count read the
 * ResponseAllNews given to the constructor, whose news list must be non-null.
 */
package com.example.dell.joacdemy.listnews;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dell.joacdemy.R;
import com.example.dell.joacdemy.detailsnews.DetailsNews;
import com.example.dell.joacdemy.uitil.ShowImageGlide;

public class ListNewsAdapter extends RecyclerView.Adapter<ListNewsAdapter.ViewHolder>
{

    Context mContext;
    ResponseAllNews responseAllNews;
    TypedArray backgroundColor;
    int counter = 0;

    public ListNewsAdapter(Context context, ResponseAllNews responseAllNews)
    {
        this.mContext = context;
        this.responseAllNews = responseAllNews;
        this.backgroundColor = mContext.getResources().obtainTypedArray(R.array.background_image);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_list_news, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        holder.text.setText(responseAllNews.getNews().get(position).getTitle());

        ShowImageGlide.showImageGlide(responseAllNews.getNews().get(position).getImage_url(), holder.rowListImage,
                null, mContext);

        // Only the image carries a click listener, so taps on the title text do nothing.
        holder.rowListImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, DetailsNews.class);
                Bundle bundle = new Bundle();
                // The position captured at bind time picks the item, so the tap sends the news
                // entry this row was bound to.
                bundle.putSerializable("myData", responseAllNews.getNews().get(position));
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // ListNews attaches this adapter only when the news list is non-empty, so there the count
        // is at least one.
        return responseAllNews.getNews().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        protected ImageView rowListImage;
        protected TextView text;

        public ViewHolder(View itemView)
        {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView)
        {
            rowListImage = itemView.findViewById(R.id.row_list_image);
            text = itemView.findViewById(R.id.row_list_text);
        }

    }
}
