/*
 * Lets the user pick one of a fixed list of API or analytics endpoints, or type a custom one, and
 * saves the parsed address when Apply is pressed. onCreate fills the shared static endpoint list
 * according to the analytics argument, and onCreateDialog builds the view from that list, so
 * onCreate must run first. The spinner and the address field keep each other in step: picking a
 * preset writes its address into the field, and each text change sets needsUpdate so updateViews
 * selects the matching preset or falls back to the last, custom entry. View state is saved and
 * restored by hand under the viewState key.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;
import com.brirotix.R;
import com.brirotix.ui.components.EditText;

/**
 * Dialog for choosing the API or analytics server address.
 */
public class ServerEndpointDialog extends AppDialogFragment implements DialogInterface.OnClickListener {
    public View customContainer;
    public Spinner endpointSpinner;
    public EditText apiUriInput;
    /**
     * Decides whether customContainer is shown; set when the custom entry is chosen or the text
     * matches no preset.
     */
    public boolean customSelected = false;
    /**
     * Static and replaced in each onCreate, so all instances share the list built last; the last
     * entry is the custom one that onItemSelected and updateViews treat specially.
     */
    public static ServerEndpoint[] endpoints;
    /**
     * The spinner position last handled; onItemSelected acts only on a different position, which
     * stops selections made in code from looping back into the field.
     */
    public int selectedIndex = -1;
    public View rootView;
    /**
     * Set by each text change; updateViews then matches the text once and clears it.
     */
    public boolean needsUpdate = true;

