/*
 * Wraps a Bundle as typed arguments: setters store a name string and two nested builder bundles
 * under fixed keys and return this for chaining, and getters read them back, rebuilding builder
 * objects from the nested bundles.
 */
package unnamed;

import android.os.Bundle;

public class ActionArguments {
    public final Bundle bundle;

    public ActionArguments() {
        this(null);
    }

    public ActionArguments(Bundle  bundle) {
        // A null bundle becomes an empty one, so every accessor can read without a null check.
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    // Helpers

    public AddToCollectionDialog getAddToMiDriveBuilder() {
        Bundle bundle = this.bundle.getBundle("addToMiDriveBuilder");
        // Null when the key was never set; otherwise a new AddToCollectionDialog is built from the
        // stored bundle.
        return bundle == null ? null
                              : new AddToCollectionDialog(bundle);
    }

    public String getMiDriveDescription() {
        // An absent key or a stored null yields the empty string rather than null.
        return bundle.getString("miDriveDescription", "");
    }

    public String getMiDriveName() {
        return bundle.getString("miDriveName", "");
    }

    public UserResponseAction getSuggestionActionsBuilder() {
        Bundle bundle = this.bundle.getBundle("suggestionActionsBuilder");
        return bundle == null ? null
                              : new UserResponseAction(bundle);
    }

    public ActionArguments setAddToMiDriveBuilder(AddToCollectionDialog builder) {
        this.bundle.putBundle("addToMiDriveBuilder", builder.toBundle());
        return this;
    }

    public ActionArguments setMiDriveName(String name) {
        this.bundle.putString("miDriveName", name);
        return this;
    }

    public ActionArguments setSuggestionActionsBuilder(UserResponseAction builder) {
        this.bundle.putBundle("suggestionActionsBuilder", builder.getExtras());
        return this;
    }

    // Accessors

    public Bundle getBundle() {
        return bundle;
    }
}
