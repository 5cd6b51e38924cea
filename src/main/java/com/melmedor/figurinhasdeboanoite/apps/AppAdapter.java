/*
 * Shows a list of AppItem records as cards in a RecyclerView, loading each image with Picasso and
 * copying the item's strings into the card's TextViews. A tap on a card opens the text held by
 * urlText through ACTION_VIEW, then reports the tap with a GET to countUrl followed by the id
 * text. The click handler reads the holder's views, not the list, so it always acts on whichever
 * item was most recently bound to that reused holder.
 */
package com.melmedor.figurinhasdeboanoite.apps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melmedor.figurinhasdeboanoite.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONObject;

/**
 * RecyclerView.Adapter
 */

public class AppAdapter extends RecyclerView.Adapter<AppAdapter.AppViewHolder>  {

    private static String TAG = "AppAdapter";
    /**
     * The id text is appended by plain concatenation, so id "12" produces a URL ending in
     * "?id=12".
     */
    private String countUrl = "http://feed-server.example/cadastro/somar_downloads_aplicativos2.php?id=";

    /**
     * The constructor stores the caller's list itself, not a copy; getItemCount and
     * onBindViewHolder read it directly, so changes show up only after the adapter is notified.
     */
    List<AppItem> items;
    Context context;

    public AppAdapter(List<AppItem> items,Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params while leaving it
        // to RecyclerView to add the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_items_aplicativos, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        AppItem item = items.get(position);

        // Picasso loads asynchronously and cancels an earlier pending load into the same
        // ImageView, so a recycled card ends on the new row's image.
        Picasso.with(context).load(item.getImageUrl()).into(holder.imageView);

        holder.linkText.setText(item.getLinkText());
        // getId returns a String, so this calls setText(CharSequence) and not the overload that
        // takes a resource id.
        holder.idText.setText(item.getId());
        holder.urlText.setText(item.getUrl());
        holder.statusText.setText(item.getStatus());
        holder.playLinkText.setText(item.getPlayUrl());
    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView linkText;
        public TextView urlText;
        public TextView idText;
        public TextView statusText;
        public TextView playLinkText;
        public ImageView imageView;
        public CardView cardView;

        public AppViewHolder(View itemView) {
            super(itemView);
            linkText = (TextView) itemView.findViewById(R.id.text_link);
            urlText = (TextView) itemView.findViewById(R.id.text_nome);
            idText = (TextView) itemView.findViewById(R.id.idddd);
            statusText = (TextView) itemView.findViewById(R.id.text_status);
            playLinkText = (TextView) itemView.findViewById(R.id.text_link_play);
            imageView = (ImageView) itemView.findViewById(R.id.imagefeed);
            cardView = (CardView) itemView.findViewById(R.id.cardview1);

            // The listener is attached once per holder, in the constructor, and works for every
            // item later bound to it.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlText.getText().toString()));
                    context.startActivity(browserIntent);

                    // Each tap creates its own queue, and both listeners stop it after the single
                    // reply so its worker threads end.
                    RequestQueue queue = Volley.newRequestQueue(context.getApplicationContext());
                    String url2 = countUrl + idText.getText().toString();
                    JsonObjectRequest jsonObjReq2 = new JsonObjectRequest(Request.Method.GET, url2, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            queue.stop();


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d(TAG, "Error: " + error.getMessage());
                            queue.stop();
                        }
                    });
                    // Sets a 30-second timeout with one retry; the backoff multiplier of 1.0 keeps
                    // the retry at 30 seconds as well.
                    jsonObjReq2.setRetryPolicy((new DefaultRetryPolicy(30000, 1, 1.0f)));

                    queue.add(jsonObjReq2);



                }
            });
        }
    }

}
