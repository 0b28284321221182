/*
 * Binds a list of app entries to recycled item views: the name, shown or hidden by showNames, a
 * tap that opens the entry's link with ACTION_VIEW, and an icon fetched over the network. Each
 * bind starts its own background thread for the icon and tags the ImageView with the icon URL. The
 * result is posted back through mainHandler and applied only if the tag still matches, so a reused
 * view never shows an older row's icon.
 */
package com;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivevia.independencephotoframe.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The other-apps list: each item its icon and, when showNames is set, its name; a tap opens its
 * link. It shows the very list it is given, so a change to that list shows on notifyDataSetChanged.
 */
public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppHolder> {
    private final ArrayList<AppItem> apps;
    private final boolean showNames;
    /**
     * Bound to the main looper, so icon results touch views only on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AppAdapter(ArrayList<AppItem> apps, boolean showNames) {
        this.apps = apps;
        this.showNames = showNames;
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.appIcon);
            name = itemView.findViewById(R.id.appName);
        }
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        // The entry is captured final, so the click listener opens this row's link even if the
        // list changes later.
        final AppItem app = apps.get(position);
        holder.name.setText(app.getName());
        holder.name.setVisibility(showNames ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
            }
        });
        loadIcon(holder.icon, app.getIcon());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /** Fetches the icon off the main thread; a recycled view shows only its latest icon. */
    private void loadIcon(final ImageView view, final String url) {
        // Cleared first, so a recycled view does not keep the previous row's icon while the new
        // one loads.
        view.setImageDrawable(null);
        view.setTag(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = new URL(url).openStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException ignored) {
                    // No icon: the item keeps its name alone.
                }
                final Bitmap icon = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A view that was rebound while the fetch ran carries a newer URL tag, so
                        // this stale result is dropped; a failed fetch whose tag still matches
                        // sets null and leaves the view empty.
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(icon);
                        }
                    }
                });
            }
        }).start();
    }
}
