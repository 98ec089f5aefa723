package unnamed;

public class SerializableDefault extends AppException2 {
    /**
     * The fixed serialVersionUID keeps the serialized form stable.
     */
    private static final long serialVersionUID = 1;
}
