/*
 * Callbacks keyed by element id: master element start and end, float, integer and string values,
 * queries for an id's type and level-1 status, and a hook that parses from input.
 */
package unnamed;

import java.io.IOException;

public interface EbmlEventHandler {
    void endMasterElement(int i) throws MediaParseException;

    void floatElement(int i, double d) throws MediaParseException;

    int getElementType(int i);

    void integerElement(int i, long j) throws MediaParseException;

    boolean isLevel1Element(int i);

    void parseElement(int i, int i2, ExtractorInput input) throws IOException, InterruptedException;

    void startMasterElement(int i, long j, long j2) throws MediaParseException;

    void stringElement(int i, String str) throws MediaParseException;
}
