package unnamed;

/**
 * Diagnostics report section on the app's heap: the most it may grow to, what it holds now and
 * how much of that is free, in bytes.
 */
public final class MemoryInfoSection implements CodecSource {

    @Override
    public CodecReport createReport() {
        Runtime runtime = Runtime.getRuntime();
        return new CodecReport()
                .put("max", runtime.maxMemory())
                .put("total", runtime.totalMemory())
                .put("free", runtime.freeMemory())
                .put("processors", runtime.availableProcessors());
    }

    @Override
    public String getTitle() {
        return "Memory";
    }
}
