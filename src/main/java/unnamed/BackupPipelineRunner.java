package unnamed;

import android.content.Context;

import java.io.IOException;
import java.util.List;

/**
 * Runs backup pipelines: checks that the permissions their reader and writer need are granted,
 * reads the items, passes them through the filters and writes them.
 */
public final class BackupPipelineRunner {

    public final Context context;
    /**
     * The items of the pipeline that ran last, kept until {@link #finish()}.
     */
    public List<?> items;

    public BackupPipelineRunner(Context context) {
        this.context = context;
    }

    public boolean hasPermissions(BackupPipeline<?> pipeline) {
        return PermissionUtils.missingPermissions(context, pipeline.reader.getRequiredPermissions()).length == 0
                && PermissionUtils.missingPermissions(context, pipeline.sink.getRequiredPermissions()).length == 0;
    }

    public <T> void run(BackupPipeline<T> pipeline) throws IOException {
        List<T> current = pipeline.reader.loadItems(context);
        for (ContactProcessor<List<T>, List<T>> filter : pipeline.filters) {
            current = filter.process(current, context);
        }
        items = current;
        pipeline.sink.execute(current, context);
    }

    /**
     * Releases the items of the pipeline that ran last.
     */
    public void finish() {
        items = null;
    }
}
