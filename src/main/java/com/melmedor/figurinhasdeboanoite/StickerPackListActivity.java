/*
 * Shows the sticker packs passed in through the launching intent, and loads their preview images
 * on a background task each time the screen resumes. Below them it shows an app feed, fetched as a
 * JSON array with Volley and filtered to entries whose type is "figurinhas". onCreate also counts
 * the first launch through the NAMEE preference and opens Feed_Inicio when no matching broadcast
 * PendingIntent exists. It then reads the "EcpF" extra to choose one of four notification dialogs,
 * each of which sends a view count and, on click, a download count for the "PassID" extra. The
 * back button and the options menu show rating and sharing dialogs that lead to this app's Play
 * Store page or to a plain-text share chooser.
 */
package com.melmedor.figurinhasdeboanoite;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DividerItemDecoration;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.melmedor.figurinhasdeboanoite.apps.AppAdapter;
import com.melmedor.figurinhasdeboanoite.apps.AppItem;
import com.melmedor.figurinhasdeboanoite.feed.Feed_Inicio;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the two drawer rows registered in onCreate send their taps to
 * onClick(View), which picks the action by view id.
 */
public class StickerPackListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag, used only by VolleyLog in the network error listeners.
     */
    private static String TAG = "StickerPackListActivity";

    private RecyclerView stickerPackList;
    /**
     * Pack list taken from the launching intent. onResume turns it into an array for the loader
     * task, so the launcher must supply the "sticker_pack_list" extra.
     */
    private ArrayList<StickerPack> stickerPacks;
    private LinearLayoutManager layoutManager;
    /**
     * Created anew in every onResume and cancelled in onPause, because an AsyncTask instance can
     * be executed only once.
     */
    private StickerPackLoaderTask loadTask;
    /**
     * Shared by showStickerPacks, updateSpanCount and the loader task, which replaces its pack
     * list once the previews are loaded.
     */
    private StickerPackAdapter stickerPackAdapter;

    //Feed
    List<AppItem> feedItems;
    /**
     * Holds the adapter built in onFeedLoaded. The adapter is replaced on every successful feed
     * load.
     */
    RecyclerView feedRecyclerView;
    RecyclerView.LayoutManager feedLayoutManager;
    RecyclerView.Adapter feedAdapter;
    JsonArrayRequest feedRequest;
    /**
     * Set in loadFeed. Each call creates a new Volley queue and overwrites this reference.
     */
    RequestQueue requestQueue;

    /**
     * Created as detached TextViews in onCreate, then pointed at views inside whichever dialog
     * layout is inflated later.
     */
    private TextView titleView, messageView;
    /**
     * actionView only holds the "EcpF" extra for string comparison. nameView is a detached holder
     * for the NAMEE preference text, filled by loadNamePref.
     */
    TextView actionView, nameView;
    /**
     * Bound to the icon view in the download dialog, which Picasso fills from the "ICON_FEED"
     * extra.
     */
    private ImageView iconView;
    /**
     * Used by the drawer toggle, by onClick to close the drawer after an action, and by
     * onBackPressed to close an open drawer.
     */
    DrawerLayout drawerLayout;
    public Toolbar toolbar;

    /**
     * GET endpoint whose JSON array response is parsed in onFeedLoaded, using the key strings
     * below.
     */
    String apiUrl = "http://feed-api.example/api/api_aplicativos2.php"; //FEED DE APLICATIVOS

    //CHAVES JSON
    String keyId = "id",
            keyLinkImage = "link_image",
            keyLinkPlay = "link_play",
            keyType = "tipo",
            keyName = "nome";

    /**
     * Base URL for the feed download counter. sendDownloadRecord appends the "PassID" extra to it.
     */
    private String downloadUrl = "http://feed-api.example/feed/download_feed_figurinhas2.php?id="; //CONTADOR FEED DE FIGURINHAS
    /**
     * Base URL for the feed view counter. sendViewCount appends the "PassID" extra to it.
     */
    private String viewUrl = "http://feed-api.example/feed/visualizacao_feed_figurinhas2.php?id="; //CONTADOR FEED DE FIGURINHAS
    /**
     * Base URL for the app install counter. sendDownloadCount appends a fixed id to it.
     */
    private String downloadCountUrl = "http://feed-api.example/api/contadordedownloadapps2.php?id="; //CONTADOR DE DOWNLOAD DO APLICATIVO

    //SOBREPOR BOTÃO VOLTAR
    private void openStore(final AlertDialog dialog) {

        // Reads NAMEE into nameView again before opening the store page. It is called from the
        // positive button of the back-button dialog.
        loadNamePref();

        //ABRIR GOOGLE PLAY
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The details URI is built from getPackageName(), so it always points at the package this
        // build is installed under.
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below; otherwise each lookup returns
        // null.
        setContentView(R.layout.activity_main);

        stickerPackList = findViewById(R.id.sticker_pack_list);
        // Returns null if the extra is absent. The list is used immediately by the adapter and
        // later by onResume.
        stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        // The list appears first without previews. Images arrive later from the loader task
        // started in onResume.
        showStickerPacks(stickerPacks);

        //TOOLBAR
        toolbar = findViewById(R.id.toolbar);
        // Must come before the getSupportActionBar() calls below; otherwise there is no support
        // action bar to configure.
        setSupportActionBar(toolbar);

        //FEED ATIVADO
        actionView = new TextView(this);
        titleView = new TextView(this);
        messageView = new TextView(this);
        // These views are created and filled again after the Feed_Inicio check. The dialog
        // dispatch at the end reads the later copy.
        actionView.setText(getIntent().getStringExtra("EcpF"));

        //Banner
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template")
                .build();
        // Starts the banner ad load asynchronously. The layout is already on screen while the ad
        // is fetched.
        mAdView.loadAd(adRequest);

        //MENU
        LinearLayout vercapinhas = (LinearLayout) findViewById(R.id.mais_visualizados);
        LinearLayout enviarfoto = (LinearLayout) findViewById(R.id.enviarfoto);
        // Both rows send their taps to onClick(View), which switches on R.id.mais_visualizados and
        // R.id.enviarfoto.
        vercapinhas.setOnClickListener(this);
        enviarfoto.setOnClickListener(this);

        //MENU ESQUERDA DRAWER
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        //Inicialização
        TextView titleTV = new TextView(getApplicationContext());
        titleTV.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        titleTV.setText(R.string.app_name);
        titleTV.setTextSize(30);
        titleTV.setTextColor(Color.parseColor("#FFFFFF"));
        // createFromAsset throws if "fonts/font.otf" is missing from the assets, so the font file
        // must be shipped with the app.
        titleTV.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.otf"));
        // setDisplayOptions replaces every display option with DISPLAY_SHOW_CUSTOM. The default
        // title and home views are hidden, and the custom TextView is shown alone.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(titleTV);

        //Menu esquerda funcionamento
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(StickerPackListActivity.this,drawerLayout,toolbar,R.string.app_name,R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(drawerView.getWindowToken(),0);
            }
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(drawerView.getWindowToken(),0);
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        // Draws the toolbar's drawer indicator to match the drawer's current open or closed state.
        drawerToggle.syncState();

        //FEED
        //Inicializar list
        feedItems = new ArrayList<>();
        //Inicializar recyclerview
        feedRecyclerView = (RecyclerView) findViewById(R.id.recyclerView1);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip re-measuring itself.
        feedRecyclerView.setHasFixedSize(true);
        feedLayoutManager = new LinearLayoutManager(this);
        //Set layout manager para recyclerview
        feedRecyclerView.setLayoutManager(feedLayoutManager);
        //call load feed menthod
        loadFeed();

        //TITULO HTML
        getSupportActionBar().setTitle(Html.fromHtml("<small>" + getString(R.string.app_name) +  "</small>"));

        //FEED ATIVADO
        nameView = new TextView(this);

        //FEED CONTADOR SERVIDOR
        loadNamePref();
        // NAMEE defaults to "0", so a first launch parses 0 and enters the block below. nameView
        // must exist before this line, because loadNamePref writes into it. parseInt throws if the
        // stored text is not an integer.
        int installCounted =Integer.parseInt(nameView.getText().toString());

        // Logs the raw counter text under the "Script" tag.
        Log.i("Script", nameView.getText().toString());
        //IF ELSE
        if(installCounted < 1){
            Log.i("Script", nameView.getText().toString());

            //SALVANDO VALOR FEED
            saveBoolean("CHECKBOX", true);
            // Writing "1" makes this block run once per install. Later launches parse 1, fail the
            // installCounted < 1 test and never call sendDownloadCount again. Clearing app data resets it.
            saveString("NAMEE", "1");

            // Sends one GET to the app install counter. The response body is ignored.
            sendDownloadCount();

        }

        // The action "ALARME_figurinhasdeboanoite" and request code 0 must match the PendingIntent that is
        // registered. If either differs, the lookup below returns null on every launch and
        // Feed_Inicio opens each time.
        Intent ativaFeed =new Intent("ALARME_figurinhasdeboanoite");

        //FEED ATIVADA DESATIVANDO
        PendingIntent verificaAlarme =  PendingIntent.getBroadcast(this, 0 ,ativaFeed, PendingIntent.FLAG_NO_CREATE);
        // FLAG_NO_CREATE makes getBroadcast return null when no matching PendingIntent exists. So
        // this flag is true exactly when none is registered.
        boolean alarmeAtivado = (verificaAlarme ==  null);

        if(alarmeAtivado){

            Intent it = new Intent();
            it.setClass(this, Feed_Inicio.class);
            // Feed_Inicio opens on top of this activity. This activity stays in the stack, and the
            // dialog checks below still run.
            startActivity(it);

        }

        //FEED ATIVADO
        loadNamePref();
        //GUARDA A TAG ID
        actionView = new TextView(this);
        titleView = new TextView(this);
        messageView = new TextView(this);
        // If "EcpF" is absent, TextView stores empty text, so none of the four comparisons below
        // match and no dialog opens.
        actionView.setText(getIntent().getStringExtra("EcpF"));

        //NOTIFICAÇÃO AVALIAR
        if(actionView.getText().toString().equals("avaliar")){
            // The four checks compare against different strings, so at most one dialog opens per
            // launch.
            showRateDialog();
        }

        //NOTIFICAÇÃO DOWNLOAD
        if(actionView.getText().toString().equals("download")){
            showDownloadDialog();
        }

        //NOTIFICAÇÃO ATUALIZAR
        if(actionView.getText().toString().equals("atualizar")){
            showUpdateDialog();
        }

        //NOTIFICAÇÃO FRASE
        if(actionView.getText().toString().equals("frase")){
            showShareDialog();
        }
    }

    /**
     * Builds the adapter and vertical layout manager for the pack list. A layout listener then
     * keeps the preview column count in step with the list's width.
     */
    private void showStickerPacks(List<StickerPack> stickerPackList) {
        stickerPackAdapter = new StickerPackAdapter(stickerPackList, packClickListener);
        this.stickerPackList.setAdapter(stickerPackAdapter);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this.stickerPackList.getContext(), layoutManager.getOrientation());
        this.stickerPackList.addItemDecoration(itemDecoration);
        this.stickerPackList.setLayoutManager(layoutManager);
        // The global layout listener fires on every layout pass and is never removed, so the
        // column count is recomputed whenever the list lays out again.
        this.stickerPackList.getViewTreeObserver().addOnGlobalLayoutListener(this::updateSpanCount);
    }

    /**
     * Derives the column count from the measured preview width of the first visible row. Example
     * with a desired image size of 200 px: a width of 1080 gives 5, 300 gives 1, 150 gives 0
     * clamped up to 1, and 2000 gives 10 clamped down to 5.
     */
    private void updateSpanCount() {
        int desiredImageWidth = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        StickerPackViewHolder viewHolder = (StickerPackViewHolder) stickerPackList.findViewHolderForAdapterPosition(firstVisibleItemPosition);
        // The view holder is null when no row is visible, for example with an empty list where the
        // first visible position is -1. In that case the column count is left unchanged.
        if (viewHolder != null) {
            int columnCount = viewHolder.previewView.getMeasuredWidth() / desiredImageWidth;
            columnCount = Math.min(5, Math.max(columnCount, 1));
            stickerPackAdapter.setColumnCount(columnCount);
        }
    }

    private void onPackSelected(StickerPack stickerPack) {
        // Stores the pack's enabled flag in the default preferences, keyed by the pack identifier.
        saveBoolean(stickerPack.identifier, stickerPack.enabled);
    }

    //SAVE PREF BOOLEAN
    private void saveBoolean(String chave, boolean valor) {
        // Writes to the same default preferences file as saveString and loadNamePref, so all of
        // them share one key namespace.
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(chave, valor);
        // commit writes synchronously on the calling thread. Its boolean result is not checked.
        editor.commit();
    }

    //SAVE PREF STRING
    private void saveString(String chave, String valor) {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(chave, valor);
        // commit writes synchronously, so NAMEE is already stored when loadNamePref reads it
        // afterwards in the same thread.
        editor.commit();
    }

    /**
     * A field initializer, so the listener exists before onCreate calls showStickerPacks with it.
     */
    private final StickerPackAdapter.StickerPackClickListener packClickListener =
            stickerPack -> onPackSelected(stickerPack);

    /**
     * The class is static and holds the activity only through a WeakReference, so an unfinished
     * task does not keep a destroyed activity alive.
     */
    static class StickerPackLoaderTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {

        private final WeakReference<StickerPackListActivity> activityRef;

        StickerPackLoaderTask(StickerPackListActivity stickerPackListActivity) {
            activityRef = new WeakReference<>(stickerPackListActivity);
        }

        @Override
        protected List<StickerPack> doInBackground(StickerPack... stickerPacks) {
            // Runs on a worker thread, so the preview loading in loadImages stays off the main
            // thread.
            return loadImages(stickerPacks);
        }

        @Override
        protected void onPostExecute(List<StickerPack> result) {
            // Runs on the main thread. AsyncTask skips it once the task is cancelled, so a task
            // cancelled in onPause never touches the adapter.
            showLoadedImages(result);
        }


        private List<StickerPack> loadImages(StickerPack[] stickerPacks) {
            StickerPackListActivity activity = activityRef.get();
            if (activity == null) {
                // If the activity has been collected, the packs are returned without previews.
                return Arrays.asList(stickerPacks);
            }
            for (StickerPack pack : stickerPacks) {
                // Sets the preview on the same StickerPack objects held in stickerPacks, so every
                // resume reloads previews into those objects.
                pack.setPreview(PreviewLoader.load(activity, pack.identifier));
            }
            return Arrays.asList(stickerPacks);
        }

        private void showLoadedImages(List<StickerPack> packList) {
            StickerPackListActivity activity = activityRef.get();
            if (activity != null) {
                // Replaces the adapter's list and then notifies it, so every visible row is
                // rebound with the loaded previews.
                activity.stickerPackAdapter.setStickerPacks(packList);
                activity.stickerPackAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loadTask != null && !loadTask.isCancelled()) {
            // cancel(true) may interrupt the worker thread. Together with onResume this keeps at
            // most one loader task running while the screen is visible.
            loadTask.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadTask = new StickerPackLoaderTask(this);
        // Copies the current list into an array, which becomes the task's varargs input.
        loadTask.execute(stickerPacks.toArray(new StickerPack[stickerPacks.size()]));
    }

    //CONTADOR DOWNLOAD
    private void sendDownloadCount() {

        RequestQueue queue = Volley.newRequestQueue(getApplicationContext()) ;
        // A GET with a null body. The fixed id is appended to downloadCountUrl, and the success
        // listener ignores the response.
        JsonObjectRequest get = new JsonObjectRequest(
                Request.Method.GET,
                downloadCountUrl+"113",
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        //contador android
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                    }
                });

        //ADD REQUEST TO QUEUE
        get.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Each call gets its own queue. With DefaultRetryPolicy(30000, 1, 1.0f) the first try
        // waits 30000 ms, and the single retry waits 30000 + 30000 × 1.0 = 60000 ms.
        queue.add(get);
    }

    //DIALOG DOWNLOAD
    private void showDownloadDialog () {

        //CONTADOR FEED DE FIGURINHAS
        sendViewCount();

        // Inflated with a null root because AlertDialog.setView attaches the view later.
        View pop = LayoutInflater.from(this).inflate(R.layout.dialog_download, null);

        final AlertDialog dialog = new AlertDialog.Builder(this).create() ;
        // requestFeature must run before show(), which installs the window content. Calling it
        // afterwards throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog window reach the activity behind
        // it.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        titleView = (TextView) pop.findViewById(R.id.title_pop);
        // The title comes from the "TITLE_FEED" extra set by whoever launched this activity.
        titleView.setText(getIntent().getStringExtra("TITLE_FEED"));

        messageView = (TextView) pop.findViewById(R.id.message_pop);
        // The content extra is wrapped in a fixed escaped prefix and suffix. If "CONTENT_FEED" is
        // absent, Java string concatenation inserts the text null.
        messageView.setText("\uD83C\uDF43\u2764"+"\u2764"+ "\uD83C\uDF43" + getIntent().getStringExtra("CONTENT_FEED") + "\uD83C\uDF43\u2764"+"\u2764"+ "\uD83C\uDF43");

        iconView = (ImageView) pop.findViewById(R.id.icon_pop);
        // Picasso loads the "ICON_FEED" URL asynchronously and sets the image on iconView once it
        // arrives.
        Picasso.with(this)
                .load(getIntent().getStringExtra("ICON_FEED"))
                .into(iconView);

        //INSTALAR APLICATIVO
        final ImageView instalar = (ImageView) pop.findViewById(R.id.instalar);
        instalar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is dismissed before leaving the activity, so it does not stay
                // attached to the paused window.
                dialog.dismiss();

                Intent it = new Intent(Intent.ACTION_VIEW);
                // Uri.parse throws on a null string, so this button needs the "LINK_FEED" extra.
                it.setData(Uri.parse(getIntent().getStringExtra("LINK_FEED")));
                startActivity(it);

                //CONTADOR FEED DE FIGURINHAS
                sendDownloadRecord();
            }
        });

        // The view is set after the window flags and before show(), so it takes effect when the
        // dialog is displayed.
        dialog.setView(pop);
        dialog.show();
    }

    //DIALOG AVALIAR
    private void showRateDialog () {

        //CONTADOR FEED DE FIGURINHAS
        sendViewCount();

        // Same window setup as the download dialog. The message is fixed text instead of an extra,
        // and no title is set.
        View pop = LayoutInflater.from(this).inflate(R.layout.dialog_avaliar, null);

        final AlertDialog dialog = new AlertDialog.Builder(this).create() ;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        messageView = (TextView) pop.findViewById(R.id.message_pop);
        messageView.setText("\uD83C\uDF43\u2764"+"\u2764"+ "\uD83C\uDF43" + "Olá, tudo bem? Estamos muito felizes por você esta gostando do aplicativo." +
                " Por favor caso você ainda não tenha deixado seu comentário e as 5 estralas te convido a avaliar este aplicativo agora," +
                " isto e muito importante para nos"+ "\uD83C\uDF43\u2764"+"\u2764"+ "\uD83C\uDF43");

        //INSTALAR APLICATIVO
        final ImageView instalar = (ImageView) pop.findViewById(R.id.instalar);
        instalar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                Intent it = new Intent(Intent.ACTION_VIEW);
                // Opens this app's own store page rather than a link taken from the intent.
                it.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(it);

                //CONTADOR FEED DE FIGURINHAS
                sendDownloadRecord();
            }
        });

        dialog.setView(pop);
        dialog.show();
    }

    //DIALOG ATUALIZAR
    private void showUpdateDialog () {

        //CONTADOR FEED DE FIGURINHAS
        sendViewCount();

        View pop = LayoutInflater.from(this).inflate(R.layout.dialog_atualizar, null);

        final AlertDialog dialog = new AlertDialog.Builder(this).create() ;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        messageView = (TextView) pop.findViewById(R.id.message_pop);
        // Only the content extra is shown. This layout's title view is left as inflated.
        messageView.setText("\uD83C\uDF43\u2764"+"\u2764"+ "\uD83C\uDF43" + getIntent().getStringExtra("CONTENT_FEED") + "\uD83C\uDF43\u2764"+"\u2764"+ "\uD83C\uDF43");

        //INSTALAR APLICATIVO
        final ImageView instalar = (ImageView) pop.findViewById(R.id.instalar);
        instalar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(it);

                //CONTADOR FEED DE FIGURINHAS
                sendDownloadRecord();
            }
        });

        dialog.setView(pop);
        dialog.show();
    }

    //DIALOG COMPARTILHAR FRASE
    private void showShareDialog () {

        //CONTADOR FEED DE FIGURINHAS
        sendViewCount();

        // The share dialog combines the title and content extras, and passes them on to a text
        // share intent.
        View pop = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);

        final AlertDialog dialog = new AlertDialog.Builder(this).create() ;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

        titleView = (TextView) pop.findViewById(R.id.title_pop);
        titleView.setText(getIntent().getStringExtra("TITLE_FEED"));

        messageView = (TextView) pop.findViewById(R.id.message_pop);
        messageView.setText("\uD83C\uDF43\u2764"+"\u2764"+ "\uD83C\uDF43" + getIntent().getStringExtra("CONTENT_FEED") + "\uD83C\uDF43\u2764"+"\u2764"+ "\uD83C\uDF43");

        //COMPARTILHAR APLICATIVO
        final ImageView share = (ImageView) pop.findViewById(R.id.sharee);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                //COMPARTILHAR APLICATIVO
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the title, two newlines, the wrapped content, a space and
                // this app's store link.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("TITLE_FEED") + "\n\n" + "\uD83C\uDF43\u2764"+"\u2764"+ "\uD83C\uDF43" + getIntent().getStringExtra("CONTENT_FEED") + "\uD83C\uDF43\u2764"+"\u2764"+ "\uD83C\uDF43"+ " "+
                        "https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                // createChooser makes the user pick a target app each time, instead of reusing a
                // default.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.app_name)));

                //CONTADOR FEED DE FIGURINHAS
                sendDownloadRecord();

                new Handler().postDelayed(new Runnable() {
                    public void run() {

                    }
                }, 15000);
            }
        });

        dialog.setView(pop);
        dialog.show();
    }

    //CONTADOR VISULIZAÇÃO
    private void sendViewCount() {

        // A new queue per call. Both listeners stop it after the single request ends, so its
        // worker threads do not keep running.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext()) ;
        JsonObjectRequest get = new JsonObjectRequest(
                Request.Method.GET,
                viewUrl+getIntent().getStringExtra("PassID"),
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Uses the effectively final local queue, so each listener stops only the
                        // queue that sent its request.
                        queue.stop();
                        //contador feed android
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        queue.stop();
                    }
                });

        //ADD REQUEST TO QUEUE
        get.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Same retry policy as the other counters: a 30000 ms first try, then one retry with a
        // 60000 ms timeout.
        queue.add(get);
    }

    //CONTADOR DOWNLOAD
    private void sendDownloadRecord() {

        // Same shape as sendViewCount, but sent to downloadUrl. It is called after a dialog button
        // is tapped.
        RequestQueue queue = Volley.newRequestQueue(getApplicationContext()) ;
        JsonObjectRequest get = new JsonObjectRequest(
                Request.Method.GET,
                downloadUrl+getIntent().getStringExtra("PassID"),
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        queue.stop();
                        //contador feed android
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                        queue.stop();
                    }
                });

        //ADD REQUEST TO QUEUE
        get.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        queue.add(get);
    }

    //FEED LOADED METHOD TO PASS IT TO ADAPTER
    public void onFeedLoaded(JSONArray array) {

        // Builds one AppItem per array element. Both link text and image URL come from link_image,
        // the URL from link_play, the status from tipo and the play URL from nome.
        for (int i = 0; i < array.length(); i++) {

            //CRIAR NOVO OBJECTO FEEDITEM
            AppItem feedItem = new AppItem();

            JSONObject jsonObject = null;
            try {
                // getJSONObject and getString throw JSONException when the element is not an
                // object or a key is missing. Fields set before the throwing call stay on
                // feedItem, and the loop goes on.
                jsonObject = array.getJSONObject(i);

                feedItem.setId(jsonObject.getString(keyId));
                feedItem.setLinkText(jsonObject.getString(keyLinkImage));
                feedItem.setImageUrl(jsonObject.getString(keyLinkImage));
                feedItem.setUrl(jsonObject.getString(keyLinkPlay));
                feedItem.setStatus(jsonObject.getString(keyType));
                feedItem.setPlayUrl(jsonObject.getString(keyName));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            //ADD LIST
            try {
                // Only entries whose tipo is "figurinhas" are kept. Example: tipo values "apps",
                // "figurinhas", "figurinhas" give two feed items.
                if (jsonObject.getString("tipo").equals("figurinhas")){
                    feedItems.add(feedItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //AINDA ATUALIZAR ADAPTADOR RECYCLERVIEW
        feedAdapter = new AppAdapter(feedItems, this);
        // A fresh adapter replaces the previous one, so the list shows exactly what feedItems
        // holds after this load.
        feedRecyclerView.setAdapter(feedAdapter);
    }

    //CARREGAR CONTENTO DO FEED
    public void loadFeed() {

        //EXTRAIR FEED
        feedItems.clear();
        // A GET for apiUrl. The error listener does nothing, so a failed request leaves the list
        // that was cleared above empty.
        feedRequest = new JsonArrayRequest(apiUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        onFeedLoaded(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Each call builds a new queue. onBackPressed calls this again when closing the drawer,
        // which clears feedItems and fetches again.
        requestQueue = Volley.newRequestQueue(StickerPackListActivity.this);
        requestQueue.add(feedRequest);
    }

    //SOBREPOR BOTÃO VOLTAR
    private void dismissAndFinish(final AlertDialog dialog) {
        // Dismisses the dialog before finishing, so it is not left attached to a closing activity.
        dialog.dismiss();
        finish();
    }

    //BUTTON MAIS APLICATIVOS
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.more_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.more_apps) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.icon_app);
            builder.setTitle(getString(R.string.obrigadoporusaresteaplicativo) + "\uD83D\uDE18");
            builder.setMessage("\uD83C\uDF43\u2764"+"\u2764"+ "\uD83C\uDF43" + getString(R.string.Porfavoravalile5Estrelasedeixeseucomentario) + "\uD83C\uDF43\u2764"+"\u2764"+ "\uD83C\uDF43");
            // The buttons get null listeners and are wired after show(), because getButton returns
            // null before the dialog is shown. Custom listeners decide when the dialog closes.
            builder.setPositiveButton(R.string.estrelas5, null);
            builder.setNegativeButton(R.string.compartolhar, null);
            final AlertDialog dialog = builder.create();
            // Taps outside do not close the dialog; the user must choose a button or press back.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
            pbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();

                    //SALVAR E ATUALIZAR
                    saveString("CHECKBOX", null);
                    // Writes "1" under ENAME. loadNamePref then refreshes nameView from NAMEE.
                    saveString("ENAME", "1");
                    loadNamePref();

                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(it);
                }

            });

            Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            nbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
            nbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();

                    //FEED COMPARTILHAR
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + " " + getString(R.string.app_name) + " " +
                            "https://play.google.com/store/apps/details?id=" + getPackageName());
                    sendIntent.setType("text/plain");
                    // The chooser shares a fixed share message with the app name and its store
                    // link.
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.app_name)));
                }

            });

            // Returning true marks the more_apps item as handled, so it is not passed to the
            // superclass.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadNamePref() {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // "0" is returned when NAMEE has never been written, so a first launch reads "0".
        String namePref = prefs.getString("NAMEE", "0");
        nameView.setText(namePref);
    }

    //BOTOES DRAWER ESQUERDA MORE APPS E COMPARTILHAR
    @Override
    public void onClick(View v) {
        // Switches on the view id. Only the two rows registered in onCreate lead to an action.
        int id = v.getId();

        Intent it;
        switch (id) {

            case R.id.mais_visualizados:
                it = new Intent(Intent.ACTION_SEND);
                it.setType("text/plain");
                it.putExtra(Intent.EXTRA_TEXT, getString(R.string.share) + " " + getString(R.string.app_name) + " " +
                        "https://play.google.com/store/apps/details?id=" + getPackageName());
                // Wraps the share intent in a chooser titled with the app name.
                it = Intent.createChooser(it, getString(R.string.app_name));
                break;
            case R.id.enviarfoto:
                it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                break;
            default:
                // Any other id returns early, so the drawer stays open.
                return;
        }
        startActivity(it);
        // Closes the left drawer after starting the chosen intent.
        drawerLayout.closeDrawer(Gravity.START);
    }

    //BOTÃO VOLTAR DO ANDROID ADICIONANDO AVALIÇÃO
    @Override
    public void onBackPressed() {

        // super.onBackPressed() is not called; the activity finishes only through dismissAndFinish
        // in this dialog's negative button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon_app);
        builder.setTitle(getString(R.string.obrigadoporusaresteaplicativo) + "\uD83D\uDE18");
        builder.setMessage("\uD83C\uDF43\u2764"+"\u2764"+ "\uD83C\uDF43" + getString(R.string.Porfavoravalile5Estrelasedeixeseucomentario) + "\uD83C\uDF43\u2764"+"\u2764"+ "\uD83C\uDF43");
        builder.setPositiveButton(R.string.estrelas5, null);
        builder.setNegativeButton(R.string.sairr, null);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Wired after show() for the same reason as the options menu dialog: getButton returns the
        // button only once the dialog is shown.
        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
        pbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openStore(dialog);
            }
        });

        Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
        nbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAndFinish(dialog);
            }
        });

        // With the left drawer open, back also closes it and reloads the feed, on top of the
        // rating dialog already shown above.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);

            loadFeed();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(StickerPackListActivity.this);
            alert.setMessage("Deseja Sair?")
                    .setCancelable(false)
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            finish();
                        }
                    })
                    .setNegativeButton("Não", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
        }
    }
}
