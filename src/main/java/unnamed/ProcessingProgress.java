/*
 * Holds counts of files in each processing state, plus a status string, with constants naming the
 * known statuses. Equality and the hash both use only the five counts, so they stay consistent
 * with each other.
 */
package unnamed;

import com.brirotix.util.proguard.KeepFields;

public class ProcessingProgress implements KeepFields {
    public static final String STATUS_ERROR = "ERROR";
    public static final String STATUS_FAILED = "FAILED";
    public static final String STATUS_IN_PROGRESS = "IN_PROGRESS";
    public static final String STATUS_NOT_STARTED = "NOT_STARTED";

    public int to_be_processed;
    public int processing;
    public int will_not_be_processed;
    public int completed;
    public int total_files;
    /**
     * A plain string; nothing here checks it against the STATUS constants.
     */
    public String status;

    public static final String STATUS_COMPLETED = "COMPLETED";
    public static final String STATUS_COMPLETED_WITH_ISSUES = "COMPLETED_WITH_ISSUES";
    public static final String STATUS_INSUFFICIENT_SPACE = "INSUFFICIENT_SPACE";
    public static final String STATUS_CANCELED = "CANCELED";

    @Override
    public boolean equals(Object obj) {
        // Two records are equal when all five counts match, and status is not compared. For
        // example, equal counts with IN_PROGRESS and COMPLETED compare equal.
        boolean z = true;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ProcessingProgress)) {
            return false;
        }
        ProcessingProgress processingProgress = (ProcessingProgress) obj;
        if (this.to_be_processed != processingProgress.to_be_processed || this.processing != processingProgress.processing || this.will_not_be_processed != processingProgress.will_not_be_processed || this.completed != processingProgress.completed || this.total_files != processingProgress.total_files) {
            z = false;
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Hashes the same five counts that equals compares, so equal records always share a hash.
        return PrimitiveArrayUtils.hash(Integer.valueOf(this.to_be_processed), Integer.valueOf(this.processing), Integer.valueOf(this.will_not_be_processed), Integer.valueOf(this.completed), Integer.valueOf(this.total_files));
    }
}
