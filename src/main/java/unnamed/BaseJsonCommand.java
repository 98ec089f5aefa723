/*
 * Base for commands that carry a JSON payload, a tag set and a start time, in addition to what
 * BaseCommand reads from its builder.
 */
package unnamed;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class BaseJsonCommand extends BaseCommand {
    public final JSONObject json;
    public final HashSet<String> tags;
    public final long startTime;

    public BaseJsonCommand(BaseCommand.Builder builder, HashSet<String> tags, JSONObject json,
                           long startTime) {
        super(builder);
        // The tags are copied, so later changes to the caller's set do not reach this command, and
        // a null set throws here.
        this.tags = new HashSet<>(tags);
        this.json = json;
        this.startTime = startTime;
    }
}
