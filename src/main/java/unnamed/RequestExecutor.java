/*
 * Builds each API service once around a single SessionClient and hands them out through getters,
 * several of which return the same object under different interfaces. The static execute needs no
 * instance of its own: it takes the shared executor from ApiProvider, posts the change body below
 * the account URL, checks the status code, refreshes the account and then reports through the
 * given callbacks. Every field is final, so the set of services never changes after construction.
 */
package unnamed;

import java.util.function.Consumer;

/**
 * The user's API services, all sending their calls through one session client.
 */
public final class RequestExecutor {

    public final SessionClient client;
    public final AccountRepository accountRepository;
    public final FamilyDriveApi familyDriveApi;
    public final MediaListService mediaListService;
    public final PublicApiClient publicApiClient;
    public final TagClient tagClient;
    public final ClientVersionApi clientVersionApi;
    public final UserConsentApi userConsentApi;
    public final ReferralCodeRepository referralCodeRepository;
    public final LoginChallengeClient loginChallengeClient;
    public final TwoFactorClient twoFactorClient;
    public final MiDriveClient miDriveClient;
    public final ProtectedItemClient protectedItemClient;
    public final SecurityQuestionClient securityQuestionClient;
    public final HttpService httpService;

    /**
     * Each service is handed the very client passed in, so none of them holds a session of its
     * own.
     */
    public RequestExecutor(SessionClient client) {
        this.client = client;
        this.accountRepository = new AccountRepository(client);
        this.familyDriveApi = new FamilyDriveApi(client);
        this.mediaListService = new MediaListService(client);
        this.publicApiClient = new PublicApiClient(client);
        this.tagClient = new TagClient(client);
        this.clientVersionApi = new ClientVersionApi(client);
        this.userConsentApi = new UserConsentApi(client);
        this.referralCodeRepository = new ReferralCodeRepository(client);
        this.loginChallengeClient = new LoginChallengeClient(client);
        this.twoFactorClient = new TwoFactorClient(client);
        this.miDriveClient = new MiDriveClient(client);
        this.protectedItemClient = new ProtectedItemClient(client);
        this.securityQuestionClient = new SecurityQuestionClient(client);
        this.httpService = new HttpService(client);
    }

    /**
     * Sends the account change request with the user's session; exactly one of the callbacks is
     * called, on the thread the answer arrives on. A change the server took refreshes the account
     * first, so the success callback's listeners see the new name and address.
     */
    public static void execute(SyncContext context, RequestPayload body, Consumer<Void> onSuccess,
            Consumer<Throwable> onError) {
        // The shared user service from ApiProvider supplies the session client here, not a
        // caller's instance.
        RequestExecutor executor = ApiProvider.getUserService();
        // The URL is the account URL with the segments accounts and change appended, and the body
        // is the payload's JSON text.
        HttpRequest request = new HttpRequest.Builder()
                .url(executor.client.getAccount().newBuilder().addPathSegment("accounts").addPathSegment("change").build())
                .post(RequestBody.c(JsonUtil.JSON_MEDIA_TYPE, body.toJson()))
                .build();
        // The Disposable given to onSubscribe is not kept, so the call cannot be cancelled from
        // here.
        executor.client.requestIfEnabled(request).subscribe(new MaybeSubscriber<HttpResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(HttpResponse response) {
                // Only the status code is used, so the response is closed before any check and its
                // body is never read; this way it is closed on every path.
                response.close();
                try {
                    // The three checks run in this order and the first to throw stops the rest;
                    // its exception goes to onError and the account is not refreshed. The last
                    // check is given 200 and 204 as the codes it accepts.
                    HttpStatusException.checkStatus(response.code());
                    AuthException.check(response.code());
                    UnexpectedResponseException.requireStatus(response.code(), 200, 204);
                } catch (Exception e) {
                    onError.accept(e);
                    return;
                }
                // The refresh is called directly on the answer's thread with the caller's context,
                // and its SyncResult is not looked at.
                new AccountInfoRefresher().createPaint(context);
                onSuccess.accept(null);
            }

            @Override
            public void onError(Throwable e) {
                onError.accept(e);
            }
        });
    }

    public AccountRepository getAccountRepository() {
        return accountRepository;
    }

    public FamilyDriveApi getFamilyDriveApi() {
        return familyDriveApi;
    }

    public MediaListService getMediaListService() {
        return mediaListService;
    }

    public PublicApiClient getPublicApiClient() {
        return publicApiClient;
    }

    public TagClient getTagClient() {
        return tagClient;
    }

    public ClientVersionApi getClientVersionApi() {
        return clientVersionApi;
    }

    public UserConsentApi getConsentApi() {
        return userConsentApi;
    }

    public ReferralCodeRepository referrals() {
        return referralCodeRepository;
    }

    /**
     * The login challenge client is handed out under the ChallengeLoginApi type.
     */
    public ChallengeLoginApi getLoginApi() {
        return loginChallengeClient;
    }

    /**
     * getTfaChallengeApi and getTwoFactorApi return one and the same TwoFactorClient object.
     */
    public TfaChallengeApi getTfaChallengeApi() {
        return twoFactorClient;
    }

    public TwoFactorApi getTwoFactorApi() {
        return twoFactorClient;
    }

    /**
     * getMemberRoleApi and getMiDriveApi likewise return the one MiDriveClient.
     */
    public MemberRoleApi getMemberRoleApi() {
        return miDriveClient;
    }

    public MiDriveApi getMiDriveApi() {
        return miDriveClient;
    }

    /**
     * The security code's calls: setting it up, changing it and fetching the protected items.
     */
    public ProtectedItemClient getSyncService() {
        return protectedItemClient;
    }

    public SecurityQuestionClient getSecurityApi() {
        return securityQuestionClient;
    }

    public HttpService getHttpService() {
        return httpService;
    }
}
