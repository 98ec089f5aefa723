/*
 * Holds a verification flow's connected and verification-started flags together with an album
 * selection, and saves or restores both through one Bundle. saveState and restoreState handle the
 * flags first and the selection second; the flags use the keys verification_started and
 * connection. Callers reach the flags through the VerificationStateAccess view returned by
 * getState, and the selection through getObservers.
 */
package unnamed;

import android.os.Bundle;

public class VerificationController implements StatefulComponent {
    public final AlbumSelection<FlickrAlbum> observers = new AlbumSelection<>();
    public final VerificationState verificationState = new VerificationState();

    public static class VerificationState implements StatefulComponent, VerificationStateAccess {
        public boolean connected;
        public boolean verificationStarted;

        /**
         * A new state counts as connected, and verificationStarted starts false.
         */
        public VerificationState() {
            this.connected = true;
        }

        @Override
        public void restoreState(Bundle bundle) {
            // getBoolean returns false for absent keys. Restoring from a bundle that never went
            // through saveState therefore marks the state as disconnected, which differs from the
            // constructor default.
            this.verificationStarted = bundle.getBoolean("verification_started");
            this.connected = bundle.getBoolean("connection");
        }

        @Override
        public void saveState(Bundle savedInstanceState) {
            savedInstanceState.putBoolean("verification_started", this.verificationStarted);
            savedInstanceState.putBoolean("connection", this.connected);
        }

        @Override
        public boolean isVerificationStarted() {
            return this.verificationStarted;
        }

        @Override
        public boolean isConnected() {
            return this.connected;
        }

        @Override
        public void setVerificationStarted(boolean started) {
            this.verificationStarted = started;
        }

        @Override
        public void setConnected(boolean b) {
            this.connected = b;
        }
    }

    public interface VerificationStateAccess {
        boolean isConnected();

        boolean isVerificationStarted();

        void setConnected(boolean connected);

        void setVerificationStarted(boolean started);
    }

    @Override
    public void restoreState(Bundle bundle) {
        this.verificationState.restoreState(bundle);
        this.observers.restoreState(bundle);
    }

    @Override
    public void saveState(Bundle savedInstanceState) {
        this.verificationState.saveState(savedInstanceState);
        this.observers.saveState(savedInstanceState);
    }

    public VerificationStateAccess getState() {
        return this.verificationState;
    }

    /**
     * Returns the same observers object, typed as the AlbumSelectionModel interface.
     */
    public AlbumSelectionModel<FlickrAlbum> getObservers() {
        return this.observers;
    }
}
