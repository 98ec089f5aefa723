/*
 * Holds four immutable reminder settings: an expiry date, silent and pinned flags, and a
 * BackupSettings policy, built through the nested builder. The constructor copies the builder's
 * fields and toBuilder copies them back. So config.toBuilder().setSilent(true).build() gives a
 * changed copy and leaves the original untouched.
 */
package unnamed;

import java.util.Date;

public final class ReminderConfig {
    public final Date expiresAt;
    public final boolean silent;
    public final boolean pinned;
    public final BackupSettings policy;


    public BackupSettings getPolicy() {
        return this.policy;
    }

    public Date getExpiresAt() {
        return this.expiresAt;
    }

    public boolean isSilent() {
        return this.silent;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    public ReminderConfig.ReminderConfigBuilder toBuilder() {
        return new ReminderConfig.ReminderConfigBuilder(this);
    }

    public ReminderConfig(ReminderConfigBuilder builder) {
        this.policy = builder.policy;
        this.expiresAt = builder.expiresAt;
        this.silent = builder.silent;
        this.pinned = builder.pinned;
    }


    /**
     * Fields start as null and false, so build() on a fresh builder gives a config with no policy,
     * no expiry and both flags off.
     */
    public static final class ReminderConfigBuilder {
        public BackupSettings policy;
        public Date expiresAt;
        public boolean silent;
        public boolean pinned;

        public ReminderConfigBuilder setPolicy(BackupSettings policy) {
            this.policy = policy;
            return this;
        }

        public ReminderConfigBuilder setExpiresAt(Date expiresAt) {
            this.expiresAt = expiresAt;
            return this;
        }

        public ReminderConfigBuilder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public ReminderConfigBuilder setPinned(boolean pinned) {
            this.pinned = pinned;
            return this;
        }

        public ReminderConfig build() {
            return new ReminderConfig(this);
        }

        public ReminderConfigBuilder() {}

        /**
         * Copies references, so the new builder and the source config share the same Date and
         * policy objects.
         */
        public ReminderConfigBuilder(ReminderConfig config) {
            this.policy = config.policy;
            this.expiresAt = config.expiresAt;
            this.silent = config.silent;
            this.pinned = config.pinned;
        }

    }
}
