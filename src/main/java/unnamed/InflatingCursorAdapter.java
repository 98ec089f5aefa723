package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

/**
 * Inflates item and drop-down views from layout resources. Both layouts start as the constructor's
 * layout and can be changed separately through the public fields.
 */
public abstract class InflatingCursorAdapter extends CursorAdapter
{
    public int layoutId;
    public int dropDownLayoutId;
    public LayoutInflater inflater;

    /**
     * Constructor.
     *
     * @param context The context used to obtain the layout inflater
     * @param layout  resource identifier of the layout inflated for both the item and the
     *                drop-down views
     * @param c       The database cursor.
     */
    @Deprecated
    public InflatingCursorAdapter(Context context, int layout, Cursor c, boolean autoRequery)
    {
        super(context, c, autoRequery);
        this.layoutId = this.dropDownLayoutId = layout;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * @see CursorAdapter#newView(Context, Cursor, ViewGroup)
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        // Passing false lets parent supply the layout params without attaching the view; the
        // adapter's host adds the view itself.
        return inflater.inflate(layoutId, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent)
    {
        return inflater.inflate(dropDownLayoutId, parent, false);
    }
}
