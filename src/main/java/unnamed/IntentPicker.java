package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The media viewer's "set as": lists the apps that take the item's file as one of theirs (a
 * wallpaper, a contact photo; ACTION_ATTACH_DATA) and opens the one picked, with read access to
 * the file.
 */
public class IntentPicker extends AppDialogFragment {

    public static void show(FragmentManager fm, Uri uri, MediaItem5 mediaItem) {
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        // Without a known type the file is offered by its media type.
        String mimeType = mediaItem.getMimeType();
        args.putString("mimeType", mimeType != null ? mimeType : mediaItem.getMediaType() == 2 ? "video/*" : "image/*");
        IntentPicker dialog = new IntentPicker();
        dialog.setArguments(args);
        dialog.show(fm, "IntentPicker");
    }

    /**
     * The intent an app is started with; its component is set once one is picked.
     */
    public final Intent createIntent() {
        Bundle args = getArguments();
        return new Intent(Intent.ACTION_ATTACH_DATA)
                .setDataAndType(args.getParcelable("uri"), args.getString("mimeType"))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Intent intent = createIntent();
        PackageManager packageManager = getActivity().getPackageManager();
        final List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        List<CharSequence> labels = new ArrayList<>();
        for (ResolveInfo app : apps) {
            labels.add(app.loadLabel(packageManager));
        }
        return new AlertDialog.Builder(getActivity())
                .setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, labels),
                        (dialog, which) -> {
                            ResolveInfo app = apps.get(which);
                            startActivity(intent.setClassName(app.activityInfo.packageName, app.activityInfo.name));
                            ((ActionRequest) MediaActionEvents.openInOtherApp().proceed(PageTarget.mediaView())).send();
                        })
                .create();
    }
}
