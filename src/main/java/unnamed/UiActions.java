/*
 * Static helpers that turn user actions into analytics events built by MediaEvents. Most methods
 * pick an event, sometimes with a label or yes/no variant, and send it at once. Methods that
 * return a builder leave the remaining steps and the send to the caller.
 */
package unnamed;

public class UiActions {

    /**
     * Both main-page getters use the same ad request event and differ only in the withFlag
     * argument: true here, false in the secondary variant.
     */
    public static Page<Section<Screen<ChainedNameBuilder<Widget<ActionRequest>>>>> getMainPage() {
        TrackerBuilder tracker = MediaEvents.getAdRequestEvent();
        return tracker.withFlag(true);
    }

    public static Page<Section<Container<Screen<ChainedNameBuilder<Widget<ActionRequest>>>>>> getSecondaryMainPage() {

        TrackerBuilder tracker = MediaEvents.getAdRequestEvent();
        return tracker.withFlag(false);
    }

    /**
     * confirm chooses between the analytics consent yes and no events; each branch sends exactly
     * one event.
     */
    public static void clickDialogAction(boolean confirm) {

        if (confirm) {

            TrackerBuilder analyticsConsentEventTracker = MediaEvents.getAnalyticsConsentYesEvent();

            analyticsConsentEventTracker.send();
        } else {

            TrackerBuilder analyticsConsentEventTracker = MediaEvents.getAnalyticsConsentNoEvent();

            analyticsConsentEventTracker.send();
        }
    }

    public static Session<ChainStep3<ActionRequest>> getScreenSession() {

        TrackerBuilder topNavClickEventTracker = MediaEvents.getAppBrowseEvent();
        // The browse event is enabled and returned rather than sent, so the caller finishes the
        // chain.
        Session<ChainStep3<ActionRequest>> session = topNavClickEventTracker.enable(true);
        return session;
    }

    public static Screen<ActionRequest> getTopBar() {

        // The app close event is returned through a raw cast to Screen, unchecked; no send happens
        // here.
        Screen<ActionRequest> paymentPlansTracker = (Screen) MediaEvents.getAppCloseEvent();
        return paymentPlansTracker;
    }

    public static void clickSettings() {
        TrackerBuilder settingsButton = MediaEvents.getAppOpenEvent();
        settingsButton.send();
    }

    public static void openFavorites() {
        // openFavorites, openHome, openPhotos and openVideos all send the camera click event and
        // differ only in the label string.
        TrackerBuilder tracker = MediaEvents.getClickCameraEvent("Favorites");
        tracker.send();

    }

    public static void openHome() {
        TrackerBuilder tracker = MediaEvents.getClickCameraEvent("Home");
        tracker.send();

    }

    public static void openPhotos() {
        TrackerBuilder tracker = MediaEvents.getClickCameraEvent("Photos");
        tracker.send();

    }

    public static void openVideos() {
        TrackerBuilder tracker = MediaEvents.getClickCameraEvent("Videos");
        tracker.send();

    }

    public static void clickInstallUpdate() {
        // The update event is enabled with true, cast to ActionRequest, and sent in one step.
        TrackerBuilder installUpdateClickTracker = MediaEvents.getAppUpdateEvent("Install Update");
        ((ActionRequest) installUpdateClickTracker.enable(true)).send();

    }

    public static void clickLogIn() {
        TrackerBuilder LogInButton = MediaEvents.getAppLogInEvent("Log In");
        LogInButton.send();
    }

    public static Dialog<StepChain<Step<ActionRequest>>> getFailedDialog() {
        // Same "Failed" log-in event that loginFailed returns; here it is enabled and returned for
        // the caller to continue.
        TrackerBuilder LogInFailedEventTracker = MediaEvents.getAppLogInEvent("Failed");
        Dialog<StepChain<Step<ActionRequest>>> dialog = LogInFailedEventTracker.enable(true);
        return dialog;
    }

    public static void clickDismiss() {
        // Sends the log-out event, the same event loggedOut sends.
        TrackerBuilder LogInButton = MediaEvents.getAppLogOutEvent();
        LogInButton.send();
    }

    /**
     * b chooses the marketing consent yes or no event, mirroring clickDialogAction for analytics
     * consent.
     */
    public static void clickConfirm(boolean b) {
        if (b) {
            TrackerBuilder allowPersonalDataEventTracker = MediaEvents.getMarketingConsentYesEvent();
            allowPersonalDataEventTracker.send();
        } else {
            TrackerBuilder allowPersonalDataEventTracker = MediaEvents.getMarketingConsentNoEvent();
            allowPersonalDataEventTracker.send();
        }

    }

    public static void clickProvideSdPermission() {
        // Both SD card helpers send the permissions event; only the label separates providing from
        // requesting.
        TrackerBuilder sdCardPermissionEventTracker = MediaEvents.getAppPermissionsEvent("Provide SD Card Permission");
        sdCardPermissionEventTracker.send();
    }

    public static void clickRequestSdPermission() {
        TrackerBuilder sdCardPermissionEventTracker = MediaEvents.getAppPermissionsEvent("Request SD Card Permission");
        sdCardPermissionEventTracker.send();
    }

    public static void clickSkipLogin() {
        TrackerBuilder LogInButton = MediaEvents.getAppLogInEvent("Skip Login");
        LogInButton.send();
    }

    public static void loginSucceeded() {
        MediaEvents.getAppLogInEvent("Success").send();
    }

    /**
     * Uses the log-in event with the label "Failed", as getFailedDialog does; the caller sets the
     * reason, the account type and the details, then sends it.
     */
    public static ImportFailureStep<LoginFailureStep<DetailsStep<ActionRequest>>> loginFailed() {
        return (ImportFailureStep) MediaEvents.getAppLogInEvent("Failed");
    }

    /**
     * Sent once the app runs without an account; clickSkipLogin reports only the button.
     */
    public static void loginSkipped() {
        MediaEvents.getAppLogInEvent("Login Skipped").send();
    }

    public static void loggedOut() {
        MediaEvents.getAppLogOutEvent().send();
    }
}
