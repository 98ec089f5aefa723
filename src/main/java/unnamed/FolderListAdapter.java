/*
 * Binds a list of MediaContainer device folders into RecyclerView rows. Each row shows a name,
 * thumbnail, cloud and device sync icons with counts and sizes, progress and a visibility toggle.
 * One of three row layouts is chosen from the noCloud and localOnly flags. One lazily built
 * decoration builder and one placeholder drawable are shared by all rows. Clicks are forwarded to
 * the fragment. setItems must be called before the list is laid out, because items starts null and
 * getItemCount reads it directly.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.devicefolders.list.DeviceFolderRequestView;
import com.brirotix.ui.components.ProgressBar;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.util.text.Text;

import java.util.List;

/**
 * Adapter for device folder rows. Every entry in items must be a MediaContainer; getItemId and
 * getItemViewType throw IllegalStateException for anything else, so a foreign object fails on
 * first use instead of rendering.
 */
public final class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so one label table formats both cloud and device sizes for every adapter instance.
     */
    private static final SizeUnitLabels sizeUnits = new SizeUnitLabels(new int[] {0, R.string.device_folders_file_size_kb,
            R.string.device_folders_file_size_mb, R.string.device_folders_file_size_gb});

    private final DeviceFoldersListFragment fragment;
    private final boolean localOnly;
    public final boolean noCloud;
    private final CustomTagHandler lazyTagHandler;

    private final ColorStateList grayTint;
    private final ColorStateList greenTint;

    public Object tagHandler;
    private SharedState.Builder decorationBuilder;
    private Drawable placeholderDrawable;
    public List<Object> items;

    public FolderListAdapter(DeviceFoldersListFragment fragment, boolean isLocalOnly, boolean isNoCloud) {
        // Stable ids come from MediaContainer.getId(), so ids must be unique within items.
        setHasStableIds(true);

        this.fragment = fragment;
        localOnly = isLocalOnly;
        noCloud = isNoCloud;
        // Every row's name text shares this handler. The factory ignores the tag name and returns
        // the same BadgeSpan each time.
        lazyTagHandler = new CustomTagHandler(tagName -> createTagHandler(fragment, tagName));

        // Both tints are resolved once here and reused on every bind.
        grayTint = ContextColors.getColorStateList(fragment.requireContext(), R.color.gray);
        greenTint = ContextColors.getColorStateList(fragment.requireContext(), R.color.green);
    }


    private Object createTagHandler(DeviceFoldersListFragment fragment, String tagName) {
        // If the fragment has no context yet, null is returned and creation is tried again on the
        // next call.
        if (tagHandler == null) {
            Context context = fragment.getContext();
            if (context != null) {
                tagHandler = new BadgeSpan(context);
            }
        }
        return tagHandler;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        Object item = items.get(position);
        if (item instanceof MediaContainer) {
            return ((MediaContainer) item).getId();
        }
        throw new IllegalStateException(item.getClass().getName());
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // There is a single view type, 0; this check only enforces the MediaContainer rule.
        if (!(item instanceof MediaContainer)) throw new IllegalStateException(item.getClass().getName());

        return 0;
    }

    /**
     * Linear scan that returns the first position equal to item under NullSafe.equalsSafe, or -1
     * when there is none.
     */
    public int indexOfItem(MediaContainer item) {
        for (int pos = 0; pos < items.size(); pos++) {
            if (NullSafe.equalsSafe(item, items.get(pos)))
                return pos;
        }
        return -1;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    public boolean isNoCloud() {
        return noCloud;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);

        switch (holder.getItemViewType()) {
            case 0: {
                FolderViewHolder folderHolder = (FolderViewHolder) holder;
                folderHolder.bind((MediaContainer) item);
                break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View itemView = li.inflate(R.layout.device_folders_list_item, parent, false);
        // noCloud takes priority over localOnly. noCloud=false with localOnly=true selects the
        // local-only stub, and both false selects the with-cloud stub.
        ViewStub layoutStub = (ViewStub) AppViewUtils.findChildView(itemView,
                noCloud ? R.id.folders_layout_no_cloud : localOnly ? R.id.folders_layout_local_only : R.id.folders_layout_with_cloud);

        // Inflate the chosen layout
        layoutStub.inflate();

        // The builder is made once, from the first inflated view's context, and shared by every
        // thumbnail. It must exist before the FolderViewHolder constructor below passes it to
        // setSharedState.
        if (decorationBuilder == null) {
            decorationBuilder = new SharedState.Builder(itemView.getContext());
            decorationBuilder.setDecorations(new SharedState[]{
                    new RoundedRectDecoration(decorationBuilder, 2f, ContextColors.getColor(itemView.getContext(), R.color.main_background)),
                    new PlaybackBehavior(decorationBuilder),
                    new ImageFitRenderer(decorationBuilder, true)
                            .setXfermode(PorterDuff.Mode.SRC_IN)});
        }

        return new FolderViewHolder(itemView);
    }

    public void setItems(List<Object> data) {
        // Keeps the caller's list itself, so later edits to it need another notify.
        items = data;

        notifyDataSetChanged();
    }

    /**
     * Inner class, so it reads the adapter's tints, flags, fragment and shared drawables. Views
     * that only some stub layouts contain are null-checked before use. thumbnail, placeholder,
     * requestView and nameText are used without a check, so every layout must provide them.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public MediaItemView thumbnail;
        public ImageView placeholder;
        public DeviceFolderRequestView requestView;
        public TextView nameText;
        public ImageView cloudSyncIcon;
        public TextView cloudFileCount;
        public TextView cloudFilesSize;
        public TextView cloudStatus;
        public ImageView deviceSyncIcon;
        public TextView deviceFileCount;
        public TextView deviceFilesSize;
        public TextView deviceStatus;
        public ImageView removeIcon;
        public ImageView visibleActionIcon;
        public TextView visibleActionText;
        public ProgressBar uploadProgress;

        public FolderViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            thumbnail = itemView.findViewById(R.id.folder_thumbnail);
            placeholder = itemView.findViewById(R.id.folder_placeholder);
            requestView = itemView.findViewById(R.id.device_folder_request_view);
            nameText = itemView.findViewById(R.id.folder_name);
            cloudSyncIcon = itemView.findViewById(R.id.cloud_sync_icon);
            cloudFileCount = itemView.findViewById(R.id.folder_cloud_file_count);
            cloudFilesSize = itemView.findViewById(R.id.folder_cloud_files_size);
            cloudStatus = itemView.findViewById(R.id.folder_cloud_status);
            deviceSyncIcon = itemView.findViewById(R.id.device_sync_icon);
            deviceFileCount = itemView.findViewById(R.id.folder_device_file_count);
            deviceFilesSize = itemView.findViewById(R.id.folder_device_files_size);
            deviceStatus = itemView.findViewById(R.id.folder_device_status);
            removeIcon = itemView.findViewById(R.id.folder_remove_icon);
            visibleActionIcon = itemView.findViewById(R.id.visible_action_icon);
            visibleActionText = itemView.findViewById(R.id.visible_action_text);
            uploadProgress = itemView.findViewById(R.id.upload_progress_bar);

            thumbnail.setSharedState(decorationBuilder);
            thumbnail.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            nameText.setTagHandler(lazyTagHandler);
        }

        private void onNameClick(MediaContainer mi, View view) {
            fragment.onFolderSelected(mi);
        }

        private void onCloudSyncClick(MediaContainer mi, View view) {
            fragment.toggleUploading(mi);
        }

        /**
         * The device sync and remove clicks both go to dispatchItemClick.
         */
        private void onDeviceSyncClick(MediaContainer mi, View view) {
            fragment.dispatchItemClick(mi);
        }

        private void onRemoveClick(MediaContainer mi, View view) {
            fragment.dispatchItemClick(mi);
        }

        private void onVisibilityClick(MediaContainer mi, View view) {
            fragment.setFolderVisibility(mi);
        }

        public void bind(MediaContainer mi) {

            // Bit 128 on the container selects the "new" name string.
            int nameResId = mi.hasFlag(128) ?  R.string.device_folders_name_new
                    : R.string.device_folders_name;

            nameText.setText(Text.ofResource(nameResId, mi.getName()).asHtml());
            itemView.setOnClickListener(view -> onNameClick(mi, view));

            CloudSyncState status = fragment.getStatusManager();
            // Uploading needs a status manager, a non-zero state extra and a non-zero uploading
            // count. With a null manager the state is false whatever the count.
            boolean state = status != null && status.getState().getExtra() != 0 && mi.getUploadingCount() != 0;
            boolean downloadState = mi.getDownloadingCount() != 0;

            if (uploadProgress != null) {
                bindProgress(uploadProgress, state, downloadState, mi);
            }

            if (cloudStatus != null) {
                cloudStatus.setVisibility(state ? View.VISIBLE : View.GONE);

                if (state) {
                    cloudStatus.setText(Text.ofResource(R.string.device_folders_uploading_state_text, mi.getUploadingCount()));
                }
            }

            if (deviceStatus != null) {
                deviceStatus.setVisibility(downloadState ? View.VISIBLE : View.GONE);

                if (downloadState) {
                    deviceStatus.setText(Text.ofResource(R.string.device_folders_downloading_state_text, mi.getDownloadingCount()));
                }
            }

            // Any non-zero container state is passed as true.
            requestView.setDeviceFolder(mi.getId(), mi.getState() != 0);

            boolean isHidden = mi.isThumbnailHidden();

            thumbnail.setVisibility(isHidden ? View.GONE : View.VISIBLE);
            // A hidden thumbnail gets null media info, and the placeholder image takes its place.
            thumbnail.setMediaItemInfo(isHidden ? null : mi.getMediaItem());
            placeholder.setVisibility(isHidden ? View.VISIBLE : View.GONE);

            bindRemoveButton(mi);

            // Both info binders run on every bind, so icons, listeners and activation from a
            // recycled row are overwritten.
            bindDeviceInfo(mi, downloadState);
            bindCloudInfo(mi, state);
            bindVisibility(mi, isHidden);
        }

        public final Text formatFileCount(int count) {
            Text text;
            // 0 uses the zero string and 1 to 999 use the plural. 1000 and up show thousands, so
            // 2500 becomes 2.5.
            if (count == 0) {
                text = Text.ofResource(R.string.device_folders_file_count_zero);
            } else if (count < 1000) {
                text = Text.ofPlural(R.plurals.device_folders_file_count, count, count);
            } else {
                text = Text.ofDecimal(R.string.device_folders_file_count_many, count / 1000d);
            }
            return text;
        }

        public final ProgressBar.ProgressProvider createProgressProvider(MediaContainer mi, boolean state) {
            // Both suppliers read the container each time the provider is asked, so the bar
            // follows live counts.
            IntSupplier totalCountFn = mi::getTotalCount;
            IntSupplier countFn = state ? mi::getUploadingCount : mi::getDownloadingCount;

            // Shows the done fraction. Total 10 with 4 pending gives (10-4)/10 = 0.6. A total of 0
            // gives a float NaN or infinity, not an exception.
            return new ProgressProvider(() ->
                    (float) (((Integer) totalCountFn.get()) - ((Integer) countFn.get())) / ((Integer) totalCountFn.get()));
        }

        public final void bindWifiIcon(ImageView icon) {
            // Wi-Fi-only mode shows a static gray icon. Otherwise the download animation plays.
            if (SyncPreparer.from(fragment.getContext()).isWifiOnly()) {
                icon.setImageResource(R.drawable.i_24_devices_wifi);
                icon.setImageTintList(grayTint);
            } else {
                Drawable drawable = icon.getDrawable();

                // A running animation is kept, so rebinding does not restart it.
                if (drawable instanceof DownloadAnimationView) return;

                FrameAnimationDrawable animationDrawable =
                        new DownloadAnimationView(fragment.getContext());
                icon.setImageDrawable(animationDrawable);
                // The tint is cleared so the animation frames keep their own colors.
                icon.setImageTintList(null);
                animationDrawable.start();
            }
        }

        public final void bindCloudIcon(ImageView icon) {
            CloudSyncState status = fragment.getStatusManager();
            // With no status manager the plain green sync icon is shown.
            if (status == null) {
                icon.setImageResource(R.drawable.i_24_clouds_sync);
                icon.setImageTintList(greenTint);
                return;
            }

            // Known state codes get a static icon; any other code shows the sync animation
            switch (status.getState().getExtra()) {
                case 3:
                    icon.setImageResource(R.drawable.i_24_clouds_pause);
                    icon.setImageTintList(grayTint);
                    break;
                case 4:
                case 5: {
                    icon.setImageResource(R.drawable.i_24_clouds_no_connection);
                    icon.setImageTintList(grayTint);
                    break;
                }
                case 6:
                case 9: {
                    icon.setImageResource(R.drawable.i_24_clouds_no_storage);
                    icon.setImageTintList(grayTint);
                    break;
                }
                case 7: {
                    icon.setImageResource(R.drawable.i_24_clouds_no_charge);
                    icon.setImageTintList(grayTint);
                    break;
                }
                default:
                    Drawable drawable = icon.getDrawable();

                    // As with the Wi-Fi icon, an existing sync sprite is left running.
                    if (drawable instanceof CloudsSyncSprite) return;

                    FrameAnimationDrawable animationDrawable =
                            new CloudsSyncSprite(fragment.getContext());
                    icon.setImageDrawable(animationDrawable);
                    icon.setImageTintList(null);
                    animationDrawable.start();
                    break;
            }
        }

        public final void bindCloudInfo(MediaContainer mi, boolean state) {
            // Bit 32 marks cloud sync. The row is activated when the folder is synced or an upload
            // is in progress.
            boolean synced = mi.hasFlag(32);
            bindCloudIconState(synced, state);
            boolean isActivated = synced || state;

            if (cloudSyncIcon != null) {
                cloudSyncIcon.setActivated(isActivated);
                // The listener is reset on each bind, so it holds the container currently bound.
                cloudSyncIcon.setOnClickListener(view -> onCloudSyncClick(mi, view));
            }

            if (cloudFileCount != null) {
                cloudFileCount.setActivated(isActivated);
                cloudFileCount.setText(formatFileCount(mi.getCloudFileCount()));
            }

            if (cloudFilesSize != null) {
                cloudFilesSize.setActivated(isActivated);
                cloudFilesSize.setText(sizeUnits.format(mi.getCloudFilesSize()));
            }
        }

        public final void bindCloudIconState(boolean isSynced, boolean state) {
            if (cloudSyncIcon == null)
                return;

            // An active upload shows the status-driven icon. In local-only mode with no upload the
            // icon is left as it is.
            if (state) {
                bindCloudIcon(cloudSyncIcon);
            } else if (!localOnly) {
                cloudSyncIcon.setImageResource(isSynced ?  R.drawable.i_24_clouds_sync
                        : R.drawable.i_24_clouds_no_sync);

                cloudSyncIcon.setImageTintList(isSynced ? greenTint : grayTint);
            }
        }

        public final void bindDeviceInfo(MediaContainer mi, boolean downloadState) {
            // Bit 2 marks device sync.
            boolean synced = mi.hasFlag(2);
            bindDeviceIconState(synced, downloadState);
            boolean isActivated = synced || downloadState;

            if (deviceSyncIcon != null) {
                deviceSyncIcon.setActivated(isActivated);
                deviceSyncIcon.setOnClickListener(view -> onDeviceSyncClick(mi, view));
            }

            if (deviceFileCount != null) {
                // In local-only mode the device count and size are never shown as activated.
                deviceFileCount.setActivated(isActivated && !localOnly);
                deviceFileCount.setText(formatFileCount(mi.getDeviceFileCount()));
            }

            if (deviceFilesSize != null) {
                deviceFilesSize.setActivated(isActivated && !localOnly);
                deviceFilesSize.setText(sizeUnits.format(mi.getDeviceFilesSize()));
            }
        }

        public final void bindDeviceIconState(boolean isSynced, boolean state) {
            if (deviceSyncIcon == null)
                return;

            // downloadState selects the Wi-Fi or animated icon. Otherwise a static green or gray
            // device icon is shown.
            if (state) {
                bindWifiIcon(deviceSyncIcon);
            } else {
                deviceSyncIcon.setImageResource(isSynced ? R.drawable.i_24_devices : R.drawable.i_24_devices_none);
                deviceSyncIcon.setImageTintList(isSynced ? greenTint : grayTint);
            }
        }

        public final void bindProgress(ProgressBar progress, boolean state, boolean downloadState, MediaContainer mi) {
            boolean sync = state || downloadState;
            // INVISIBLE keeps the bar's layout space when idle. When both upload and download are
            // active, state makes the provider track uploads.
            progress.setVisibility(sync ? View.VISIBLE : View.INVISIBLE);
            if (sync) {
                ensureProgressDrawable(progress);
                progress.setProgressProvider(createProgressProvider(mi, state));
            } else {
                progress.setProgress(0f);
            }
        }

        public final void ensureProgressDrawable(ProgressBar progress) {
            // Only bars without a drawable get the shared green drawable, which is created once
            // per adapter.
            if (progress.getProgressDrawable() == null) {
                if (placeholderDrawable == null) {
                    placeholderDrawable =
                            new SolidColorDrawable(ContextColors.getColor(fragment.requireContext(), R.color.green));
                }
                progress.setProgressDrawable(placeholderDrawable);
            }
        }

        public final void bindRemoveButton(MediaContainer mi) {
            if (removeIcon == null) return;

            removeIcon.setOnClickListener(view -> onRemoveClick(mi, view));
        }

        /**
         * The flag passed here is isHidden. True shows the crossed eye in gray and the
         * make-visible text.
         */
        public final void bindVisibility(MediaContainer mi, boolean visibility) {
            if (visibleActionIcon != null) {
                visibleActionIcon.setImageResource(visibility ? R.drawable.i_24_protect_eye_invisible
                        : R.drawable.i_24_protect_eye_visible);

                visibleActionIcon.setImageTintList(visibility ? grayTint : greenTint);
                visibleActionIcon.setOnClickListener(view -> onVisibilityClick(mi, view));
            }

            if (visibleActionText != null) {
                visibleActionText.setText(visibility ? Text.ofResource(R.string.device_folders_list_make_visible)
                        : Text.ofResource(R.string.device_folders_list_make_invisible));

                visibleActionText.setTextColor(visibility ? grayTint : greenTint);
            }
        }
    }
}
