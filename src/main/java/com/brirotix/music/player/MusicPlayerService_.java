/*
 * Concrete music service that sets its notification and audio managers and the playback manager
 * before the base service's onCreate runs, plus a builder for starting it.
 */
package com.brirotix.music.player;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;

import unnamed.MusicManager;
import unnamed.MusicPlayerService;
import unnamed.ServiceStarter;

public final class MusicPlayerService_
    extends MusicPlayerService
{


    @Override
    public void onCreate() {
        // Called before super.onCreate so the base setup finds these fields already set.
        initSystemServices();
        super.onCreate();
    }

    public final void initSystemServices() {
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        controller = MusicManager.getInstance(this);
    }

    /**
     * The helper to start this service.
     *
     */
    public static class ServiceBuilder
        extends ServiceStarter<MusicPlayerService_.ServiceBuilder>
    {

        public ServiceBuilder(Context context) {
            // Builder bound to this concrete service class.
            super(context, MusicPlayerService_.class);
        }

    }

    /**
     * Creates an intent builder to start this service.
     */
    public static MusicPlayerService_.ServiceBuilder createServiceBuilder(Context context) {
        return new MusicPlayerService_.ServiceBuilder(context);
    }

}
