package unnamed;

import java.io.IOException;

/**
 * Extracts data from an input and passes it to a handler.
 */
public interface EbmlReader {

    /**
     * Sets the handler that receives the extracted data.
     *
     * @param output The handler that receives the data.
     */
    void init(EbmlEventHandler output);

    /**
     * Executes the next step of extraction.
     *
     * @param input The input from which data should be read.
     */
    boolean advance(ExtractorInput input) throws IOException, InterruptedException;

    /**
     * Resets the extractor.
     */
    void reset();
}
