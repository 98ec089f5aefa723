package unnamed;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One directory of image metadata: tag values by numeric id, in the order they were read, with
 * the errors met while reading them. Subclasses name the directory and its tags, and give a
 * descriptor that turns values into readable text.
 */
public abstract class DuckyBase {
    public final Map<Integer, Object> values = new LinkedHashMap<>();
    public final List<String> errors = new ArrayList<>();
    public DuckyBase parent;
    public BaseTagDescriptor<?> descriptor;

    public abstract String getName();

    public abstract HashMap<Integer, String> getTagNameMap();

    public void setDescriptor(BaseTagDescriptor<?> descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * The directory this one is nested in, such as the IFD that pointed to it.
     */
    public void setParent(DuckyBase parent) {
        this.parent = parent;
    }

    public void addError(String message) {
        errors.add(message);
    }

    public void setObject(int tag, Object value) {
        if (value == null) {
            throw new NullPointerException("cannot set a null object");
        }
        values.put(tag, value);
    }

    public void setInt(int tag, int value) {
        setObject(tag, value);
    }

    public void setLong(int tag, long value) {
        setObject(tag, value);
    }

    public void setFloat(int tag, float value) {
        setObject(tag, value);
    }

    public void setDouble(int tag, double value) {
        setObject(tag, value);
    }

    public void setString(int tag, String value) {
        setObject(tag, value);
    }

    public void setByteArray(int tag, byte[] values) {
        setObject(tag, values);
    }

    public void setIntArray(int tag, int[] values) {
        setObject(tag, values);
    }

    public void setFloatArray(int tag, float[] values) {
        setObject(tag, values);
    }

    public void setDoubleArray(int tag, double[] values) {
        setObject(tag, values);
    }

    public void setFractionArray(int tag, Fraction[] values) {
        setObject(tag, values);
    }

    /**
     * Stores an array of any primitive number type (short[], int[], long[] and so on) as it is.
     */
    public void setNumberArray(int tag, Object array) {
        setObject(tag, array);
    }

    public boolean hasTag(int tag) {
        return values.containsKey(tag);
    }

    public Object getObject(int tag) {
        return values.get(tag);
    }

    /**
     * The value as an Integer: numbers are narrowed, a numeric string is parsed, and a one-element
     * array gives its element. Null when the tag is missing or holds anything else.
     */
    public Integer getInteger(int tag) {
        Object value = values.get(tag);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (value != null && value.getClass().isArray() && Array.getLength(value) == 1) {
            Object element = Array.get(value, 0);
            if (element instanceof Number) {
                return ((Number) element).intValue();
            }
        }
        return null;
    }

    /**
     * Like getInteger, but a missing or non-numeric value is an error.
     */
    public int getInt(int tag) throws MetadataException {
        Integer value = getInteger(tag);
        if (value == null) {
            throw new MetadataException("Tag '" + getTagName(tag) + "' has no integer value in " + getName());
        }
        return value;
    }

    public String getString(int tag) {
        Object value = values.get(tag);
        if (value == null) {
            return null;
        }
        if (value.getClass().isArray()) {
            StringBuilder text = new StringBuilder();
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                if (i > 0) {
                    text.append(' ');
                }
                text.append(Array.get(value, i));
            }
            return text.toString();
        }
        return value.toString();
    }

    public String getTagName(int tag) {
        String name = getTagNameMap().get(tag);
        return name != null ? name : String.format("Unknown tag (0x%04x)", tag);
    }

    /**
     * The value in words, from the descriptor when there is one.
     */
    public String getDescription(int tag) {
        return descriptor != null ? descriptor.getDescription(tag) : getString(tag);
    }

    @Override
    public String toString() {
        return getName() + " Directory (" + values.size() + (values.size() == 1 ? " tag)" : " tags)");
    }
}
