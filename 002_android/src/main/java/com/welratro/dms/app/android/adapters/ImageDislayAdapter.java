/*
 * Binds a list of Imagedetailes to RecyclerView rows, each with two lines of text and an image.
 * onCreateViewHolder inflates the row layout into a ViewHolder that looks up its three views once,
 * and onBindViewHolder fills them for a position, loading the image from its URL with Picasso.
 * While loading, the launcher icon is shown, and on failure the del drawable; the image is resized
 * to 60 by 60 pixels.
 */
package com.welratro.dms.app.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welratro.dms.app.android.R;
import com.welratro.dms.app.android.dmsutils.Imagedetailes;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageDislayAdapter extends RecyclerView.Adapter<ImageDislayAdapter.ViewHolder> {

    private Context context;
    private ArrayList<Imagedetailes> android_versions;

    public ImageDislayAdapter(Context context, ArrayList<Imagedetailes> android_versions) {
        this.context = context;
        this.android_versions = android_versions;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false applies the layout's parameters and
        // leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_row_layout, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        viewHolder.txtItemIssue.setText(android_versions.get(i).getAndroid_version_name());
        viewHolder.txtposteddate.setText(android_versions.get(i).getAndroid_version_name1());
        String imageUri =android_versions.get(i).getAndroid_image_url();
        // Picasso binds the request to the ImageView, so when a holder is rebound its earlier load
        // is replaced rather than finishing into the wrong row.
        Picasso.with(context).load(imageUri).placeholder(R.mipmap.ic_launcher).error(R.drawable.del).resize(60, 60).into(viewHolder.imgItem);
    }

    @Override
    public int getItemCount() {
        return android_versions.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgItem;
        TextView txtItemIssue,txtposteddate;

        /**
         * Views are looked up once per holder, so binding only sets their content.
         */
        public ViewHolder(View view) {
            super(view);

            imgItem = (ImageView)view.findViewById(R.id.img_item);
            txtItemIssue = (TextView)view.findViewById(R.id.issue_reason);
            txtposteddate = (TextView)view.findViewById(R.id.posted_date);
        }


    }
}
