package unnamed;

import android.os.Handler;

/**
 * A message is configured with setters, sent once, and can then be awaited until markCompleted is
 * called.
 */
public final class PlayerMessage {

    /**
     * A sender for {@link PlayerMessage}s.
     */
    public interface MessageSender {

        /** Called when a message is sent. */
        void onMessageSent(PlayerMessage message);

    }

    /**
     * A target for {@link PlayerMessage}s.
     */
    public interface MessageTarget {

        void handleMessage(int messageType,
                           Object message) throws ExoPlaybackException;

    }

    public final MessageSender     sender;
    public final MessageTarget     target;
    public final Timeline            clock;
    public Handler handler;

    public int type;
    public Object payload;
    public long positionMs;
    public int windowIndex;
    public boolean canceled;
    public boolean enabled;
    public boolean sent;
    public boolean processed;
    public boolean succeeded;

    /**
     * Creates a new message.
     * @param sender The {@link MessageSender} to which the message is addressed.
     * @param target The {@link MessageTarget} where the message will be delivered.
     * @param clock The clock for playback timing.
     * @param windowIndex The message's default window index in its timeline.
     * @param handler The handler on the thread where the message will be delivered.
     */
    public PlayerMessage(MessageSender sender, MessageTarget target, Timeline  clock,
                          int windowIndex, Handler handler) {
        this.sender = sender;
        this.target = target;
        this.clock = clock;
        this.handler = handler;
        this.windowIndex = windowIndex;
        // no delivery position set
        this.positionMs = -9223372036854775807L;
        this.enabled = true;
    }

    /** Marks the message as delivered. */
    public synchronized void markCompleted(boolean success) {
        // Success is sticky: once any completion reports true, a later false does not clear it.
        succeeded |= success;
        processed = true;
        // Wakes threads blocked in waitForCompletion.
        notifyAll();
    }

    /**
     * Returns the {@link MessageTarget} where this message will be delivered.
     */
    public MessageTarget getTarget() {
        return target;
    }

    /**
     * Returns the {@link Timeline} used for playback.
     */
    public Timeline getClock() {
        return clock;
    }

    /**
     * Returns the type of the message.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the payload of the message.
     */
    public Object getPayload() {
        return payload;
    }

    /**
     * Returns the handler the message is delivered on.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Sets the type of the message.
     *
     * @param type The message type.
     * @return This {@link PlayerMessage}.
     */
    public PlayerMessage setType(int type) {
        // Type and payload can only change before send; afterwards checkState fails.
        Checks.checkState(!sent);
        this.type = type;
        return this;
    }

    /**
     * Sets the message payload.
     *
     * @param payload The message payload.
     * @return This {@link PlayerMessage}.
     */
    public PlayerMessage setPayload(Object payload) {
        Checks.checkState(!sent);
        this.payload = payload;
        return this;
    }

    /**
     * Returns the playback position at which the message will be delivered, in milliseconds.
     */
    public long getPositionMs() {
        return positionMs;
    }

    /**
     * Returns the index of the window in the {@link Timeline} at which the message will be sent.
     */
    public int getWindowIndex() {
        return windowIndex;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Sends the message. */
    public PlayerMessage send() {
        Checks.checkState(!sent);
        // -9223372036854775807 is the unset position from the constructor; a message without a
        // position must be enabled to be sent.
        if (positionMs == -9223372036854775807L) {
            Checks.checkArgument(enabled);
        }
        // sent is set before the sender is notified, so a second send, or any setter call, fails.
        sent = true;
        sender.onMessageSent(this);
        return this;
    }

    /**
     * Blocks until after the message has been delivered or the player is no longer able to deliver
     * the message.
     *
     * @return Whether the message was delivered successfully.
     * @throws InterruptedException If the current thread is interrupted while waiting for the message
     *     to be delivered.
     */
    public synchronized boolean waitForCompletion() throws InterruptedException {
        Checks.checkState(sent);
        // Waiting on the handler's own thread is rejected: delivery happens on that thread, which
        // would be blocked.
        Checks.checkState(handler.getLooper().getThread() != Thread.currentThread());
        // Looping re-checks processed after every wakeup, covering spurious wakeups.
        while (!processed) {
            wait();
        }
        return succeeded;
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

}
