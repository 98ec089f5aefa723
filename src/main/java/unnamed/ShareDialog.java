/*
 * Shows a progress dialog while a loader downloads the given media items, then returns their file
 * URIs to the calling activity. show stores the ids in the arguments, and onActivityCreated starts
 * the ShareLoader. Its background run submits a MediaDownload to the active syncer and reports
 * success. The progress bar polls getProgress, and the dialog becomes visible only 300 ms after
 * onStart. On success, onLoadFinished sets RESULT_OK with read-permission URIs and finishes the
 * activity; on failure it only dismisses the dialog.
 */
package unnamed;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;
import com.brirotix.R;
import com.brirotix.ui.components.ProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShareDialog extends AppDialogFragment implements LoaderCallbacks<Boolean> {

    public ShareLoader loader;

    public static void show(FragmentManager fm, long[] mediaIds) {
        // Does nothing if a ShareDialog is already attached to this manager, so repeated calls do
        // not stack dialogs.
        if (FragmentHelper.findByClass(fm, ShareDialog.class) != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putLongArray("mediaItemIds", mediaIds);
        ShareDialog dialog = new ShareDialog();
        dialog.setArguments(args);

        dialog.show(fm, (String) null);
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The loader is kept so getProgress can read its fraction; initLoader reuses an existing
        // loader with this id.
        loader = (ShareLoader) getLoaderManager().initLoader(R.id.loader_file_picker_downloader, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.BlurDialog);
        // Starts hidden; refreshProgress shows it after the delay posted in onStart, so a quick
        // download may finish before the dialog appears.
        setDisplayed(false);
    }

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        return new ShareLoader(getContext(), getLongArrayArgument("mediaItemIds"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.share_dialog, container, false);
    }

    @Override
    public void onLoaderReset(Loader<Boolean> loader) {

    }

    @Override
    public void onStart() {
        super.onStart();
        MainThreadScheduler.getInstance().postDelayed(this::refreshProgress, 300L);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ProgressBar progressBar = (ProgressBar) AppViewUtils.findChildView(view, R.id.share_dialog_progress);
        progressBar.setProgressDrawable(new SolidColorDrawable(ContextColors.getColor(getContext(), R.color.green)));
        progressBar.setProgressProvider(new ProgressProvider(this::getProgress));
        AppViewUtils.findChildView(view, R.id.share_dialog_continue_in_background).setVisibility(View.GONE);
        AppViewUtils.findChildView(view, R.id.share_dialog_abort).setOnClickListener(this::onAbortClick);
    }

    private void onAbortClick(View view) {
        dismiss();
    }

    public final float getProgress() {
        // Returns 0 until onActivityCreated has stored the loader.
        return loader != null ? loader.getProgressFraction() : 0;
    }

    private void refreshProgress() {
        // Skips showing if the dialog is no longer active when the delayed call runs.
        if (isActive()) {
            setDisplayed(true);
        }
    }


    @Override
    public void onLoadFinished(Loader<Boolean> loader, Boolean result) {
        if (!result) {
            dismiss();
            return;
        }
        List<Uri> uriList = getMediaUris();
        Intent selectedIntent = new Intent();
        selectedIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // One URI goes into the intent data. Two or more go into a text/uri-list ClipData, with
        // the first as the initial item and the rest added in order. With no ids it returns
        // without setting a result or finishing.
        switch (uriList.size()) {
            case 0:
                return;
            case 1:
                selectedIntent.setData(uriList.get(0));
                break;
            default:
                Iterator<Uri> i = uriList.iterator();
                ClipData clipData = new ClipData(null, new String[]{"text/uri-list"}, new ClipData.Item(i.next()));
                while (i.hasNext()) {
                    clipData.addItem(new ClipData.Item(i.next()));
                }
                selectedIntent.setClipData(clipData);
                break;
        }

        getActivity().setResult(Activity.RESULT_OK, selectedIntent);
        getActivity().finish();
    }

    /**
     * Maps each stored media id to its file URI in argument order.
     */
    public final List<Uri> getMediaUris() {
        List<Uri> mediaUris = new ArrayList<>();
        long[] ids = getLongArrayArgument("mediaItemIds");
        for (long id : ids) {
            mediaUris.add(MediaUris.getMediaFileUri(id));
        }
        return mediaUris;
    }

    public static class ShareLoader extends AsyncLoader<Boolean> {


        public final MediaDownload downloader;

        public ShareLoader(Context context, long[] ids) {
            super(context);
            downloader = new MediaDownload(ids);
        }

        @Override
        public Boolean loadInBackground(Boolean data, int position) {
            // Runs the download on this thread through the active user's syncer and reports whether it succeeded. The data
            // and position arguments are not used.
            ServiceLocator.from(getContext()).getSyncManager().getActiveSyncer().submit(downloader);
            return downloader.isSuccessful();
        }

        @Override
        public void onReset() {
            super.onReset();
            // Resetting the loader cancels the download it owns.
            downloader.cancel();
        }

        public float getProgressFraction() {
            return (float) downloader.getProgress();
        }
    }

}
