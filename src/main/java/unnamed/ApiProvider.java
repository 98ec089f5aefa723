/*
 * Builds and owns the app's HTTP client and the current API client, and keeps the stored session,
 * the credentials and the server endpoints in step with sign-in and sign-out. The constructor
 * loads encoded credentials through a content resolver and builds one HttpClient that uses the
 * app's proxy selector. It seeds two endpoint subjects from saved settings or per-build defaults,
 * then wraps all of this in an ApiClient held in an AtomicReference. Account calls and logout swap
 * that ApiClient for a fresh signed-out one through resetApiClient, which also wipes the session
 * store, credentials and account preferences. The credential listener and applySession write
 * server-sent changes back into those stores, and each credentials change is also posted to the
 * sync manager.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.brirotix.BriroTixApplication;
import com.brirotix.app.App;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class ApiProvider {

    private static final String TAG = "ApiProvider";

    /**
     * Persisted session fields: buildSession reads them at startup, applySession writes them after
     * sign-in, and clearSession resets them to null or Long.MIN_VALUE.
     */
    public final SessionStore sessionStore;
    public final AccountPreferences userPrefs;
    public final Context context;
    public final HttpClient httpClient;
    /**
     * Shared by the HttpClient, every ApiClient built here, and the license client from
     * getIntegrationApi.
     */
    public final AppProxySelector proxySelector;
    /**
     * Each credentials change is submitted here as a CredentialsUpdateRequest before the in-memory
     * reference is replaced.
     */
    public final SyncManager eventBus;
    public final InstallTracker settings;
    /**
     * In-memory credentials. Every update derives a new value with the with-methods, submits it to
     * the event bus, and only then sets it here.
     */
    public final AtomicReference<Credentials> credentials = new AtomicReference<>();
    public final LastUserStore accountStore;
    /**
     * Latest primary endpoint. It is handed to every ApiClient and fed again by the constructor,
     * resetApiClient, bindAnalyticsUrl and refreshEndpoints.
     */
    public final BehaviorSubject<ServerEndpoint> primaryEndpoints = BehaviorSubject.create();
    public final BehaviorSubject<ServerEndpoint> fallbackEndpoints = BehaviorSubject.create();
    /**
     * The current client is replaced as a whole by resetApiClient rather than changed in place, so
     * callers should read it afresh each time.
     */
    public final AtomicReference<ApiClient> apiClient;
    /**
     * Callbacks raised by the current ApiClient. They are attached to each new client and detached
     * from the one it replaces, so a discarded client can no longer change credentials or the
     * session.
     */
    public final CredentialListener credentialListener = new CredentialListener() {
        @Override
        public void updateEmail(String email) {
            Credentials creds = credentials.get().withEmail(email);
            eventBus.submitRequest(new CredentialsUpdateRequest(creds));
            credentials.set(creds);
        }

        @Override
        public void applyLogin(TokenBundle session) {
            applySession(session);
        }

        @Override
        public void setDeviceTime(long serverTimeMillis) {
            sessionStore.setServerTime(serverTimeMillis);
        }

        @Override
        public void updateSessionKey(String key) {
            Credentials c = credentials.get().withSessionKey(key);
            eventBus.submitRequest(new CredentialsUpdateRequest(c));
            credentials.set(c);
        }
    };
    /**
     * Holds the stored account-unconfirmed flag: it is read at startup and in applySession and set
     * false by clearSession. Being volatile, isSessionValid sees the latest write from any thread.
     */
    public volatile boolean sessionValid;

    public ApiProvider(Context context, SyncManager eventBus, InstallTracker settings) {
        this.context = context;
        this.eventBus = eventBus;
        this.settings = settings;

        // Credentials must be loaded before the stores and the client, because buildSession and
        // the first ApiClient both read them.
        credentials.set(loadCredentials(context));
        sessionStore = new SessionStore(context);
        userPrefs = new AccountPreferences(context);
        accountStore = new LastUserStore(context);

        proxySelector = new AppProxySelector(context, settings);
        sessionValid = userPrefs.isAccountUnconfirmed();

        // Requests may wait 15 s to connect and 150 s for a read, are retried on connection
        // failure, and have their proxies chosen by the app selector.
        HttpClient.Builder clientBuilder = new HttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(150L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .followSslRedirects(true)
                .proxySelector(proxySelector);
        // createProxyConfig returns null, so no interceptor is added here.
        RequestInterceptor proxyInterceptor = createProxyConfig();
        if (proxyInterceptor != null) {
            clientBuilder.interceptors().add(proxyInterceptor);
        }

        // Under this build flag the client's TLS checks use the platform default trust manager set
        // up below.
        if (App.buildFlags.isFeatureOne()) {
            trustAllCertificates(clientBuilder);
        }
        // Each ApiClient gets its own client built from this one's builder, so all of them share
        // these settings.
        httpClient = clientBuilder.build();

        // A saved endpoint wins over the build default. For a build matching no flag both are
        // null, and the subject gets no value.
        ServerEndpoint primary = settings.getEndpoint();
        if (primary == null) {
            primary = getDefaultEndpoint();
        }
        if (primary != null) {
            primaryEndpoints.onNext(primary);
        }

        // The fallback endpoint follows the same order, with the per-build analytics path as its
        // default.
        ServerEndpoint fallback = settings.getFallbackEndpoint();
        if (fallback == null) {
            fallback = getAnalyticsEndpoint();
        }
        if (fallback != null) {
            fallbackEndpoints.onNext(fallback);
        }

        // Null when no user id is stored, so the first client then starts without a session.
        TokenBundle session = buildSession(sessionStore, userPrefs, credentials.get());
        apiClient = new AtomicReference<>(new ApiClient(context,
                httpClient.newBuilder().build(), primaryEndpoints, fallbackEndpoints,
                credentials.get().getUsername(), credentials.get().getSessionKey(), session, proxySelector));
        apiClient.get().setCredentialListener(credentialListener);
        // Logs "none" for a missing cache or label, so the line is written even when signed out.
        AppLog.info(TAG, "Initialized with: userId = %d; email = %s; session key = %s;API URL = %s",
                apiClient.get().getTimestamp(),
                apiClient.get().getCache() != null ? apiClient.get().getCache().getEmail() : "none",
                apiClient.get().getLabel() != null ? apiClient.get().getLabel() : "none",
                getFallbackUrl());
    }

    /**
     * Sets up the client to check server certificates against the platform's default trust store.
     */
    public static void trustAllCertificates(HttpClient.Builder clientBuilder) {
        // Takes the first X509TrustManager from the default factory; a null KeyStore makes the
        // factory use the platform's installed certificates.
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            if (trustManager == null) {
                // Fails fast rather than building an SSL context with no certificate checks.
                throw new IllegalStateException("No X509TrustManager available");
            }
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager}, null);
            clientBuilder.sslSocketFactory(sc.getSocketFactory(), trustManager);
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            // Checked security exceptions are rethrown unchecked, so the constructor fails instead
            // of creating a client with a half-built TLS setup.
            throw new RuntimeException(e);
        }
    }

    public static String getClientName() {
        // For version name 2.3 this gives CloudAndroidClient/2.3.
        return "CloudAndroidClient" + "/" + VersionInfo.getVersionName();
    }

    public static String appendUserAgent(String agent) {
        // For an agent Foo this gives CloudAndroidClient/<version> Foo, with the app name first.
        return getClientName() + " " + agent;
    }

    public static String getPlatformName() {
        return "Android/" + VersionInfo.getVersionName();
    }

    public static RequestInterceptor createProxyConfig() {
        return null;
    }

    public static ServerEndpoint getAnalyticsEndpoint() {
        // The build flags are checked in a fixed order and the first match wins. The host is the
        // same for all of them; only the path differs, and null is returned when no flag matches.
        if (App.isStoreBuild()) {
            return ServerEndpoint.create("analytics.service.example", "/alpha");
        } else if (App.isWearBuild()) {
            return ServerEndpoint.create("analytics.service.example", "/beta");
        } else if (App.isKidsBuild()) {
            return ServerEndpoint.create("analytics.service.example", "/gamma");
        } else if (App.isOfflineBuild()) {
            return ServerEndpoint.create("analytics.service.example", "/demo");
        } else if (App.isAutomotiveBuild()) {
            return ServerEndpoint.create("analytics.service.example", "/delta");
        } else if (App.isTvBuild()) {
            return ServerEndpoint.create("analytics.service.example", "/epsilon");
        } else if (App.isPrimaryBuild()) {
            return ServerEndpoint.create("analytics.service.example", "/main");
        } else {
            return null;
        }
    }

    public static ServerEndpoint getDefaultEndpoint() {
        // Same flag order as getAnalyticsEndpoint, but each build has its own secure host. Null
        // when no flag matches.
        if (App.isStoreBuild()) {
            return ServerEndpoint.createSecure("alpha.example", true);
        } else if (App.isWearBuild()) {
            return ServerEndpoint.createSecure("beta.example", true);
        } else if (App.isKidsBuild()) {
            return ServerEndpoint.createSecure("gamma.example", true);
        } else if (App.isOfflineBuild()) {
            return ServerEndpoint.createSecure("demo.example", true);
        } else if (App.isAutomotiveBuild()) {
            return ServerEndpoint.createSecure("delta.example", true);
        } else if (App.isTvBuild()) {
            return ServerEndpoint.createSecure("epsilon.example", true);
        } else if (App.isPrimaryBuild()) {
            return ServerEndpoint.createSecure("main.example", true);
        } else {
            return null;
        }
    }

    public static ApiProvider getInstance() {
        // Resolved through the application's service locator on every call, not cached here.
        ServiceLocator sl = ServiceLocator.from(BriroTixApplication.getInstance());
        return sl.getApiProvider();
    }

    public static TokenBundle buildSession(SessionStore store, AccountPreferences prefs, Credentials credentials) {
        long timestamp = getStoredUserId(store);
        // Long.MIN_VALUE means no user id is stored, even after getStoredUserId has tried
        // migrating a text id; the result is then null.
        if (timestamp != Long.MIN_VALUE) {
            UserId userId = store.getAccessCode() != null
                    ? UserId.of(store.getAccessCode()) : UserId.empty();
            String accountId = store.getAccountId();
            String accountName = store.getUserName();
            String accountRegion = store.getLastName();
            String accountMail = store.getRegion();
            String accountLocale = store.getLocale();
            String avatarUrl = store.getPreviewUrl();
            // A stored Long.MIN_VALUE session time becomes 0 skew, matching getClockSkew.
            long clientTimeSkew = store.getSessionTime() != Long.MIN_VALUE ? store.getSessionTime() : 0L;
            String clientId = store.getTitle();
            String clientSecret = credentials.getEmail();
            String email = credentials.getSessionId();
            String regionTitle = credentials.getRefreshToken();
            String regionCode = credentials.getAccountKey();
            String phoneNumber = credentials.getPhone();
            // Promo codes are stored as a JSON string array, the form applySession writes with
            // toJson.
            String[] promoCode = JsonUtils.fromJson(prefs.getPromoCode(), String[].class);
            String referralCode = prefs.getReferralCode();
            String signUpDate = prefs.getSignUpDate();
            boolean readOnly = prefs.isAccountReadOnly();
            boolean unconfirmed = prefs.isAccountUnconfirmed();
            boolean twoFactorEnabled = prefs.isTwoFactorAuthEnabled();
            DriveItemInfo driveItemInfo = DriveItemInfo.builder()
                    .withId(clientId)
                    .withTitle(clientSecret)
                    .withSubtitle(email)
                    .withIconUrl(regionTitle)
                    .withPreviewUrl(accountLocale)
                    .build();
            return new TokenBundle.Builder()
                    .user(userId)
                    .item(driveItemInfo)
                    .expiryTime(timestamp)
                    .lastName(accountName)
                    .region(accountRegion)
                    .locale(accountMail)
                    .name(accountId)
                    .title(avatarUrl)
                    .userId(clientTimeSkew)
                    .accountKey(regionCode)
                    .phone(phoneNumber)
                    .twoFactorEnabled(twoFactorEnabled)
                    .promoCodes(promoCode)
                    .referralCode(referralCode)
                    .signUpDate(signUpDate)
                    .accountReadOnly(readOnly)
                    .accountUnconfirmed(unconfirmed)
                    .build();
        } else {
            return null;
        }
    }

    public static <T extends Labeled> T getApi() {
        ServiceLocator sl = ServiceLocator.from(BriroTixApplication.getInstance());
        ApiProvider apiProvider = sl.getApiProvider();
        // Unchecked cast to the caller's chosen type: a wrong T fails with ClassCastException
        // where the result is used, not here.
        return (T) apiProvider.apiClient.get();
    }

    /**
     * The licence server's client, on a session client of the current API client.
     */
    public LicenseClient getIntegrationApi() {
        // Builds a new LicenseClient on every call from the client that is current at that moment.
        return new LicenseClient(apiClient.get().createHttpEngine(proxySelector), settings);
    }

    public static RequestExecutor getUserService() {
        ServiceLocator sl = ServiceLocator.from(BriroTixApplication.getInstance());
        ApiProvider apiProvider = sl.getApiProvider();
        // Returns the executor of whichever ApiClient is current now; after a reset, earlier
        // results belong to the replaced client.
        return apiProvider.apiClient.get().getRequestExecutor();
    }

    public static CredentialStore getSyncService() {
        ServiceLocator sl = ServiceLocator.from(BriroTixApplication.getInstance());
        ApiProvider apiProvider = sl.getApiProvider();
        // Like getUserService, this reads the current client at call time.
        return apiProvider.apiClient.get().getTokenStore();
    }

    /**
     * Returns the stored user id, migrating an id stored as text to the numeric form.
     */
    public static long getStoredUserId(SessionStore heroDataStore) {
        long accountId = heroDataStore.getUserId();
        // Only when no numeric id is stored is the legacy text form tried.
        if (accountId == Long.MIN_VALUE) {
            String storedAccountId = heroDataStore.getUserIdText();
            if (!NullSafeStrings.isEmpty(storedAccountId)) {
                try {
                    // For example, text "12345" is stored as 12345 and the text cleared, so the
                    // migration runs once. Unparseable text is left in place, and Long.MIN_VALUE
                    // is returned.
                    accountId = Long.parseLong(storedAccountId);
                    heroDataStore.setUserId(accountId);
                    heroDataStore.setUserIdText(null);
                } catch (NumberFormatException ignored) {
                }
            }
        }

        return accountId;
    }

    private void broadcastLogout() {
        Bundle b = new Bundle();
        // The in-app LogOut action is dispatched first, then two broadcasts; logout runs this on
        // the main thread.
        EventOwner.getInstance(context).dispatch(AppAction.LogOut, null);
        AppBroadcaster.getInstance().post("ACTION_LOGOUT", b);
        AppBroadcaster.getInstance().post("ACTION_LOGIN_STATE_CHANGED");
    }

    /**
     * Synchronized with logout and executeLogin so that client swaps and session wipes never
     * interleave. forced=true also drops the device id and the credentials' session key before
     * signing in.
     */
    public synchronized int executeRequest(UserId userId, DriveItemInfo driveClientSettings,
                                           Cancellable cancellable, boolean forced) throws IOException, ResultException {
        resetApiClient(forced);

        return apiClient.get().login(userId, driveClientSettings, cancellable, Long.MIN_VALUE);
    }

    public synchronized void logout() {
        // With fullReset false the new client keeps the device id and the credentials keep the
        // session key; the returned value is the client just replaced.
        SessionApi orAbstractUserCache = resetApiClient(false);
        // Only an online previous client with a cached account leaves its user id and email behind
        // for the next sign-in.
        if (orAbstractUserCache.isOnline() && orAbstractUserCache.getCache() != null) {
            accountStore.setLastUserId(orAbstractUserCache.getTimestamp());
            userPrefs.setLastEmail(orAbstractUserCache.getCache().getEmail());
            // The signed-out client ends its session at the server, off the calling thread.
            IoScheduler.io().scheduleDirect(() -> {
                try {
                    orAbstractUserCache.flush();
                } catch (IOException | ResultException e) {
                    AppLog.error(TAG, "unable to end the session at the server", e);
                }
            });
        }
        userPrefs.setSkippedLogin(false);
        // Broadcasts are posted to the main thread and run after this method returns.
        MainThreadScheduler.getInstance().post(this::broadcastLogout);
        AnalyticsFacade.getTracker().flush();
    }

    public void bindAnalyticsUrl(LicenseIntegration licenseIntegration) {
        // The subscription is never disposed here, so each later integration result keeps updating
        // the endpoint.
        licenseIntegration.getIntegrationObservable()
                .subscribe(integrationInfo -> {
                    // Unlicensed results, and results that map to no endpoint, leave the endpoint
                    // unchanged. Any other result is saved and published as the primary endpoint.
                    if (integrationInfo != LicenseIntegration.IntegrationInfo.UNLICENSED_RESULT) {
                        ServerEndpoint endpoint = ServerEndpoint.fromInfo(integrationInfo);
                        if (endpoint != null) {
                            getInstance().settings.setEndpoint(endpoint);
                            getInstance().primaryEndpoints.onNext(endpoint);
                        }
                    }
                });
    }

    /**
     * Replaces the current client with a signed-out one and returns the previous client.
     */
    public final ApiClient resetApiClient(boolean fullReset) {
        ApiClient current = apiClient.get();
        // Detached first, so the old client's callbacks can no longer rewrite credentials during
        // or after the swap.
        current.setCredentialListener(null);
        // The new client has no username or session. With fullReset false it keeps the old
        // client's device id; with true it gets null.
        ApiClient next = new ApiClient(context, httpClient.newBuilder().build(), primaryEndpoints, fallbackEndpoints,
                null, !fullReset ? current.getDeviceId() : null, null, proxySelector);
        // Publishes the old client's endpoints again so the subjects hold what it last used.
        primaryEndpoints.onNext(current.getEndpoint());
        fallbackEndpoints.onNext(current.getAlternateEndpoint());
        next.setCredentialListener(credentialListener);
        apiClient.set(next);

        // Wipes the stores after the swap; fullReset also clears the credentials' session key.
        clearSession(fullReset);
        return current;
    }

    public final void clearSession(boolean db) {
        // The session store is cleared in full every time, including its session key; only the
        // credentials' key depends on db.
        sessionStore.setUserId(Long.MIN_VALUE);
        sessionStore.setAccountEmail(null);
        sessionStore.setAuthToken(null);
        sessionStore.setAccessToken(null);
        sessionStore.setRefreshToken(null);
        sessionStore.setSessionKey(null);
        sessionStore.setPhone(null);
        sessionStore.setSessionTime(Long.MIN_VALUE);
        sessionStore.setClientId(null);
        sessionStore.setClientSecret(null);
        Credentials creds = credentials.get()
                .withUserId(null)
                .withSessionToken(null)
                .withRefreshToken(null)
                .withEmail(null)
                .withAccountKey(null)
                .withPhone(null);
        // With db false the credentials keep their session key, as logout does.
        if (db) {
            creds = creds.withSessionKey(null);
        }
        eventBus.submitRequest(new CredentialsUpdateRequest(creds));
        credentials.set(creds);

        userPrefs.setPromoCode(null);
        userPrefs.setReferralCode(null);
        userPrefs.setSignUpDate(null);
        userPrefs.setAccountReadOnly(false);
        userPrefs.setAccountUnconfirmed(false);
        userPrefs.setTrackedAccountReadOnly(false);
        userPrefs.setTwoFactorAuthEnabled(false);
        // Clears the stored request preferences as well, so no per-account state outlives the
        // session.
        new RequestPreferences(context).clear();

        sessionValid = false;
    }

    public final void applySession(TokenBundle session) {
        sessionStore.setUserId(session.getUserId());
        // getAccountEmail must be non-null; its toString is what is stored.
        sessionStore.setAccountEmail(session.getAccountEmail().toString());
        sessionStore.setAuthToken(session.getAuthToken());
        sessionStore.setAccessToken(session.getAccessToken());
        sessionStore.setRefreshToken(session.getRefreshToken());
        sessionStore.setSessionKey(session.getSessionKey());
        sessionStore.setPhone(session.getPhone());
        sessionStore.setSessionTime(session.getSessionTime());
        sessionStore.setClientId(session.getCredentials().id);
        sessionStore.setClientSecret(session.getCredentials().title);
        // Credential fields come from the session's credentials item, while account key and phone
        // come from the session itself. The email is not changed here.
        Credentials creds = credentials.get()
                .withUserId(session.getCredentials().previewUrl)
                .withSessionToken(session.getCredentials().subtitle)
                .withRefreshToken(session.getCredentials().iconUrl)
                .withAccountKey(session.getAccountKey())
                .withPhone(session.getPhoneNumber());

        // Promo codes are stored as JSON so buildSession can rebuild the array.
        userPrefs.setPromoCode(JsonUtils.toJson(session.getPromoCodes()));
        userPrefs.setReferralCode(session.getReferralCode());
        userPrefs.setSignUpDate(session.getSignUpDate());
        userPrefs.setAccountReadOnly(session.isAccountReadOnly());
        userPrefs.setAccountUnconfirmed(session.isAccountUnconfirmed());
        userPrefs.setTwoFactorAuthEnabled(session.isTwoFactorEnabled());

        // Sync, and the credentials stored below, belong to the signed-in account's app user.
        eventBus.switchUser(session.getUserId());
        eventBus.submitRequest(new CredentialsUpdateRequest(creds));
        credentials.set(creds);

        // Set last, after the stores and credentials are written.
        sessionValid = session.isAccountUnconfirmed();
    }

    public void refreshEndpoints() {
        // Without this build flag endpoints stay as set at startup or by bindAnalyticsUrl.
        if (!App.buildFlags.isFeatureTwo()) {
            return;
        }
        ServerEndpoint primary = settings.getEndpoint();
        if (primary == null) {
            primary = getDefaultEndpoint();
        }
        // Unlike the constructor, the value is published even when neither a saved nor a default
        // endpoint exists.
        primaryEndpoints.onNext(primary);

        ServerEndpoint fallback = settings.getFallbackEndpoint();
        if (fallback == null) {
            fallback = getAnalyticsEndpoint();
        }
        fallbackEndpoints.onNext(fallback);
    }

    public synchronized int executeLogin(TokenBundle session,
                                         String password, String captcha, Cancellable cancellable) throws IOException, ResultException {
        // Always a full reset, so the account is created from a client with no device id or
        // session.
        resetApiClient(true);
        return apiClient.get().createAccount(session, password, captcha, cancellable);
    }

    public HttpResponse executeCall(HttpRequest request) throws IOException {
        // Runs synchronously on the calling thread through the shared client and blocks until the
        // response arrives.
        return httpClient.newCall(request).execute();
    }

    public String getPrimaryUrl() {
        ServerEndpoint endpoint = apiClient.get().getEndpoint();
        // Empty string rather than null when the client has no endpoint.
        return endpoint != null ? endpoint.getBaseUrl().toString() : "";
    }

    public SessionApi getCurrentClient() {
        return apiClient.get();
    }

    public final Credentials loadCredentials(Context context) {
        ContentResolver resolver = context.getContentResolver();
        QueryBuilder qb = new QueryBuilder();
        // Queries the active user's credentials column; only the first row's first column is read.
        Cursor cursor = qb.queryUri(resolver, CollectionSortColumns.ACTIVE_USER_URI,
                new String[]{"app_user_credentials"});
        try {
            String value = cursor.moveToNext() ? cursor.getString(0) : null;
            // Decoding uses this install's id. A missing row passes null, and any exception falls
            // back to Credentials.EMPTY.
            return Credentials.decode(value, InstallTracker.getInstance(context).getInstallId());
        } catch (Exception e) {
            AppLog.error(TAG, "unable to decrypt credentials", e);
            return Credentials.EMPTY;
        } finally {
            // The cursor is closed on every path, including after a failed decode.
            cursor.close();
        }
    }

    public String getFallbackUrl() {
        ServerEndpoint endpoint = apiClient.get().getAlternateEndpoint();
        // Same rule as getPrimaryUrl, for the alternate endpoint.
        return endpoint != null ? endpoint.getBaseUrl().toString() : "";
    }

    /**
     * The client's clock skew against the server, in milliseconds; 0 before a session set it.
     */
    public long getClockSkew() {
        long skew = sessionStore.getSessionTime();
        return skew != Long.MIN_VALUE ? skew : 0L;
    }

    public long getLastSyncTime() {
        return sessionStore.getLastSyncTime();
    }

    public boolean hasPrimaryUrl() {
        return apiClient.get().getEndpoint() != null;
    }

    public boolean hasFallbackUrl() {
        return apiClient.get().getAlternateEndpoint() != null;
    }

    public boolean isSessionValid() {
        return sessionValid;
    }

    /**
     * Routes through a manual HTTP proxy when build flag three is on and a host is saved;
     * otherwise it defers to the system selector captured at construction.
     */
    public static class AppProxySelector extends ProxySelector {

        /**
         * Minimum gap between two proxy-failure toasts: 60000 ms.
         */
        public static final long PROXY_TOAST_INTERVAL = TimeUnit.MINUTES.toMillis(1L);

        public final ProxySelector defaultSelector;
        public final Context context;
        public final InstallTracker settings;
        /**
         * Starts at 0; holds the elapsed-realtime of the last toast shown.
         */
        public AtomicLong lastToastTime = new AtomicLong();

        public AppProxySelector(Context context, InstallTracker settings) {
            this.context = context;
            this.settings = settings;
            defaultSelector = ProxySelector.getDefault();
        }

        private void showProxyError(SocketAddress address) {
            CharSequence errorText = "Proxy connection failed: " + address;
            Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show();
        }

        /**
         * Allows at most one toast per interval, across threads.
         */
        public final boolean tryAcquireToastSlot() {
            // Compare-and-set loop. If the last toast was at 100000 ms, a call at 130000 returns
            // false, since that is below 160000. A call at 170000 swaps in 170000 and returns
            // true; a thread losing that swap reads the new time on its next pass and returns
            // false.
            long currentTime = SystemClock.elapsedRealtime();
            while (true) {
                long oldTime = lastToastTime.get();
                if (currentTime < oldTime + PROXY_TOAST_INTERVAL) {
                    return false;
                } else if (lastToastTime.compareAndSet(oldTime, currentTime)) {
                    return true;
                }
            }
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException failure) {
            // With no network the failure is neither logged, nor shown, nor forwarded to the
            // default selector.
            if (!Utilities.isNetworkAvailable(context)) {
                return;
            }
            AppLog.error(TAG, "proxy connection failed: %s", address);
            if (App.buildFlags.isFeatureThree() && tryAcquireToastSlot()) {
                // Toast needs the main thread, so the message is posted there; the slot limits it
                // to one a minute.
                MainThreadScheduler.getInstance().post(() -> showProxyError(address));
            }
            defaultSelector.connectFailed(uri, address, failure);
        }

        @Override
        public List<Proxy> select(URI uri) {
            if (App.buildFlags.isFeatureThree()) {
                String proxyHost = settings.getHost();
                int proxyPort = settings.getPort();
                if (!TextUtils.isEmpty(proxyHost)) {
                    // The address stays unresolved, so the host name is resolved only when
                    // connecting. InetSocketAddress rejects a port outside 0 to 65535 with
                    // IllegalArgumentException.
                    InetSocketAddress address = InetSocketAddress.createUnresolved(proxyHost, proxyPort);
                    return Collections.<Proxy>singletonList(new Proxy(Proxy.Type.HTTP, address));
                }
            }
            return defaultSelector.select(uri);
        }
    }
}
