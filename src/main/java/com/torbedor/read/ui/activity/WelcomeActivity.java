package com.torbedor.read.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.readnovel.main.impl.MainActivity;

/**
 * The earlier generation's start screen (pushes and the home screen open it): it hands its intent,
 * extras and data included, to the launcher activity and closes.
 */
public class WelcomeActivity extends Activity {
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public Handler getHandler() {
        return handler;
    }
}
