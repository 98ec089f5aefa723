package com.brirotix.sharing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.StartupActivity;
import com.brirotix.app.App;
import com.brirotix.discover.tagitems.TabletDiscoverTagItemsActivity;
import com.brirotix.ui.sidebar.SidebarActivity;

import unnamed.AccountManager;
import unnamed.CollectionSortColumns;
import unnamed.ContentQuery;
import unnamed.MenuFactory;
import unnamed.NavigationSection;
import unnamed.ResultCallback;
import unnamed.TagsSchema;
import unnamed.UriRouter;
import unnamed.Utilities;

public final class BriroTixUriActivity extends Activity {

	/**
	 * Route handlers receive the matched URI as a ResultCallback<Uri>. All of them except
	 * onTagLink ignore it and open a fixed screen.
	 */
	@SuppressWarnings("SameParameterValue")
	private void onHomeLink(Uri uri) {
		openHomeScreen();
	}

	@SuppressWarnings("SameParameterValue")
	private void onPhotosLink(Uri uri) {
		openPhotos();
	}

	@SuppressWarnings("SameParameterValue")
	private void onVideosLink(Uri uri) {
		openVideos();
	}

	@SuppressWarnings("SameParameterValue")
	private void onTagsLink(Uri uri) {
		openTagsScreen();
	}

	private void onTagLink(Uri uri) {
		openTag(uri.getLastPathSegment());
	}

	/**
	 * The ion authority is a shortcut for the tag named "ion". If that tag is not found, it falls
	 * back to the tags screen like any other tag.
	 */
	private void onIonLink(@SuppressWarnings({"UnusedParameters", "unused"}) Uri uri) {
		openTag("ion");
	}

	@SuppressWarnings("SameParameterValue")
	private void onUploadsLink(Uri uri) {
		openUploads();
	}

	@SuppressWarnings("SameParameterValue")
	private void onLoginLink(Uri uri) {
		openLogin();
	}

	@SuppressWarnings("SameParameterValue")
	private void onMusicLink(Uri uri) {
		openMusicPlayer();
	}

	@SuppressWarnings("SameParameterValue")
	private void onFreeStorageLink(Uri uri) {
		openFreeStorage();
	}

	public static class UriIntents {

		public static ComponentName getComponentName() {
			// The component uses a fixed package, so the built intents reach this activity rather
			// than any other app that handles the scheme.
			return new ComponentName("com.brirotix", BriroTixUriActivity.class.getName());
		}

		public static Intent buildIntent(Uri uri) {
			return new Intent(Intent.ACTION_VIEW, uri)
					.addCategory(Intent.CATEGORY_DEFAULT)
					.setComponent(getComponentName());
		}

		public static Uri.Builder buildUriBuilder(String authority) {
			return new Uri.Builder()
					.scheme("brirotix")
					.authority(authority);
		}

		public static Intent homeIntent() {
			return buildIntent(buildUriBuilder("home")
					.build());
		}

		public static Intent uploadsIntent() {
			return buildIntent(buildUriBuilder("uploads")
					.build());
		}

		public static Intent freeStorageIntent() {
			return buildIntent(buildUriBuilder("freeStorage")
					.build());
		}

		public static Intent loginIntent() {
			return buildIntent(buildUriBuilder("login")
					.build());
		}

		public static Intent musicPlayerIntent() {
			return buildIntent(buildUriBuilder("music")
					.appendPath("player")
					.build());
		}
	}

