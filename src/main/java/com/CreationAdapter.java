package com;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/** The saved-images grid: the image of each saved file's path, in the given item layout. */
public class CreationAdapter extends ArrayAdapter<String> {
    private final int resource;

    public CreationAdapter(Context context, int resource, ArrayList<String> paths) {
        super(context, resource, paths);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A grid cell needs no more than a quarter of each side.
        options.inSampleSize = 4;
        imageView.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
        return imageView;
    }
}
