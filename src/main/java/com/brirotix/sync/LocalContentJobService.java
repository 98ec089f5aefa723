/*
 * Logs the job ID and the content URIs that triggered the job, then reports the job finished with
 * a reschedule request; it does no other work.
 */
package com.brirotix.sync;

import android.app.job.JobParameters;
import android.app.job.JobService;

import java.util.Arrays;

import unnamed.AppLog;

public class LocalContentJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        AppLog.info("LocalContentJobService", "job: id=%s uris=%s",
                params.getJobId(), Arrays.toString(params.getTriggeredContentUris()));
        // Passing true asks the scheduler to run the job again under its retry rules.
        jobFinished(params, true);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
