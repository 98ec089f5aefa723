/*
 * Collects request parameters in a Bundle through chained setters and sends them to ActionService
 * as an explicit Intent. Each setter writes one key and returns the builder, and each getter reads
 * that key back from the same Bundle. Every sending method sets its own action string, puts its
 * status argument under the request-id extra and the whole Bundle under the builder extra, then
 * calls startService. Set all parameters before calling a sending method so they go out with that
 * intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public final class ActionRequestBuilder {
    public final Bundle arguments;

    public ActionRequestBuilder() {
        this(null);
    }

    public ActionRequestBuilder(Bundle arguments) {
        // A null Bundle is replaced with an empty one so setters and getters never work on null; a
        // non-null Bundle is used as is, so setters write straight into the caller's Bundle.
        this.arguments = (arguments == null) ? new Bundle() : arguments;
    }

    /**
     * Action strings that tell the receiving service which of the five requests an intent carries.
     */
    private static final String ACTION_ENABLE_TFA = "ACTION_ENABLE_TFA",
            ACTION_DISABLE_TFA = "ACTION_DISABLE_TFA",
            ACTION_COMPLETE_TFA_CHALLENGE = "ACTION_COMPLETE_TFA_CHALLENGE",
            ACTION_COMPLETE_NUMBER_CHALLENGE = "ACTION_COMPLETE_NUMBER_CHALLENGE",
            ACTION_CHANGE_PRIMARY_NUMBER = "ACTION_CHANGE_PRIMARY_NUMBER";

    private static final String EXTRA_REQUEST_ID = "EXTRA_REQUEST_ID",
            EXTRA_ACTION_BUILDER = "EXTRA_ACTION_BUILDER";

    /**
     * Bundle keys under which each setter stores its value and each getter reads it back.
     */
    private final static  String E = "email",
            C = "challengeCode",
            D = "deviceId",
            P = "primaryNumber",
            PW = "password",
            RP = "recentPrimary";

    public ActionRequestBuilder setEmail(final String email) {
        arguments.putString(E, email);
        return this;
    }

    /**
     * Like the other String getters, returns null when the key was never set.
     */
    public String getEmail() {
        return arguments.getString(E);
    }

    public ActionRequestBuilder setPassword(final String password) {
        arguments.putString(PW, password);
        return this;
    }

    public String getPassword() {
        return arguments.getString(PW);
    }

    public void enableTfa(Context ctx, String status) {
        final Intent intent = new Intent(ctx, ActionService.class);
        intent.setAction(ACTION_ENABLE_TFA);
        // The status argument travels under the request-id extra, not inside the argument Bundle.
        intent.putExtra(EXTRA_REQUEST_ID, status);
        intent.putExtra(EXTRA_ACTION_BUILDER, arguments);
        ctx.startService(intent);
    }

    public void disableTfa(Context ctx, String status) {
        final Intent intent = new Intent(ctx, ActionService.class);
        intent.setAction(ACTION_DISABLE_TFA);
        intent.putExtra(EXTRA_REQUEST_ID, status);
        intent.putExtra(EXTRA_ACTION_BUILDER, arguments);
        ctx.startService(intent);
    }

    public ActionRequestBuilder setPrimaryNumber(final String primaryNumber) {
        arguments.putString(P, primaryNumber);
        return this;
    }

    public String getPrimaryNumber() {
        return arguments.getString(P);
    }

    public ActionRequestBuilder setRecentPrimary(boolean recentPrimary) {
        arguments.putBoolean(RP, recentPrimary);
        return this;
    }

    /**
     * Returns false when setRecentPrimary was never called, the Bundle default for a missing
     * boolean.
     */
    public boolean isRecentPrimary() {
        return arguments.getBoolean(RP);
    }

    /**
     * Same intent shape as enableTfa, differing only in the action string.
     */
    public void changePrimaryNumber(Context ctx, String status) {
        final Intent intent = new Intent(ctx, ActionService.class);
        intent.setAction(ACTION_CHANGE_PRIMARY_NUMBER);
        intent.putExtra(EXTRA_REQUEST_ID, status);
        intent.putExtra(EXTRA_ACTION_BUILDER, arguments);
        ctx.startService(intent);
    }

    public void completeNumberChallenge(Context ctx, String status) {
        final Intent intent = new Intent(ctx, ActionService.class);
        intent.setAction(ACTION_COMPLETE_NUMBER_CHALLENGE);
        intent.putExtra(EXTRA_REQUEST_ID, status);
        intent.putExtra(EXTRA_ACTION_BUILDER, arguments);
        ctx.startService(intent);
    }

    public ActionRequestBuilder setChallengeCode(final String challengeCode) {
        arguments.putString(C, challengeCode);
        return this;
    }

    public String getChallengeCode() {
        return arguments.getString(C);
    }

    public void completeTfaChallenge(Context ctx, String status) {
        final Intent intent = new Intent(ctx, ActionService.class);
        intent.setAction(ACTION_COMPLETE_TFA_CHALLENGE);
        intent.putExtra(EXTRA_REQUEST_ID, status);
        intent.putExtra(EXTRA_ACTION_BUILDER, arguments);
        ctx.startService(intent);
    }

    public ActionRequestBuilder setDeviceId(final String deviceId) {
        arguments.putString(D, deviceId);
        return this;
    }

    public String getDeviceId() {
        return arguments.getString(D);
    }
}
