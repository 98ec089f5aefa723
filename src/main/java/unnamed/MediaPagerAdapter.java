package unnamed;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.brirotix.R;
import com.brirotix.ui.components.scaleimage.MediaImageView;
import com.brirotix.ui.mediaitem.MediaItemView;

import java.util.ArrayList;

/**
 * The media viewer's pages: one a timeline entry, in the order of the result's groups. Each page
 * is a tiled image with its play, MPO and sphere badges, author, drag-and-drop hint, refocus
 * action and text card; its view carries its PageViewHolder as tag. Zoom and text card state
 * saved for an item are given back to that item's page when it is shown again.
 */
public class MediaPagerAdapter extends ImageSourceFactory<TimelineEntry> {

    public final MediaPagerFragment fragment;
    public final ArrayList<TimelineEntry> entries = new ArrayList<>();
    public SharedState.Builder textCardState;
    public float maxZoom = 3.f;
    public boolean zteRefocusSupported;
    public boolean mtkRefocusSupported;

    public long imageStateItemId = Long.MIN_VALUE;
    public float imageScale;
    public float imageFocusX;
    public float imageFocusY;

    public long textCardItemId = Long.MIN_VALUE;
    public float textCardAlpha;
    public float textCardScale;

    public MediaPagerAdapter(MediaPagerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The views of one page.
     */
    public static class PageViewHolder {
        public final View rootView;
        public final MediaImageView imageView;
        public final View playIconView;
        public final View mpoIconView;
        public final View sphereIconView;
        public final View authorView;
        public final View dragAndDropHint;
        public final View quickActionView;
        public final MediaItemView mediaItemView;
        public TimelineEntry entry;

        public PageViewHolder(View rootView) {
            this.rootView = rootView;
            imageView = rootView.findViewById(R.id.media_page_image);
            playIconView = rootView.findViewById(R.id.media_page_play);
            mpoIconView = rootView.findViewById(R.id.media_page_mpo);
            sphereIconView = rootView.findViewById(R.id.media_page_sphere);
            authorView = rootView.findViewById(R.id.media_page_author);
            dragAndDropHint = rootView.findViewById(R.id.media_page_drag_and_drop_hint);
            quickActionView = rootView.findViewById(R.id.media_page_quick_action);
            mediaItemView = rootView.findViewById(R.id.media_page_text_card);
        }
    }

    /**
     * Takes the result's entries and rebuilds the pages.
     *
     * @return the new position of the item with the given id, -1 when it is gone
     */
    public int swapData(ViewPager pager, MediaItemResult result, long itemId) {
        entries.clear();
        if (result != null) {
            for (MediaItemGroup group : result.getGroups()) {
                entries.addAll(group.getItems());
            }
        }
        notifyDataSetChanged();
        return indexOf(itemId);
    }

    public final int indexOf(long itemId) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getItemId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the entry at the position, or null outside the pages
     */
    public TimelineEntry getEntry(int position) {
        return position >= 0 && position < entries.size() ? entries.get(position) : null;
    }

    /**
     * @return the position of the group's first page, -1 when none of its items is paged
     */
    public int getGroupStart(MediaItemGroup group) {
        for (int i = 0; i < entries.size(); i++) {
            if (entries.get(i).getGroup() == group) {
                return i;
            }
        }
        return -1;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setZteRefocusSupported(boolean supported) {
        this.zteRefocusSupported = supported;
    }

    public void setMtkRefocusSupported(boolean supported) {
        this.mtkRefocusSupported = supported;
    }

    /**
     * Swiping between pages follows enabled; the shown images can be dragged out while it can't.
     */
    public void setDragEnabled(com.brirotix.ui.components.ViewPager pager, boolean enabled) {
        pager.setSwipeEnabled(enabled);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ((PageViewHolder) pager.getChildAt(i).getTag()).imageView.setShowHint(!enabled);
        }
    }

    /**
     * The zoom to give the item's image once it is ready: scale and the source point to centre.
     */
    public void restoreImageState(long itemId, float scale, float focusX, float focusY) {
        imageStateItemId = itemId;
        imageScale = scale;
        imageFocusX = focusX;
        imageFocusY = focusY;
    }

    public void restoreTextCardState(long itemId, float alpha, float scale) {
        textCardItemId = itemId;
        textCardAlpha = alpha;
        textCardScale = scale;
    }

    public PageViewHolder findViewHolder(ViewPager pager, long itemId) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            PageViewHolder holder = (PageViewHolder) pager.getChildAt(i).getTag();
            if (holder.entry.getItemId() == itemId) {
                return holder;
            }
        }
        return null;
    }

    public MediaImageView findImageView(ViewPager pager, long itemId) {
        PageViewHolder holder = findViewHolder(pager, itemId);
        return holder != null ? holder.imageView : null;
    }

    public MediaItemView findMediaItemView(ViewPager pager, long itemId) {
        PageViewHolder holder = findViewHolder(pager, itemId);
        return holder != null ? holder.mediaItemView : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.media_pager_page, container, false);
        PageViewHolder holder = new PageViewHolder(view);
        view.setTag(holder);
        bind(holder, entries.get(position));
        container.addView(view);
        return view;
    }

    public final void bind(PageViewHolder holder, TimelineEntry entry) {
        holder.entry = entry;
        MediaItem5 item = entry.getItem();
        MediaImageView imageView = holder.imageView;
        imageView.setMaxScale(maxZoom);
        imageView.setAuthorView(holder.authorView);
        imageView.setHintView(holder.dragAndDropHint);
        holder.quickActionView.setOnClickListener(v -> fragment.launchRefocus());
        imageView.setQuickActionView(holder.quickActionView);
        imageView.setMediaItemView(holder.mediaItemView);

        // A video's (media type 2) play icon opens it in the player.
        holder.playIconView.setVisibility(item.getMediaType() == 2 ? View.VISIBLE : View.GONE);
        holder.playIconView.setOnClickListener(v -> fragment.openMedia(item));
        // An MPO's badge opens it in the 3D viewer.
        holder.mpoIconView.setVisibility(item.getImageFormat() == 4 ? View.VISIBLE : View.GONE);
        holder.mpoIconView.setOnClickListener(v -> fragment.openMedia(item));
        // The refocus action shows for refocus photos on devices whose camera app can edit them.
        boolean refocus = zteRefocusSupported && ImageFlags.isZteRefocus(item.getImageFormat())
                || mtkRefocusSupported && ImageFlags.isMtkRefocus(item.getImageFormat());
        imageView.setShowQuickAction(refocus);

        if (textCardState == null) {
            textCardState = new SharedState.Builder(holder.rootView.getContext());
            // The account's selection, as the grids' cells take it (an item waiting for upload
            // reads it).
            textCardState.selection = UserState.getInstance().getState().getValue();
        }
        holder.mediaItemView.setSharedState(textCardState);
        holder.mediaItemView.setMediaItemInfo(item);
        if (entry.getItemId() == textCardItemId) {
            holder.mediaItemView.setInitialTextCard(textCardAlpha, textCardScale);
            textCardItemId = Long.MIN_VALUE;
        }
        imageView.setShowMediaItemView(item.hasTitleOrText());

        // The item's picture at the screen's size: its file on the device, or the server's image
        // of the size that fits; an outside file (its uri) is tiled over it as it is zoomed.
        ImageSourceLoader loader = new ImageSourceLoader();
        loader.setRequest(item.getImageSource());
        loader.setListener(new ImageSourceRequest.Listener() {
            @Override
            public void onError(FailedRequestInfo error) {
                // The page shows the not-found backdrop from the next render on.
                imageView.loadFailed = true;
                fragment.notifyActivityResumed();
            }

            @Override
            public void onSuccess(BitmapResult info) {
                imageView.setBitmap(info.getBitmap());
            }
        });
        DisplayMetrics screen = holder.rootView.getResources().getDisplayMetrics();
        loader.load(screen.widthPixels, screen.heightPixels);
        imageView.uri = item.getUri();
        imageView.startDecoding();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        PageViewHolder holder = (PageViewHolder) ((View) object).getTag();
        MediaImageView imageView = holder.imageView;
        if (holder.entry.getItemId() == imageStateItemId && imageView.isReady()) {
            // Scaled about the source point, which then sits at the view's centre.
            float left = imageView.getWidth() / 2f - imageFocusX * imageScale;
            float top = imageView.getHeight() / 2f - imageFocusY * imageScale;
            imageView.setCurrentPosition(left, top,
                    left + imageView.getOrientedWidth() * imageScale,
                    top + imageView.getOrientedHeight() * imageScale);
            imageStateItemId = Long.MIN_VALUE;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((PageViewHolder) view.getTag()).imageView.recycle(true);
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // A page whose item is still paged stays where its entry moved, bound to it; the others go.
        PageViewHolder holder = (PageViewHolder) ((View) object).getTag();
        int position = indexOf(holder.entry.getItemId());
        if (position < 0) {
            return POSITION_NONE;
        }
        bind(holder, entries.get(position));
        return position;
    }

    @Override
    public TimelineEntry[] getItems() {
        return entries.toArray(new TimelineEntry[0]);
    }

    @Override
    public ImageOrigin getImageSource(TimelineEntry entry) {
        return entry.getItem().getImageSource();
    }

    @Override
    public TargetSize getRequest(TimelineEntry entry) {
        // Pages fill the screen.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new TargetSize(metrics.widthPixels, metrics.heightPixels).setPreload(true);
    }
}
