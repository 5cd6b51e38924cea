/*
 * Background service that checks a remote JSON feed each time it starts and posts at most one
 * notification for an entry newer than the last one seen. onCreate creates detached TextViews used
 * only as string holders, seeds storedIdView with "0", queues the request, and then restoreName
 * replaces the seed with the saved "NAME" id. Volley delivers replies on the main thread, so the
 * restored id is in place before the response is handled. The first element of the reply is
 * compared with that id; a newer entry meant for this app is notified, saved to preferences and
 * reported to notifyUrl, and most outcomes end with stopSelf.
 */
package com.melmedor.figurinhasdeboanoite.feed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melmedor.figurinhasdeboanoite.EntryActivity;
import com.melmedor.figurinhasdeboanoite.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Feed_Feed extends Service {

    /**
     * These views are never attached to a layout; they carry strings from the parsed reply to the
     * notification, and storedIdView holds the last id seen.
     */
    TextView idView,titleView,contentView,linkView,iconView,appView,identifierView,spareView,storedIdView;

    NotificationManager notificationManager;

    Notification notification;

    /**
     * commit writes synchronously, so the value is stored before the method returns and the next
     * start's restoreName reads it.
     */
    private void saveString(String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();

    }

    private void saveBoolean(String key, boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();

    }

    private static final String logTag = Feed_Feed.class.getSimpleName();
    /**
     * Expected to return a JSON array whose elements carry id, title, content, icon, link, app and
     * identificador; a missing key makes getString throw JSONException, which ends the handler at
     * the outer catch.
     */
    private String feedUrl = "http://feed-server.example/feed/api_feed_figurinhas2.php";
    private String notifyUrl = "http://feed-server.example/feed/chegou_feed_figurinhas2.php?id=";

    private void fetchFeed() {

        // One queue per fetch, stopped in either listener once the single request finishes.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext());

        JsonArrayRequest request = new JsonArrayRequest(feedUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        queue.stop();
                        Log.d(logTag, response.toString());

                        try {

                            // Only element 0 drives the notification decision; for an empty array,
                            // get(0) throws JSONException, the outer catch takes it, and nothing
                            // is notified.
                            JSONObject currentModel = (JSONObject) response
                                    .get(0);

                            idView.setText(currentModel.getString("id"));

                            titleView.setText(currentModel.getString("title"));
                            contentView.setText(currentModel.getString("content"));
                            iconView.setText(currentModel.getString("icon"));
                            linkView.setText(currentModel.getString("link"));
                            appView.setText(currentModel.getString("app"));
                            identifierView.setText(currentModel.getString("identificador"));


                            Log.i("Script", "-> bai");

                            // Both ids are parsed as decimal integers. Example: stored "5" and
                            // feed "7" give 7 > 5 and a notification; on the next start the stored
                            // value is "7", so the equal branch just stops.
                            int contentID = Integer.parseInt(idView.getText().toString());
                            int storedID = Integer.parseInt(storedIdView.getText().toString());

                            if (appView.getText().toString().equals("figurinhas") || appView.getText().toString().equals("todos") || appView.getText().toString().equals(getApplicationContext().getPackageName())) {
                                if (contentID > storedID) {

                                    Bitmap icon = ((BitmapDrawable) ContextCompat.getDrawable(Feed_Feed.this,
                                            R.drawable.icon_app)).getBitmap();

                                    // These extras hand the feed fields to EntryActivity; "EcpF"
                                    // and "PassID" use the same keys that Principal reads to
                                    // choose its dialog and build its report URLs.
                                    Intent intent2 = new Intent(getApplicationContext(), EntryActivity.class);
                                    intent2.putExtra("TITLE_FEED", currentModel.getString("title"));
                                    intent2.putExtra("CONTENT_FEED", currentModel.getString("content"));
                                    intent2.putExtra("LINK_FEED", currentModel.getString("link"));
                                    intent2.putExtra("ICON_FEED", currentModel.getString("icon"));
                                    intent2.putExtra("EcpF", currentModel.getString("identificador"));
                                    intent2.putExtra("PassID", currentModel.getString("id"));
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one
                                    // PendingIntent and replaces its extras, so tapping the
                                    // notification opens the latest entry.
                                    PendingIntent pIntent = PendingIntent.getActivity(Feed_Feed.this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

                                    // Build notification

                                    notification = new NotificationCompat.Builder(Feed_Feed.this)

                                            .setContentTitle(titleView.getText().toString())
                                            .setContentText(contentView.getText().toString())

                                            .setWhen(System.currentTimeMillis())

                                            .setContentIntent(pIntent)

                                            .setStyle(new NotificationCompat.BigTextStyle().bigText(contentView.getText().toString()+ "..." ))

                                            .setPriority(Notification.PRIORITY_HIGH)
                                            .setAutoCancel(true)



                                            .setSmallIcon( getApplicationInfo().icon ).setLargeIcon(icon)
                                            .build();

                                    notificationManager = (NotificationManager) Feed_Feed.this.getSystemService(Feed_Feed.this.NOTIFICATION_SERVICE);

                                    // The fixed id 1 makes each new feed notification replace the
                                    // previous one instead of adding another.
                                    notificationManager.notify(1, notification);

                                    // stopSelf only asks the service to stop; the preference
                                    // writes and the report request below still run in this
                                    // callback.
                                    stopFeed();

                                    saveBoolean("CHECKBOX", true);
                                    // Saving the notified id makes the next start treat this entry
                                    // as seen; "CHECKBOX" is written as true but is not read in
                                    // this class.
                                    saveString("NAME",idView.getText().toString());

                                    // Enviando sinal para servidor

                                    RequestQueue newQueue = Volley.newRequestQueue(getApplicationContext());

                                    // Reports that this entry arrived, keyed by its id; the reply
                                    // body is ignored and the queue is stopped on success or
                                    // error.
                                    String url = notifyUrl + currentModel.getString("id");

                                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            newQueue.stop();


                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            VolleyLog.d(logTag, "Error: " + error.getMessage());
                                            newQueue.stop();
                                        }
                                    });
                                    jsonObjReq.setRetryPolicy((new DefaultRetryPolicy(30000, 1, 1.0f)));

                                    newQueue.add(jsonObjReq);


                                }
                            }
                            if (contentID == storedID) {
                                stopFeed();
                            }
                            // A feed id below the stored one overwrites NAME with the lower value;
                            // with stored 9 and feed 4, the next start compares against 4.
                            if (contentID < storedID) {
                                saveBoolean("CHECKBOX", true);
                                saveString("NAME",idView.getText().toString());

                                stopFeed();
                            }

                            // the feed id is also used as an index into the array
                            int index;
                            // Example: id 2 with a five-element array shows element 2's title and
                            // content; id 7 with three elements changes nothing. This happens
                            // after the notification has already been built from element 0.
                            try{

                                index = Integer.parseInt(idView.getText().toString());

                                if(response.length() > index) {
                                    JSONObject obj = response.getJSONObject(index);

                                    titleView.setText(obj.getString("title"));
                                }

                            } catch (JSONException e){e.printStackTrace(); return;}


                            // The return in the previous catch is what leaves index definitely
                            // assigned here; Html.fromHtml renders the content's markup as styled
                            // text.
                            try{

                                if(response.length() > index) {
                                    JSONObject obj = response.getJSONObject(index);

                                    contentView.setText(Html.fromHtml(obj.getString("content")));
                                }

                            } catch (JSONException e){e.printStackTrace();}

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed or timed-out fetch stops the queue and the service and leaves NAME
                // unchanged, so the next start compares against the same id.
                VolleyLog.d(logTag, "Error: " + error.getMessage());
                queue.stop();
                stopFeed();
            }
        });
        // Sets a 30-second timeout with one retry at the same timeout.
        request.setRetryPolicy((new DefaultRetryPolicy(30000, 1, 1.0f)));
        queue.add(request);
    }

    private void stopFeed(){
        stopSelf();
    }

    /**
     * If no "NAME" is saved, the fallback is storedIdView's current text, the "0" set in onCreate,
     * so on a first start any positive feed id counts as new.
     */
    private void restoreName() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String savedText = sharedPreferences.getString("NAME", storedIdView.getText().toString());
        storedIdView.setText(savedText);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("Script", "-> Alarmeee");
        idView = new TextView(Feed_Feed.this);
        titleView = new TextView(Feed_Feed.this);
        contentView = new TextView(Feed_Feed.this);
        iconView = new TextView(Feed_Feed.this);
        appView = new TextView(Feed_Feed.this);
        linkView = new TextView(Feed_Feed.this);
        identifierView = new TextView(Feed_Feed.this);
        spareView = new TextView(Feed_Feed.this);
        storedIdView = new TextView(Feed_Feed.this);

        storedIdView.setText("0");

        fetchFeed();

        restoreName();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
    }
}
