package com.brirotix.picker.albumsimport.activity;

import com.brirotix.notification.NotificationActivity;

import unnamed.ActionRequest;
import unnamed.PageTarget;
import unnamed.ThirdPartyImportCallback;
import unnamed.UiActions;

public abstract class ThirdPartyImportActivity extends NotificationActivity implements ThirdPartyImportCallback {

    @Override
    public void finishWithResult(int resultCode) {
        // The result is set before finish so that it reaches the caller.
        setResult(resultCode);
        finish();
    }

    public final void dispatchAction(PageTarget target) {
        // Nothing is dispatched when isRestored() is true. The dispatch result must be an
        // ActionRequest, or the cast throws.
        if (isRestored()) {
            return;
        }
        ((ActionRequest) UiActions.getScreenSession().getRoute(target)).send();
    }
}
