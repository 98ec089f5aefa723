package unnamed;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * One transaction, currentTransaction, is shared by destroyItem and instantiateItem, opened lazily on first use and ended
 * in finishUpdate.
 */
public abstract class FragmentPageAdapter extends PagerAdapter {

    public final FragmentManager fragmentManager;
    public final String tagPrefix;

    public FragmentTransaction currentTransaction = null;

    /**
     * Constructs a {@code FragmentPageAdapter}.
     *
     * @param fragmentManager Fragment manager to be used to add/remove fragments.
     * @param tag The label used to differentiate the fragments in this and others.
     */
    public FragmentPageAdapter(FragmentManager fragmentManager, String tag) {
        this.fragmentManager = fragmentManager;
        this.tagPrefix = tag;
    }

    @Override
    @SuppressLint("CommitTransaction")
    public void destroyItem(ViewGroup container, int position, Object o) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        currentTransaction.detach((Fragment) o);
    }

    @Override
    public void startUpdate(ViewGroup viewGroup) {
    }

    @Override
    public void finishUpdate(ViewGroup viewGroup) {
        // While fragmentManager.isStateSaved() is true nothing happens and the open transaction is kept for a
        // later call.
        if (currentTransaction != null && !fragmentManager.isStateSaved()) {
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    @SuppressLint("CommitTransaction")
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        long id = getItemId(position);

        // Do we already have a fragment for this item?
        Fragment fragment = findFragmentByItemId(id);
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = createFragment(position);
            currentTransaction.add(container.getId(), fragment, makeItemTag(id));
        }

        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return ((Fragment) o).getView() == view;
    }


    public abstract Fragment createFragment(int position);

    /** Gets the stable id to be associated with the fragment at the given position. */
    public long getItemId(int position) {
        return position;
    }

    /** Gets an existing fragment for the given item id, if one exists, or null. */
    public Fragment findFragmentByItemId(long id) {
        return fragmentManager.findFragmentByTag(makeItemTag(id));
    }

    /** Make a tag for an item with the given id. */
    public final String makeItemTag(long id) {
        // Example: prefix "pages" and id 3 give "pages:3"; adapters sharing one fragment manager
        // need different prefixes.
        return tagPrefix + ":" + id;
    }

}
