/*
 * Plugs GooglePlayAPI into Unity's activity lifecycle: its single instance is initialised after
 * the superclass's onCreate, and every activity result, the sign-in screen's included, reaches it
 * after the superclass has handled it.
 */
package com.solsalix.google;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity: sets up Google sign-in and hands the sign-in screen's result on.
 */
public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GooglePlayAPI.getInstance().init(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GooglePlayAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
