/*
 * Loads a stored key string through CipherHelper as a lazy Maybe, clearing the stored alias when
 * loading fails in a known way. load defers fetchKey to subscription time; fetchKey picks the
 * interactive or plain fetch, recover removes the key named by a KeyAliasException via removeKey,
 * and handleLoadError turns key and data errors into an empty result.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidKeyException;

public final class CipherManager {

	@NonNull
	public final StringValueStore aliasStore;
	@NonNull
	public final CipherHelper cipherHelper;
	@NonNull
	public final Context context;
	@NonNull
	public final String alias;

	public CipherManager(@NonNull StringValueStore aliasStore, @NonNull Context context, @NonNull String alias) {
		this.aliasStore = aliasStore;
		this.context = context;
		this.alias = alias;
		cipherHelper = CipherHelper.create(context, alias);
	}

	@NonNull
	private Subscribable fetchKey(@Nullable ViewCallbacks callbacks) throws Exception {
		final String key = aliasStore.get();
		// Nothing stored yields an empty Maybe without touching CipherHelper.
		if (key == null)
			return Maybe.empty();

		final Single<String> single;
		// With callbacks the fetch is interactive, so it is skipped, as empty, when CipherHelper
		// is locked or not available on this device.
		if (callbacks != null) {
			if (CipherHelper.isLocked()) {
				return Maybe.empty();
			} else if (!CipherHelper.isAvailable(context)) {
				return Maybe.empty();
			}
			single = cipherHelper.fetchWithCallbacks(key, context, callbacks);
		} else {
			single = cipherHelper.fetch(key);
		}

		// recover runs before onErrorComplete, so a KeyAliasException becomes a value and never
		// reaches handleLoadError.
		return single
			.onErrorResumeNext(this::recover)
			.toMaybe()
			.onErrorComplete(this::handleLoadError);
	}

	/**
	 * A KeyAliasException first runs removeKey on the alias it carries. Any other error is handed
	 * to Single.n unchanged.
	 */
	@NonNull
	private SingleSource<String> recover(@NonNull Throwable error) throws Exception {
		if (error instanceof KeyAliasException) {
			final String alias = ((KeyAliasException)error).getAlias();
			return removeKey(alias).andThen(Single.just(alias));
		} else {
			return Single.error(error);
		}
	}

	private boolean handleLoadError(@NonNull Throwable error) throws Exception {
		if (error instanceof InvalidKeyException || error instanceof MalformedCiphertextException || error instanceof MalformedDataException) {
			AppLog.warn("CipherManager", "load error alias=%s", error, alias);
			// Clearing the store makes later loads return empty at once.
			aliasStore.setValue(null);
			return true;
		} else {
			return false;
		}
	}

	@NonNull
	public Maybe<String> load(@Nullable ViewCallbacks callbacks) {
		// Deferred so aliasStore is read afresh on each subscription.
		return Maybe.defer(() -> fetchKey(callbacks));
	}

	@NonNull
	public Completable removeKey(@NonNull String storedAlias) {
		// The store takes whatever value the removal emits, and the Completable finishes only
		// after that.
		return cipherHelper.remove(storedAlias).doOnSuccess(value -> aliasStore.setValue(value)).ignoreElement();
	}
}
