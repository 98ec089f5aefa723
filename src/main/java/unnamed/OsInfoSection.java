package unnamed;

/**
 * Diagnostics report section on the operating system under the app: the kernel and the Java
 * runtime.
 */
public final class OsInfoSection implements CodecSource {

    @Override
    public CodecReport createReport() {
        return new CodecReport()
                .put("name", System.getProperty("os.name"))
                .put("kernel", System.getProperty("os.version"))
                .put("arch", System.getProperty("os.arch"))
                .put("vm", System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version"));
    }

    @Override
    public String getTitle() {
        return "OS";
    }
}
