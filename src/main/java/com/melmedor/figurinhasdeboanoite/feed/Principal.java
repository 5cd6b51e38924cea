/*
 * Shows one full-screen dialog chosen by the "EcpF" intent extra, fills it from the other feed
 * extras and reports activity to the server. onCreate copies the flag into a detached TextView and
 * compares it with "avaliar", "download", "atualizar" and "frase"; a flag that matches none of
 * these shows no dialog. Each dialog sends a view report when it is built and a download report
 * when its button is tapped, both keyed by the "PassID" extra. Back always leads to EntryActivity.
 */
package com.melmedor.figurinhasdeboanoite.feed;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.melmedor.figurinhasdeboanoite.EntryActivity;
import com.melmedor.figurinhasdeboanoite.R;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

public class Principal extends AppCompatActivity {

    TextView flagView;
    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;

    /**
     * The "PassID" extra is appended to both report URLs as it stands; a missing extra is
     * concatenated as the text "null".
     */
    private String downloadUrl = "http://feed-server.example/feed/download_feed_figurinhas2.php?id=";
    private String viewUrl = "http://feed-server.example/feed/visualizacao_feed_figurinhas2.php?id=";

    private void showDownloadDialog() {

        // The view is counted as soon as the dialog is built, whether or not the user later taps
        // the button.
        sendViewRecord();

        View view = LayoutInflater.from(this).inflate( R.layout.dialog_download, null);

        // create() builds the dialog without showing it, so requestFeature is still allowed here;
        // Android throws if it is called after the dialog's content is set.
        final AlertDialog dialog  = new AlertDialog.Builder(this).create();

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The transparent background lets the inflated layout draw its own shape.
        // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the window behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        // Replaces the placeholder TextView made in onCreate with the one inside the inflated
        // layout.
        titleView = view.findViewById(R.id.title_pop);
        titleView.setText(getIntent().getStringExtra("TITLE_FEED"));


        messageView = view.findViewById(R.id.message_pop);
        messageView.setText("🍃❤❤🍃" + getIntent().getStringExtra("CONTENT_FEED") + "🍃❤❤🍃");

        iconView = view.findViewById(R.id.icon_pop);



        Picasso.with(Principal.this).load( getIntent().getStringExtra("ICON_FEED") ).into( iconView);

        ImageView download =  view.findViewById(R.id.instalar);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the link opens, and the download report is sent
                // after the link has been launched.
                dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse( getIntent().getStringExtra("LINK_FEED") ));
                startActivity(i);

