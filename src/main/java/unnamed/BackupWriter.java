/*
 * Backs up the call log, contacts and SMS into one archive by building a BackupPipeline per data
 * type from a reader, optional filters and a sink that writes into the shared archive and metadata
 * builder. Each backup method asks the shared BackupPipelineRunner whether the pipeline's
 * permissions are granted. If they are, it runs the pipeline and then calls finish. If not, it
 * logs a warning and returns without throwing. The three methods build their pipelines
 * independently and need no particular call order.
 */
package unnamed;

import android.content.Context;

import com.brirotix.backup.BackupMetadata;

import java.io.IOException;

/**
 * Runs one pipeline per data type, each reading from the device and writing into the archive.
 * Permissions are checked per type, so a missing permission skips only that type.
 */
public final class BackupWriter {
    /**
     * One runner serves all three backup methods, both to check a pipeline's permissions and to
     * run it.
     */
    public final BackupPipelineRunner permissions;
    public final ArchiveWriter archive;
    public final BackupMetadata.Builder metadata;
    public final String tag;

    public BackupWriter(Context context, ArchiveWriter archive, BackupMetadata.Builder metadata, String tag) {
        this.permissions = new BackupPipelineRunner(context);
        this.archive = archive;
        this.metadata = metadata;
        this.tag = tag;
    }

    public void backupCalls() throws IOException {
        BackupPipeline request = new BackupPipeline()
                .setReader(new CallLogSource(this.tag))
                .setSink(new CallsBackupStep(this.archive, this.metadata, this.tag));
        // finish is called only in the branch that ran the pipeline, so a skipped type never
        // reaches finish.
        if (this.permissions.hasPermissions(request)) {
            this.permissions.run(request);
            this.permissions.finish();
        } else {
            AppLog.warn(this.tag, "skipped calls because of missing permissions");
        }
    }

    public void backupContacts() throws IOException {
        // Contacts get two filters, ContactDataCleaner added before EmptyContactFilter, while
        // calls use none and SMS uses one.
        BackupPipeline request = new BackupPipeline()
                .setReader(new ContactsBackupReader(this.tag))
                .addFilter(new ContactDataCleaner(this.tag))
                .addFilter(new EmptyContactFilter(this.tag))
                .setSink(new ContactsBackupWriter(this.archive, this.metadata, this.tag));
        if (this.permissions.hasPermissions(request)) {
            this.permissions.run(request);
            this.permissions.finish();
        } else {
            AppLog.warn(this.tag, "skipped contacts because of missing permissions");
        }
    }

    public void backupSms() throws IOException {
        BackupPipeline request = new BackupPipeline()
                .setReader(new SmsLogReader(this.tag))
                .addFilter(new SmsFilter())
                .setSink(new SmsBackupWriter(this.archive, this.metadata, this.tag));
        if (this.permissions.hasPermissions(request)) {
            this.permissions.run(request);
            this.permissions.finish();
        } else {
            AppLog.warn(this.tag, "skipped sms because of missing permissions");
        }
    }
}