    public static void showWithAnalytics(FragmentManager fm, boolean analytics) {
        ServerEndpointDialog fragment = new ServerEndpointDialog();
        Bundle args = new Bundle();
        args.putBoolean("analytics", analytics);
        fragment.setArguments(args);
        fragment.show(fm, null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Server address");
        builder.setView(createDialogView(savedInstanceState));
        builder.setPositiveButton("Apply", this);
        builder.setNegativeButton("Cancel", this);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // customSelected is saved separately because it is not part of the view hierarchy state.
        outState.putBoolean("custom", customSelected);
        if (rootView != null) {
            SparseArray<Parcelable> array = new SparseArray<>();
            // Saved by hand because createDialogView turns off saving from the parent.
            rootView.saveHierarchyState(array);
            outState.putSparseParcelableArray("viewState", array);
        }
    }

    @Override
    public void updateViews() {
        super.updateViews();
        if (needsUpdate) {
            needsUpdate = false;
            // The parsed address is compared with each preset using equals; text that does not
            // parse counts as no match.
            final ServerEndpoint endpoint = ServerEndpoint.parse(apiUriInput.getText().toString());
            boolean found = false;
            if (endpoint != null) {
                for (int ii = 0; ii < endpoints.length; ii++) {
                    if (endpoint.equals(endpoints[ii])) {
                        // selectedIndex is set before setSelection so the resulting onItemSelected
                        // call sees an unchanged position and does not rewrite the field.
                        selectedIndex = ii;
                        endpointSpinner.setSelection(ii);
                        found = true;
                        break;
                    }
                }
            }

            if (!found) {
                customSelected = true;
                // With no match, the custom entry is selected and the field is shown.
                selectedIndex = (endpoints.length - 1);
                endpointSpinner.setSelection(endpoints.length - 1);
            }
        }
        // Runs on every update, so the field's visibility always follows customSelected.
        customContainer.setVisibility(customSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Custom mode is restored before any view exists, so the first updateViews already shows
        // the field.
        customSelected = savedInstanceState != null && savedInstanceState.getBoolean("custom");
        if (getBooleanArgument("analytics", false)) {
            // The order of these presets fixes the spinner positions, and the custom placeholder
            // must stay last.
            endpoints = new ServerEndpoint[] {
                ServerEndpoint.forAnalytics("analytics.in.service.example", "/partner-a"),
                ServerEndpoint.forAnalytics("analytics.in.service.example", "/partner-b"),
                ServerEndpoint.forAnalytics("analytics.in.service.example", "/partner-c"),
                ServerEndpoint.forAnalytics("analytics.in.service.example", "/service"),
                ServerEndpoint.forAnalytics("analytics.in.service.example", "/partner-d"),
                ServerEndpoint.forAnalytics("analytics.in.service.example", "/partner-e"),
                ServerEndpoint.forAnalytics("analytics.dev.service.example", "/partner-a"),
                ServerEndpoint.forAnalytics("analytics.dev.service.example", "/demo"),
                new ServerEndpoint("Custom", TokenHolder.parse("http://custom"))
            };
        } else {
            endpoints = new ServerEndpoint[] {
                ServerEndpoint.forHost("service.example", true),
                ServerEndpoint.forHost("dev.service.example", true),
                ServerEndpoint.parse("http://203.0.113.10:8080/2.0"),
                ServerEndpoint.forHost("ci.service.example", true),
                ServerEndpoint.forHost("premium.service.example", true),
                ServerEndpoint.forHost("partner-a.example", true),
                ServerEndpoint.forHost("partner-b.example", true),
                ServerEndpoint.forHost("partner-d.example", true),
                ServerEndpoint.forHost("partner-e.example", true),
                ServerEndpoint.forHost("stage.service.example", true),
                ServerEndpoint.forHost("demo.example", true),
                new ServerEndpoint("Custom", TokenHolder.parse("http://custom"))
            };
        }
    }

    public final View createDialogView(Bundle savedInstanceState) {
        final View result = View.inflate(getActivity(), R.layout.select_endpoint, null);
        customContainer = result.findViewById(R.id.select_endpoint_custom);

        endpointSpinner = (Spinner)result.findViewById(R.id.select_endpoint_spinner);
        apiUriInput = (EditText)result.findViewById(R.id.select_endpoint_api_uri);

        // The adapter shows the endpoints array itself, so spinner positions equal array indexes.
        endpointSpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.select_endpoint_item, R.id.select_endpoint_item, endpoints));
        endpointSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                final ServerEndpoint endpoint = endpoints[position];
                if (selectedIndex != position) {
                    selectedIndex = position;
                    // Any preset but the last fills the field with its address, which triggers
                    // uriWatcher and updateViews; the custom entry keeps the current text and only
                    // shows the field.
                    if (position < endpoints.length - 1) {
                        //
                        // Show the address of the preset endpoint selected from the list
                        //
                        apiUriInput.setText(endpoint.getUri().toString());
                    } else {
                        //
                        // Otherwise offer the user to customize the endpoint
                        //
                        customSelected = true;
                        requestViewUpdate();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The watcher is attached before the first setText, so the initial text already sets
        // needsUpdate and the spinner is matched to it.
        apiUriInput.addTextChangedListener(uriWatcher);

        final ApiProvider apiProvider = ApiProvider.getInstance();
        final String primary;
        if (getBooleanArgument("analytics", false)) {
            primary = apiProvider.getFallbackUrl();
        } else {
            primary = apiProvider.getPrimaryUrl();
        }

        apiUriInput.setText(primary);

        // Restoring after the first setText lets saved edits override the provider's URL.
        result.setSaveFromParentEnabled(false);
        if (savedInstanceState != null) {
            final SparseArray<Parcelable> array = savedInstanceState.getSparseParcelableArray("viewState");
            if (array != null) {
                result.restoreHierarchyState(array);
            }
        }
        rootView = result;
        return result;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only Apply saves; Cancel does nothing beyond the dialog's own dismissal, and text that
        // does not parse saves nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {

            final ServerEndpoint endpoint = ServerEndpoint.parse(apiUriInput.getText().toString());
            if (endpoint != null) {
                if (getBooleanArgument("analytics", false)) {
                    // The analytics dialog stores the endpoint as the fallback endpoint, the other
                    // one as the main endpoint.
                    InstallTracker.getInstance(getActivity()).setFallbackEndpoint(endpoint);
                } else {
                    InstallTracker.getInstance(getActivity()).setEndpoint(endpoint);
                }
            }
        }
    }

    /**
     * Initialized at construction, so the watcher exists before createDialogView attaches it.
     */
    public TextWatcher uriWatcher = new TextChangeWatcher(text -> onUriTextChanged(text));

    private void onUriTextChanged(CharSequence text) {
        needsUpdate = true;
        requestViewUpdate();
    }

    public static ServerEndpoint[] getEndpoints() {
        return endpoints;
    }

    public static int getSelectedIndex(ServerEndpointDialog obj){
        return obj.selectedIndex;
    }

    /**
     * The static setters return the value they assign.
     */
    public static int setSelectedIndex(ServerEndpointDialog obj, int selectedIndex){
        return obj.selectedIndex = selectedIndex;
    }

    public static EditText getApiUriInput(ServerEndpointDialog obj){
        return obj.apiUriInput;
    }

    public static boolean setCustomSelected(ServerEndpointDialog obj, boolean customSelected){
        return obj.customSelected = customSelected;
    }
}
