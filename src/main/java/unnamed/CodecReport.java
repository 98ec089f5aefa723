package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values of a diagnostics section, in the order they were put. A value may itself be a
 * report, which shows indented under its name.
 */
public final class CodecReport {

    public final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    /**
     * Puts {@code value} under {@code name}, replacing any value already there.
     *
     * @return This report, so that calls can be chained.
     */
    public CodecReport put(String name, Object value) {
        values.put(name, value);
        return this;
    }

    /**
     * One line a value, "name: value"; a nested report follows its name on the next lines,
     * indented by two spaces more.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        append(builder, "");
        return builder.toString();
    }

    public void append(StringBuilder builder, String indent) {
        boolean first = true;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (!first) {
                builder.append('\n');
            }
            first = false;
            builder.append(indent).append(entry.getKey()).append(':');
            Object value = entry.getValue();
            if (value instanceof CodecReport) {
                builder.append('\n');
                ((CodecReport) value).append(builder, indent + "  ");
            } else {
                builder.append(' ').append(value);
            }
        }
    }
}