	/**
	 * Looks up the tag by its normalized name and opens its items.
	 */
	public final void openTag(String tagName) {
		// The input goes through CollectionSortColumns.normalizeTag before it is compared with the
		// normalized-name column. The query yields null when no row matches.
		Long tagId = new ContentQuery(this, CollectionSortColumns.TAGS.uri)
				.where(TagsSchema.tagNormalizedName.eq(CollectionSortColumns.normalizeTag(tagName)))
				.queryLong(TagsSchema.tagId);

		if (tagId == null) {
			// if the tag is not found, just open the tags screen
			openTagsScreen();
			return;
		}

		// Tablets open a dedicated tag items activity in a new task. Phones navigate
		// SidebarActivity to the tag's route.
		if (Utilities.isTablet(this)) {
			startActivity((TabletDiscoverTagItemsActivity.createIntent(this, tagId)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

		} else {

			App.navigate(this, MenuFactory.tagRoutes.forTag(tagId), SidebarActivity.class);
		}
	}

	public final void openTagsScreen() {
		// Logged-in users land on the discover section and others on the default section, each in
		// its tablet or phone layout.
		App.navigate(this, MenuFactory.forSection(
				AccountManager.getInstance(this).isLoggedIn()
						? NavigationSection.discover
						: NavigationSection.DEFAULT,
				Utilities.isTablet(this)), SidebarActivity.class);
	}

	public final void openFreeStorage() {
		App.navigate(this, MenuFactory.freeStorageRoute(), SidebarActivity.class);
	}

	public final void openHomeScreen() {
		App.navigate(this, Utilities.isTablet(this)
				? MenuFactory.homeRoutes.tablet()
				: MenuFactory.homeRoutes.phone(), SidebarActivity.class);
	}

	public final void openUploads() {
		// Uploads and the music player are reached by sending a message id to SidebarActivity
		// rather than by a navigation route.
		App.sendMessage(this, R.id.message_open_uploads, null, SidebarActivity.class);
	}

	public final void openLogin() {
		// The pending-login flag is cleared before StartupActivity is started.
		AccountManager.getInstance(this).clearLoginPending();
		startActivity(StartupActivity.createIntent(this));
	}

	public final void openMusicPlayer() {
		App.sendMessage(this, R.id.message_open_music_player, null, SidebarActivity.class);
	}

	public final void openPhotos() {
		App.navigate(this, Utilities.isTablet(this)
				? MenuFactory.photoRoutes.tablet()
				: MenuFactory.photoRoutes.phone(), SidebarActivity.class);
	}

	public final void openVideos() {
		App.navigate(this, Utilities.isTablet(this)
				? MenuFactory.videoRoutes.tablet()
				: MenuFactory.videoRoutes.phone(), SidebarActivity.class);
	}

	/**
	 * Build processing routes for this activity.
	 */
	public final UriRouter<ResultCallback<Uri>> buildRoutes() {
		// A new router is built on each call. "tags" is registered twice: with no path for the
		// tags screen, and with "*" for a single tag name that onTagLink handles.
		UriRouter<ResultCallback<Uri>> router = new UriRouter<>();

		router.addRoute("home", null, this::onHomeLink);
		router.addRoute("photos", null, this::onPhotosLink);
		router.addRoute("videos", null, this::onVideosLink);
		router.addRoute("tags", null, this::onTagsLink);
		router.addRoute("tags", "*", this::onTagLink);
		router.addRoute("ion", null, this::onIonLink);
		router.addRoute("uploads", null, this::onUploadsLink);
		router.addRoute("login", null, this::onLoginLink);
		router.addRoute("music", "player", this::onMusicLink);
		router.addRoute("freeStorage", null, this::onFreeStorageLink);

		return router;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Uri uri = getIntent().getData();

		// Links with another scheme, or intents with no data, are ignored and the activity just
		// finishes.
		if (uri != null && "brirotix".equals(uri.getScheme())) {
			// Pass the URI to the router, which will call appropriate handler.
			ResultCallback<Uri> handler = buildRoutes().match(uri);

			// A brirotix link that matches no route starts StartupActivity in a new task.
			if (handler != null) {
				// If route was found, execute it.
				handler.onResult(uri);
			} else {
				// If route was not found, start the startup activity.
				startActivity(StartupActivity.createIntent(this).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}

		// Runs after every branch, including the one that does nothing, so the activity closes as
		// soon as it has dispatched.
		finish();
	}

}
