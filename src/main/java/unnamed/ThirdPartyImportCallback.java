package unnamed;

/**
 * A third-party import screen as its pickers end it: it closes and hands the result code to the
 * screen that started it.
 */
public interface ThirdPartyImportCallback {

    void finishWithResult(int resultCode);
}
