/*
 * Lets the user enter a proxy as host:port and stores it through InstallTracker. createContentView
 * fills the field with the current host and port and shows a clear button only while the field has
 * text. It also restores typed text after recreation from the state that onSaveInstanceState
 * wrote. On Apply, onClick splits the text at the last colon, normalises the port and short host
 * forms, and saves them; Cancel does nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.EditText;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;

public class ProxyAddressDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public View rootView;
    public EditText uriField;

    public static EditText getUriField(ProxyAddressDialog dialog) {
        // Static accessor used by the clear button's listener to reach the field.
        return dialog.uriField;
    }

    public static void show(FragmentManager manager) {
        ProxyAddressDialog dialog = new ProxyAddressDialog();
        dialog.show(manager, null);
    }

    @Override
    public void onClick(DialogInterface which, int mode) {
        if (mode == DialogInterface.BUTTON_POSITIVE) {
            String uriAndPort = uriField.getText().toString().trim();
            // The last colon splits host and port; example: "proxy:3128" gives host "proxy" and
            // port text "3128".
            int indexColon = uriAndPort.lastIndexOf(':');
            String uri = indexColon >= 0 ? uriAndPort.substring(0, indexColon) : uriAndPort;
            String port = indexColon >= 0 ? uriAndPort.substring(indexColon + 1) : null;
            int portNumber;
            // A missing host or port falls back to 8080: "proxy" has no colon and ":80" has an
            // empty host, so both save port 8080.
            if (NullSafeStrings.isEmpty(uri) || NullSafeStrings.isEmpty(port)) {
                portNumber = 8080;
            } else {
                try {
                    int parsedPort = Integer.parseInt(port);
                    // Out-of-range numbers are clamped, so "99999" saves 65535 and "-5" saves 0;
                    // non-numeric text falls back to 8080.
                    portNumber = Math.max(0, Math.min(65535, parsedPort));
                } catch (NumberFormatException e) {
                    portNumber = 8080;
                }
            }
            
            if (!NullSafeStrings.isEmpty(uri)) {
                // Short numeric hosts are expanded: one number becomes the last octet after a
                // fixed three-octet prefix, and two dotted numbers become the last two after a
                // fixed two-octet prefix.
                if (uri.matches("^\\d{1,3}$")) {
                    uri = "192.168.163." + uri;
                } else if (uri.matches("^\\d{1,3}\\.\\d{1,3}$")) {
                    uri = "192.168." + uri;
                }
            }
            // An empty host is still passed on, together with the default port.
            InstallTracker.getInstance(getActivity()).setHostPort(uri, portNumber);
        }
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Proxy address");
        View contentView = createContentView(savedInstanceState);
        builder.setView(contentView);
        builder.setPositiveButton("Apply", this);
        builder.setNegativeButton("Cancel", this);
        return builder.create();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (rootView != null) {
            SparseArray<Parcelable> viewState = new SparseArray<>();
            rootView.saveHierarchyState(viewState);
            outState.putSparseParcelableArray("viewState", viewState);
        }
    }

    public final View createContentView(Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.select_proxy, null);
        
        uriField = (EditText) contentView.findViewById(R.id.select_proxy_uri);
        View clearButton = contentView.findViewById(R.id.select_proxy_clear);
        
        // The button starts invisible, matching hasText's initial false.
        clearButton.animate().setDuration(200L);
        clearButton.setAlpha(0.0F);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getUriField(ProxyAddressDialog.this).setText(null);
            }
        });
        
        uriField.addTextChangedListener(new TextWatcher() {
            public boolean hasText = false;

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean textNotEmpty = s.length() > 0;
                // Alpha changes only when the field switches between empty and non-empty, not on
                // every keystroke.
                if (hasText != textNotEmpty) {
                    hasText = textNotEmpty;
                    clearButton.setAlpha(textNotEmpty ? 1.0F : 0.0F);
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });

        // Initialize field with current proxy or empty
        String currentProxyUri = InstallTracker.getInstance(getActivity()).getHost();
        int currentProxyPort = InstallTracker.getInstance(getActivity()).getPort();
        // With no stored host the field is left empty instead of showing a bare port.
        String fieldText = NullSafeStrings.isEmpty(currentProxyUri) ? null : currentProxyUri + ":" + currentProxyPort;
        uriField.setText(fieldText);
        uriField.setImeVisibility(true);

        // The parent does not save this view's state; onSaveInstanceState stores it under
        // "viewState" and the restore below reads it back.
        contentView.setSaveFromParentEnabled(false);
        // Restoring after setText lets text typed before recreation replace the current proxy
        // value.
        if (savedInstanceState != null) {
            SparseArray<Parcelable> viewState = savedInstanceState.getSparseParcelableArray("viewState");
            if (viewState != null) {
                contentView.restoreHierarchyState(viewState);
            }
        }

        // rootView is read by onSaveInstanceState; it stays null until the dialog content is
        // created.
        rootView = contentView;
        return contentView;
    }
}
