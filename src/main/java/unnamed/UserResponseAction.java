package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

/**
 * An action to send when the user has given a response.
 */
public class UserResponseAction extends ActionBuilder {

    public UserResponseAction() {
        this(null);
    }

    @Override
    public UserResponseAction setRequestId(long requestId) {
        super.setRequestId(requestId);
        return this;
    }

    /**
     * Sets the user's choice for this action.
     */
    public UserResponseAction setUserResponse(ReplyState userResponse) {
        // Stored as an int under "userResponse". getUserResponse reads the same key, so the two
        // must change together. An unset key reads as 0.
        extras.putInt("userResponse", userResponse.value);
        return this;
    }

    /**
     * Returns the user's choice for this action.
     */
    public ReplyState getUserResponse() {
        return ReplyState.fromInt(extras.getInt("userResponse"));
    }

    /**
     * Submits "Accept" as the user's response to the prompt.
     *
     * @param context an android context.
     */
    public void submitAccept(Context context) {
        // The response is set before sending because the whole argument bundle travels with the
        // intent.
        setUserResponse(ReplyState.accepted());
        sendResponse(context);
    }

    /**
     * Submits "Decline" as the user's response to the prompt.
     *
     * @param context an android context.
     */
    public void submitDecline(Context context) {
        setUserResponse(ReplyState.declined());
        sendResponse(context);
    }

    public final void sendResponse(Context context) {
        // Send the action arguments to the action service.
        Intent intent = new Intent(context, ActionService.class);
        // The action and extra names must match what ActionService handles.
        intent.setAction("ACTION_SUBMIT_USER_RESPONSE");
        intent.putExtra("EXTRA_ACTION_BUILDER", extras);
        context.startService(intent);
    }

    /**
     * Creates a new instance of this builder.
     * @param args initialization arguments
     */
    public UserResponseAction(Bundle args) {
        super(args);
    }

}
