/*
 * Application subclass that turns on Realtime Database disk persistence at startup and keeps the
 * whole root synced locally.
 */
package com.evdador.egi.dailybible;

import android.app.Application;

import com.google.firebase.database.FirebaseDatabase;

public class FirebaseInitializer extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
        FirebaseDatabase.getInstance().getReference().keepSynced(true);
    }
}
