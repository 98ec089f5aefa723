package unnamed;

import java.util.function.Consumer;

/**
 * Signs the app in, from inside a sync task, as the user's account with the requested phone
 * number, proven by that account's password (the request's token).
 */
public final class AccountSwitcher {

    /**
     * Logs in at once on the calling thread; onChanged gets the request once the new session has
     * started, onError the failure otherwise.
     */
    public static void changeAccount(SyncContext context, ChangeAccountRequest request,
                                     Consumer<ChangeAccountRequest> onChanged, Consumer<Throwable> onError) {
        LoginRequest login = LoginRequest.builder()
                .accountType(LoginType.emailPassword())
                .email(request.phoneNumber)
                .password(request.token)
                .build();
        login.getDeviceInfo().setInstallId(InstallTracker.getInstance(context.getContext()).getInstallId());
        LoginTask task = new LoginTask(login, null);
        task.doWork();
        if (task.isSuccessful()) {
            onChanged.accept(request);
        } else {
            onError.accept(task.getError());
        }
    }
}
