/*
 * Names six distinct flush triggers, from EXPLICIT and TIMER to EAGER_FLUSHING_EVENT.
 */
package unnamed;

public enum FlushTrigger
{
    EXPLICIT, TIMER, SESSION_CHANGE, PERSISTED_EVENTS, EVENT_THRESHOLD, EAGER_FLUSHING_EVENT
}
