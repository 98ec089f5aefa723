/*
 * Popup menu for one collection, opened by show with an anchor rectangle and collection id passed
 * as arguments. onCreate reads those and registers with CollectionLoader, and the menu appears at
 * the anchor only after onCollectionLoaded delivers an item; otherwise the dialog dismisses
 * unseen. populateMenu hides entries by wallpaper support, hidden state and item count. A tap
 * records the view id and dismisses, and onCloseAnimationEnd runs the matching action, such as
 * posting a delete or rename event, toggling visibility or starting a slideshow, before dismissing
 * for good.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import org.greenrobot.eventbus.EventBus;
import com.brirotix.R;
import com.brirotix.mediaviewer.MediaViewerActivity;

/**
 * Menu for one collection. It appears only after the collection loads, and the chosen action runs
 * in onCloseAnimationEnd.
 */
public final class CollectionMenuDialog extends MenuDialogFragment
    implements CollectionLoader.Listener {

  /**
   * Set from arguments in readArguments during onCreate.
   */
  public Rect anchorRect;

  public long collectionId;

  public MediaContainer collection;

  /**
   * Integer.MIN_VALUE means nothing was chosen. onCloseAnimationEnd then matches no case and only
   * dismisses.
   */
  public int selectedMenuItemId = Integer.MIN_VALUE;

  /**
   * The argument keys written here must match those read in readArguments.
   */
  public static void show(FragmentManager fm, String tag, Rect anchorRect, long collectionId) {
    CollectionMenuDialog dialog = new CollectionMenuDialog();
    Bundle args = new Bundle();
    args.putParcelable("KEY_ANCHOR_RECT", anchorRect);
    args.putLong("KEY_MI_COLLECTION_ID", collectionId);
    dialog.setArguments(args);
    dialog.show(fm, tag);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    readArguments();
    setMenuVisibility(true);

    // showAtAnchor is called only from onCollectionLoaded, after collection is set, because
    // populateMenu dereferences it.
    CollectionLoader.register(this);
  }

  @Override
  public void onCollectionLoaded(CollectionLoadResult result) {
    // A null result or a result without an item dismisses the dialog without ever showing the
    // menu.
    if (result != null && result.item != null) {
      collection = result.item;
      showAtAnchor(anchorRect);
    } else {
      dismiss();
    }
  }

  @Override
  public void onItemClick(View view) {
    // Clicks while the dialog is not active are ignored and leave the stored choice unchanged.
    if (!isActive()) {
      return;
    }

    // Only the choice is stored here. The action runs in onCloseAnimationEnd.
    selectedMenuItemId = view.getId();
    dismiss();
  }

  @Override
  public void onCloseAnimationEnd() {
    switch (selectedMenuItemId) {
      case R.id.mi_collection_menu_item_add_to_live_wallpaper:
        addToWallpaper();
        break;
      case R.id.mi_collection_menu_item_delete:
        EventBus.getDefault().post(new DeleteCollectionEvent(collection));
        break;
      case R.id.mi_collection_menu_item_make_invisible:
        // The parameter is makeInvisible, so the make-invisible item passes true and make-visible
        // passes false.
        setCollectionVisibility(true);
        break;
      case R.id.mi_collection_menu_item_make_visible:
        setCollectionVisibility(false);
        break;
      case R.id.mi_collection_menu_item_rename:
        EventBus.getDefault().post(new RenameCollectionEvent(collection));
        break;
      case R.id.mi_collection_menu_slideshow:
        startSlideshow();
        break;
    }
    // dismissAllowingStateLoss does not throw if the host has already saved its state, which can
    // have happened by the time the close animation ends.
    dismissAllowingStateLoss();
  }

  @Override
  public void populateMenu(final MenuInflater inflater, final Menu menu) {
    inflater.inflate(R.menu.mi_collections_list_menu, menu);
    menu.findItem(R.id.mi_collection_menu_item_add_to_live_wallpaper)
        .setVisible(NotificationChecker.isSupported(getActivity()));
    boolean isHidden = collection.isHidden();
    menu.findItem(R.id.mi_collection_menu_item_make_visible)
        .setVisible(isHidden);
    menu.findItem(R.id.mi_collection_menu_item_make_invisible)
        .setVisible(!isHidden);
    // Collection must have at least one item to allow slideshow.
    menu.findItem(R.id.mi_collection_menu_slideshow)
        .setVisible(collection.getItemCount() > 0);
  }

  @Override
  public long getCollectionId() {
    return collectionId;
  }

  public final void addToWallpaper() {
    new DialogBuilder().create().setType(3).setIds(collectionId).setEnabled(true).start(getContext());
  }

  public final void setCollectionVisibility(boolean makeInvisible) {
    // Guests get the login dialog instead and no toggle is sent.
    if (UserState.getInstance().isGuest()) {
      LoginDialog.showLogin(getFragmentManager());
    } else {
      CollectionToggleAction action = new CollectionToggleAction()
          .setInvisible(makeInvisible);
      // Type 2 ids go to setCollectionIds; every other type is sent as a device folder id.
      if (collection.getType() == 2) {
        action.setCollectionIds(collection.getId());
      } else {
        action.setDeviceFolderIds(collection.getId());
      }
      action.send(getContext());
    }
  }

  public final void startSlideshow() {
    // The slideshow opens for a result with request code 10007, delivered back to this fragment.
    MediaViewerActivity.createFragmentHelper(this)
        .addMode(16).setContainerId(getCollectionId()).setSlideshowMode()
        .startForResult(10007);
  }

  public final void readArguments() {
    anchorRect = (Rect) getParcelableArgument("KEY_ANCHOR_RECT");
    // collectionId is Long.MIN_VALUE when the argument is absent.
    collectionId = getLongArgument("KEY_MI_COLLECTION_ID", Long.MIN_VALUE);
  }
}