                sendDownloadRecord();
            }
        });


        dialog.setView(view);

        dialog.show();

    }

    private void showRateDialog() {

        sendViewRecord();

        View view = LayoutInflater.from(this).inflate( R.layout.dialog_avaliar, null);

        final AlertDialog dialog  = new AlertDialog.Builder(this).create();

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        messageView = view.findViewById(R.id.message_pop);
        // The rate dialog shows a fixed message and no title, and ignores the feed's title and
        // content.
        messageView.setText("🍃❤❤🍃" + "Olá, tudo bem? Estamos muito felizes por você esta gostando do aplicativo. Por favor caso você ainda não tenha deixado seu comentário e as 5 estralas te convido a avaliar este aplicativo agora, isto e muito importante para nos" + "🍃❤❤🍃");


        ImageView download =  view.findViewById(R.id.instalar);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Opens this app's own store page, built from getPackageName(); the tap is
                // recorded with the same download report the other dialogs use.
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(i);

                sendDownloadRecord();
            }
        });


        dialog.setView(view);

        dialog.show();

    }

    /**
     * Same as the rate dialog, except that the message comes from the "CONTENT_FEED" extra.
     */
    private void showUpdateDialog() {

        sendViewRecord();

        View view = LayoutInflater.from(this).inflate( R.layout.dialog_atualizar, null);

        final AlertDialog dialog  = new AlertDialog.Builder(this).create();

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        messageView = view.findViewById(R.id.message_pop);
        messageView.setText("🍃❤❤🍃" + getIntent().getStringExtra("CONTENT_FEED") + "🍃❤❤🍃");


        ImageView download =  view.findViewById(R.id.instalar);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(i);

                sendDownloadRecord();
            }
        });


        dialog.setView(view);

        dialog.show();

    }

    private void showShareDialog() {

        sendViewRecord();

        View view = LayoutInflater.from(this).inflate( R.layout.dialog_share, null);

        final AlertDialog dialog  = new AlertDialog.Builder(this).create();

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        titleView = view.findViewById(R.id.title_pop);
        titleView.setText(getIntent().getStringExtra("TITLE_FEED"));


        messageView = view.findViewById(R.id.message_pop);
        messageView.setText("🍃❤❤🍃" + getIntent().getStringExtra("CONTENT_FEED") + "🍃❤❤🍃");

        // The share dialog's button has the id sharee, unlike the instalar id the other three
        // dialogs use.
        ImageView download =  view.findViewById(R.id.sharee);

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                // The shared text is the title, a blank line, the decorated content, and then this
                // app's store link; createChooser shows the app picker every time, titled with the
                // app name.
                i.putExtra(android.content.Intent.EXTRA_TEXT, getIntent().getStringExtra("TITLE_FEED") + "\n\n" + "🍃❤❤🍃" + getIntent().getStringExtra("CONTENT_FEED") + "🍃❤❤🍃" + " https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(i, getString(R.string.app_name)) );

                sendDownloadRecord();

                new Handler().postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 15000);
            }
        });


        dialog.setView(view);

        dialog.show();

    }

    /**
     * Each call creates its own queue, stopped after one reply or error; the reply body is
     * ignored, and the retry policy allows 30 seconds and one retry.
     */
    private void sendViewRecord() {

        RequestQueue viewQueue = Volley.newRequestQueue(getApplicationContext());

        String url = viewUrl + getIntent().getStringExtra("PassID");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                viewQueue.stop();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ContentValues", "Error: " + error.getMessage());
                viewQueue.stop();
            }
        });
        jsonObjReq.setRetryPolicy((new DefaultRetryPolicy(30000, 1, 1.0f)));

        viewQueue.add(jsonObjReq);

    }

    /**
     * Same pattern as sendViewRecord, against downloadUrl; every dialog calls it after its
     * button's action has been launched.
     */
    private void sendDownloadRecord() {

        RequestQueue downloadQueue = Volley.newRequestQueue(getApplicationContext());

        String url = downloadUrl + getIntent().getStringExtra("PassID");

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                downloadQueue.stop();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("ContentValues", "Error: " + error.getMessage());
                downloadQueue.stop();
            }
        });
        jsonObjReq.setRetryPolicy((new DefaultRetryPolicy(30000, 1, 1.0f)));

        downloadQueue.add(jsonObjReq);

    }


    @Override
    public void onBackPressed() {
        // An explicit intent to EntryActivity replaces the default back behaviour, and finish
        // removes this activity from the back stack.
        Intent i = new Intent();
        i.setClass(this, EntryActivity.class);
        startActivity(i);
        Principal.this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( R.layout.acti);


        // titleView and messageView are replaced by a dialog's own views when a dialog is built;
        // flagView only holds the flag string for the comparisons below.
        flagView = new TextView(Principal.this);
        titleView = new TextView(Principal.this);
        messageView = new TextView(Principal.this);

        flagView.setText(getIntent().getStringExtra("EcpF"));

        // The four checks are separate ifs, but the flag values differ, so at most one dialog is
        // shown.
        if(flagView.getText().toString().equals("avaliar")) {
            showRateDialog();
        }

        if(flagView.getText().toString().equals("download")) {
            showDownloadDialog();
        }

        if(flagView.getText().toString().equals("atualizar")) {
            showUpdateDialog();
        }

        if(flagView.getText().toString().equals("frase")) {
            showShareDialog();
        }

    }
}
