/*
 * Wraps a Bundle with typed, chainable setters and getters for a removal action's arguments, then
 * hands that same Bundle either to a removal dialog or, as an intent extra, to ActionService. A
 * Bundle passed to the constructor is used directly rather than copied, so changes made here show
 * in the caller's Bundle.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.brirotix.sync.ActionService;

public class ActionArgs {

	private static final String ARG_FROM_DRAG_AND_DROP = "fromDragAndDrop";
	private static final String ARG_MI_DRIVE_ITEM_IDS = "miDriveItemIds";
	private static final String ARG_TEXT_CARD_IDS = "textCardIds";
	private static final String ARG_FROM_SCREEN = "fromScreen";

	public final Bundle args;

	public ActionArgs() {
		this(null);
	}

	/**
	 * A null source gives a fresh empty Bundle, so args is never null.
	 */
	public ActionArgs(Bundle sourceBundle) {
		this.args = sourceBundle == null ? new Bundle() : sourceBundle;
	}

	public PageTarget getFromScreen() {
		return PageTarget.fromBundle(args, ARG_FROM_SCREEN);
	}

	public long[] getMiDriveItemIds() {
		// An absent key yields the shared empty array instead of null, so callers can iterate
		// without a check.
		long[] ids = args.getLongArray(ARG_MI_DRIVE_ITEM_IDS);
		return ids != null ? ids : PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
	}

	public long[] getTextCardIds() {
		long[] ids = args.getLongArray(ARG_TEXT_CARD_IDS);
		return ids != null ? ids : PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
	}

	public void show(FragmentManager fragmentManager, String miDriveName) {
		RemoveFromMiDriveDialog.show(fragmentManager, args, miDriveName);
	}

	public ActionArgs setFromDragAndDrop(boolean value) {
		args.putBoolean(ARG_FROM_DRAG_AND_DROP, value);
		return this;
	}

	public ActionArgs setFromScreen(PageTarget target) {
		PageTarget.putTarget(args, ARG_FROM_SCREEN, target);
		return this;
	}

	public ActionArgs setMiDriveItemIds(long... value) {
		args.putLongArray(ARG_MI_DRIVE_ITEM_IDS, value);
		return this;
	}

	public ActionArgs setTextCardIds(long... value) {
		args.putLongArray(ARG_TEXT_CARD_IDS, value);
		return this;
	}

	public void startRemoveFromDrive(Context context) {
		// The service receives the whole args Bundle under one extra, alongside the action string.
		Intent intent = new Intent(context, ActionService.class);
		intent.setAction("ACTION_REMOVE_FROM_MI_DRIVE");
		intent.putExtra("EXTRA_ACTION_BUILDER", args);
		context.startService(intent);
	}

	public Bundle getBundle() {
		return args;
	}

}
