/*
 * Holds back activity results that arrive while the activity is not started, and hands them to
 * subclasses once it starts again. onStart marks the activity started, runs the subclass start
 * hook, then replays the queued results, while onStop clears the flag before its hook. Subclasses
 * only see results through handleActivityResult.
 */
package com.brirotix.picker.albumsimport.utils.resultonstart;

import android.content.Intent;

import com.brirotix.app.AppActivity;

import unnamed.PendingActivityResults;

public abstract class ResultOnStartActivity extends AppActivity {

    public final PendingActivityResults resultDispatcher = new PendingActivityResults();

    public boolean started2;

    public boolean isStarted2() {
        return started2;
    }

    @Override
    public final void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);

        // Results arriving while not started are handed to the dispatcher and replayed on start
        if(!isStarted2()) {
            resultDispatcher.add(requestCode, responseCode, data);
            return;
        }

        handleActivityResult(requestCode, responseCode, data);
    }

    public abstract void handleActivityResult(int requestCode, int responseCode, Intent data);

    @Override
    public final void onStart() {
        super.onStart();

        // Set before the replay, so replayed results pass the started check instead of being
        // queued again.
        started2 = true;
        onStartResumed();
        resultDispatcher.replay(this::onActivityResult);
    }

    public abstract void onStartResumed();

    @Override
    public final void onStop() {
        started2 = false;
        onStopped();
        super.onStop();
    }

    public abstract void onStopped();
}
