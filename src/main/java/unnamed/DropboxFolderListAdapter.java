/*
 * Binds the rows of a Dropbox folder list. Each row shows the folder's key as its title, a plural
 * summary of how many folders and files it holds, and a check mark. The check mark's icon and
 * activation follow the tri-state selection that the selection manager holds under the item's
 * name. Taps on a row and taps on its check mark go through two shared listeners. Each listener
 * finds the row's item with getData and hands it to the Listener when one is set.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public class DropboxFolderListAdapter extends ListItemAdapter<DropboxFolderListAdapter.ViewHolder, DisplayOption>
{
    /**
     * One listener object of each kind is shared by every row; the item is looked up from the
     * tapped view when the tap happens.
     */
    public View.OnClickListener rowClickListener = new RowClickListener();
    public View.OnClickListener checkClickListener = new CheckClickListener();
    public Listener listener;
    public MediaCache selectionManager;

    public interface Listener
    {
        void onCheckToggled(DisplayOption item);
        void onRowClicked(DisplayOption item);
    }

    public DropboxFolderListAdapter(Listener listener, MediaCache selectionManager)
    {
        super(R.layout.dropbox_folder);
        this.listener = listener;
        this.selectionManager = selectionManager;
    }

    public final void setSummary(TextView description, DisplayOption item)
    {
        // The item's width is read as its folder count and its height as its file count.
        int folderCount = item.getWidth();
        int fileCount = item.getHeight();

        boolean containsFolders = folderCount > 0;
        boolean containsFiles = fileCount > 0;

        // For example, 2 folders and 5 files: the folders part is formatted with quantity 2, then
        // passed into the combined plural chosen by the file count 5.
        if (containsFolders && containsFiles)
        {
            String folders = description.getResources().getQuantityString(R.plurals.import_from_dropbox_folders_part, folderCount, folderCount);
            description.setPlural(R.plurals.import_from_dropbox_folders_and_files, fileCount, fileCount, folders);
        }
        else if (containsFolders)
        {
            description.setPlural(R.plurals.import_from_dropbox_only_folders, folderCount, folderCount);
        }
        else if (containsFiles)
        {
            description.setPlural(R.plurals.import_from_dropbox_only_files, fileCount, fileCount);
        }
        else
        {
            // Zero or negative counts for both fall here, since only counts above 0 are shown.
            description.setString(0);
        }
    }

    @Override
    public void onBindItem(View parentView, ViewHolder h, DisplayOption item)
    {
        h.title.setText(item.getKey());

        setSummary(h.description, item);

        // Selection is keyed by the item's name, while the title shows its key.
        TriStateSelection state = selectionManager.getItem(item.getName());

        boolean selected = state == TriStateSelection.SELECTED;
        boolean partiallySelected = state == TriStateSelection.PARTIALLY_SELECTED;

        // The row is activated for full or partial selection, but the check mark only for full;
        // the icon tells the partial case apart.
        parentView.setActivated(selected || partiallySelected);

        h.checkMark.setActivated(selected);
        // Any state other than selected or partially selected shows the unchecked icon.
        h.checkMark.setImageDrawable(ColorResourceCache.getDrawable(h.icon.getContext(), CheckState.of(state).getIconRes()));
    }

    @Override
    public ViewHolder findHeader(View parentView)
    {
        // The four views are looked up and both listeners are attached once, when the holder is
        // made, not on every bind.
        ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView) parentView.findViewById(R.id.folder_icon);
        holder.title = (TextView) parentView.findViewById(R.id.folder_title);
        holder.description = (TextView) parentView.findViewById(R.id.folder_description);
        holder.checkMark = (ImageView) parentView.findViewById(R.id.folder_check_mark);

        parentView.setOnClickListener(rowClickListener);
        holder.checkMark.setOnClickListener(checkClickListener);

        return holder;
    }

    public class RowClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Taps are ignored while no listener is set.
            if (listener == null)
            {
                return;
            }

            DisplayOption item = getData(v);
            listener.onRowClicked(item);
        }
    }

    public class CheckClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            if (listener == null)
            {
                return;
            }

            // A tap on the check mark is taken by this listener, so it reaches onCheckToggled
            // rather than onRowClicked.
            DisplayOption item = getData(v);
            listener.onCheckToggled(item);
        }
    }

    public class ViewHolder
    {
        public TextView title;
        public TextView description;
        public ImageView icon;
        public ImageView checkMark;
    }

    public enum CheckState
    {
        CHECKED(R.drawable.i_24_other_check_fill),
        PARTIALLY_CHECKED(R.drawable.i_24_other_check_fill_half),
        UNCHECKED(R.drawable.i_24_other_check);

        public static CheckState of(TriStateSelection state)
        {
            return map(state);
        }

        public static CheckState map(TriStateSelection state)
        {
            // Every state other than SELECTED and PARTIALLY_SELECTED maps to UNCHECKED.
            switch (state)
            {
                case SELECTED:
                    return CHECKED;
                case PARTIALLY_SELECTED:
                    return PARTIALLY_CHECKED;
                default:
                    return UNCHECKED;
            }
        }

        public final int iconRes;

        CheckState(int iconRes)
        {
            this.iconRes = iconRes;
        }

        public int getIconRes()
        {
            return iconRes;
        }
    }
}
