package com.melmedor.figurinhasdeboanoite;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens that carry a toolbar as action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
