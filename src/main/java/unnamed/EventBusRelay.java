/*
 * Forwards requests to the shared photo clients and turns every result into an event posted on the
 * default EventBus. Each request method gives FlickrClient or AvatarRepository a pair of
 * callbacks, a success post method and an error post method, so callers get no return value and
 * must subscribe on the bus instead. The constructor registers the instance on the bus, which lets
 * an AccountSwitchedEvent reset the clients. getInstance returns the one instance, which is built
 * when SingletonHolder is first initialized.
 */
package unnamed;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Пересылает результаты запросов Flickr в шину событий.
 */
public class EventBusRelay implements FlickrService {
	public final FlickrClient requests;

	public final FlickrItemRemover deleter;

	public final AvatarRepository syncQueue;

	/**
	 * Runs on the main thread. cancel drops the pending authorization and the avatar cache, and
	 * then every session of the client is cleared.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)

	public void clearData(final AccountSwitchedEvent event) {
		cancel();
		requests.clearAllSessions();
	}

	@Override
	public void requestAuthUrl() {
		requests.requestAuthorization(this::postLabelEvent,
		           this::postAuthUrlErrorEvent);
	}

	@Override
	public void loadAccessToken() {
		requests.fetchCurrentUser(this::postAccessTokenEvent,
		           this::postAccessTokenErrorEvent);
	}

	@Override
	public void loadAlbums(final FlickrAccessTokenData tokenData) {
		syncQueue.loadAvatar(tokenData, this::postAlbumsEvent,
		            this::postAlbumsErrorEvent
		);
	}

	@Override
	public void deleteItems(final List<String> paths) {
		// Deleting needs the current user's token first. On success the paths go to the deleter
		// with that token. On failure an AccessTokenError is posted and nothing is removed.
		requests.fetchCurrentUser(
				tokenData -> {
					removeItems(paths, tokenData);
				},
				error -> {
					postAccessTokenErrorEvent(error);
				}
		);
	}

	@Override
	public void requestAccessToken(final String id, final String userId) {
		requests.fetchPhotoInfo(id, userId, this::postAccessTokenEvent, this::postAccessTokenErrorEvent);
	}

	@Override
	public void cancel() {
		requests.clearAuthorization();
		syncQueue.clearCache();
	}

	private void removeItems(final List<String> paths,
	                         final FlickrAccessTokenData tokenData) {
		deleter.removeItems(tokenData, paths);
	}

	public final void postAuthUrlErrorEvent(final FlickrAuthUrlError event) {
		postEvent(event);
	}

	public final void postLabelEvent(final LabelHolder event) {
		postEvent(event);
	}

	public final void postAlbumsEvent(final FlickrAlbumsData event) {
		postEvent(event);
	}

	public final void postAlbumsErrorEvent(final AlbumsError event) {
		postEvent(event);
	}

	public final void postAccessTokenEvent(final FlickrAccessTokenData event) {
		postEvent(event);
	}

	public final void postAccessTokenErrorEvent(final AccessTokenError event) {
		postEvent(event);
	}

	public final void postEvent(final Object event) {
		final EventBus bus = EventBus.getDefault();
		bus.post(event);
	}

	/**
	 * All three collaborators are assigned before register, so the fields are already set by the
	 * time the bus can call clearData.
	 */
	public EventBusRelay() {
		requests = FlickrClient.getInstance();
		syncQueue = AvatarRepository.getInstance();
		deleter = FlickrComponentFactory.createFlickrComponent();
		final EventBus bus =
				EventBus.getDefault();
		bus.register(this);
	}

	public static EventBusRelay getInstance() {
		return SingletonHolder.instance;
	}

	public static class SingletonHolder {
		public static EventBusRelay instance =
				new EventBusRelay();
	}
}
