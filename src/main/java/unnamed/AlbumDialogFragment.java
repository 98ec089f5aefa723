/*
 * Dialog fragment whose configuration comes from its arguments Bundle, filled by the nested
 * Builder and read back into inherited fields during onCreate. It owns an EventDispatcher that is
 * made current while arguments are read and the superclass creates itself, and that fires once the
 * view exists, with the fragment itself as the event. It also serves as a ViewFinder over its own
 * root view, which is held only between onCreateView and onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class AlbumDialogFragment extends DialogFactory implements ViewFinder {

	public final EventDispatcher injector;
	public View rootView;

    public AlbumDialogFragment() {
        injector = new EventDispatcher();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public View findViewById(int id) {
        // Returns null before the view is created and after onDestroyView, instead of searching a
        // detached hierarchy.
        if (this.rootView == null) {
            return null;
        }
        return this.rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // swapCurrent hands back the dispatcher that was current, which is put back after
        // super.onCreate so this one is current only for this span.
        EventDispatcher originalHolder = EventDispatcher.swapCurrent(injector);
        injectArguments(savedInstanceState);
        super.onCreate(savedInstanceState);
        EventDispatcher.swapCurrent(originalHolder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference before the superclass tears the view down keeps the fragment from
        // holding a destroyed view.
        this.rootView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        injector.dispatchEvent(this);
    }

    public final void injectArguments(Bundle savedInstanceState) {
        readArguments();
    }

    public final void readArguments() {
        Bundle args = getArguments();
        // Each key is copied only when present, so unset builder values leave the corresponding
        // fields at whatever they already hold.
        if (args != null) {
            if (args.containsKey("messageId")) {
                this.messageId = args.getInt("messageId");
            }
            if (args.containsKey("userException")) {
                this.userException = (LocalizedIOException) args.getSerializable("userException");
            }
            if (args.containsKey("titleId")) {
                this.titleId = args.getInt("titleId");
            }
            if (args.containsKey("buttonId")) {
                this.buttonId = args.getInt("buttonId");
            }
            if (args.containsKey("message")) {
                this.message = args.getString("message");
            }
        }
    }

    public static class Builder extends FragmentBuilder<Builder, DialogFactory> {

        public Builder setMessageId(int messageId) {
            this.args.putInt("messageId", messageId);
            return this;
        }

        public Builder setUserException(LocalizedIOException exception) {
            this.args.putSerializable("userException", exception);
            return this;
        }

        public DialogFactory build() {
            AlbumDialogFragment fragment = new AlbumDialogFragment();
            fragment.setArguments(this.args);
            return fragment;
        }

        public Builder setTitleId(int titleId) {
            this.args.putInt("titleId", titleId);
            return this;
        }

        public Builder setButtonId(int buttonId) {
            this.args.putInt("buttonId", buttonId);
            return this;
        }

        public Builder setMessage(String message) {
            this.args.putString("message", message);
            return this;
        }
    }
}
