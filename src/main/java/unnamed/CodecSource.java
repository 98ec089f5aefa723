package unnamed;

/**
 * A section of the diagnostics report: its title and the report of what it looked at.
 */
public interface CodecSource {

    String getTitle();

    /**
     * Collects the section's values afresh.
     *
     * @throws Exception If they can't be collected; the report then shows the failure instead.
     */
    CodecReport createReport() throws Exception;
}
