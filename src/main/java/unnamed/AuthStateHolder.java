/*
 * Holds an email string, two started flags and an album selection, and saves or restores all three
 * through one Bundle. Each getter returns the same object held in its public field, so writes
 * through the interface and through the field change the same state. saveState and restoreState
 * forward the Bundle to each part in the same order, and each part reads back only the keys it
 * wrote.
 */
package unnamed;

import android.os.Bundle;

public class AuthStateHolder implements StatefulComponent {
    public final EmailState emailState = new EmailState();
    public final AuthFlagsState authFlags = new AuthFlagsState();
    public final AlbumSelection<GooglePhotoAlbum> observers = new AlbumSelection<>();

    public EmailAccess getEmailState() {
        return this.emailState;
    }

    public AlbumSelectionModel<GooglePhotoAlbum> getObservers() {
        return this.observers;
    }

    public AuthFlags getAuthFlags() {
        return this.authFlags;
    }

    @Override
    public void saveState(Bundle data) {
        // All three parts share one Bundle, so their keys must not collide; EmailState uses
        // "email" and AuthFlagsState uses "email_started" and "auth_started".
        this.emailState.saveState(data);
        this.observers.saveState(data);
        this.authFlags.saveState(data);
    }

    @Override
    public void restoreState(Bundle data) {
        this.emailState.restoreState(data);
        this.observers.restoreState(data);
        this.authFlags.restoreState(data);
    }

    public interface EmailAccess {
        String get();

        void setEmail(String email);
    }

    public interface AuthFlags {
        boolean isAuthStarted();

        boolean isEmailStarted();

        void setAuthStarted(boolean started);

        void setEmailStarted(boolean started);
    }

    public static class AuthFlagsState implements StatefulComponent, AuthFlags {
        public boolean authStarted;
        public boolean emailStarted;

        public AuthFlagsState() {
        }

        @Override
        public void setEmailStarted(boolean started) {
            this.emailStarted = started;
        }

        @Override // AuthStateHolder.AuthFlags
        public boolean isEmailStarted() {
            return this.emailStarted;
        }

        @Override // AuthStateHolder.AuthFlags
        public void setAuthStarted(boolean started) {
            this.authStarted = started;
        }

        @Override // AuthStateHolder.AuthFlags
        public boolean isAuthStarted() {
            return this.authStarted;
        }

        @Override
        public void saveState(Bundle bundle) {
            bundle.putBoolean("email_started", this.emailStarted);
            bundle.putBoolean("auth_started", this.authStarted);
        }

        @Override
        public void restoreState(Bundle bundle) {
            // Bundle.getBoolean returns false for a missing key, so restoring from a Bundle that
            // never held these flags resets both to false.
            this.emailStarted = bundle.getBoolean("email_started");
            this.authStarted = bundle.getBoolean("auth_started");
        }
    }

    public static class EmailState implements StatefulComponent, EmailAccess {
        public String email;

        public EmailState() {
        }

        @Override // AuthStateHolder.EmailAccess
        public void setEmail(String email2) {
            this.email = email2;
        }

        @Override // AuthStateHolder.EmailAccess
        public String get() {
            return this.email;
        }

        @Override
        public void saveState(Bundle bundle) {
            bundle.putString("email", this.email);
        }

        @Override
        public void restoreState(Bundle bundle) {
            // Bundle.getString returns null for a missing key, so a Bundle without "email" clears
            // any email set earlier.
            this.email = bundle.getString("email");
        }
    }
}
