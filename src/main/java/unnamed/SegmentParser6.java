/*
 * Turns each XMP packet into an XmpDirectory. readSegments checks the namespace preamble and hands
 * the bytes after it to readXmp, which parses the XML with a namespace-aware DOM parser and walks
 * every rdf:Description through XmpProperties. XmpProperties flattens what it finds into a
 * namespace-to-path map of Property values, with array items under bracketed 1-based paths. That
 * map serves the getters, query, update and iterator. A parse failure leaves the directory with an
 * error and without xmpMeta.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the XMP packet of APP1 segments that start with the XMP namespace and a zero byte. The
 * packet is RDF/XML: each rdf:Description gives properties as attributes or child elements, and
 * an rdf:Bag, rdf:Seq or rdf:Alt child makes an array of rdf:li items, kept as "name[1]",
 * "name[2]"... The properties are kept in the XMP directory by namespace and name.
 */
public class SegmentParser6 implements Parser {
    /**
     * Matched as ASCII and followed by one zero byte, which readSegments skips along with the
     * preamble.
     */
    public static final String XMP_PREAMBLE = "http://ns.adobe.com/xap/1.0/";
    public static final String RDF_NS = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
    /**
     * With namespace awareness on, namespace declarations (xmlns:...) appear as attributes in this
     * namespace, so readDescription can tell them apart from properties.
     */
    public static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";

    @Override
    public Iterable<JpegSegmentType> getSegmentTypes() {
        return Collections.singletonList(JpegSegmentType.APP1);
    }

    @Override
    public void readSegments(Iterable<byte[]> segments, ExtractedMetadata metadata, JpegSegmentType segmentType) {
        // The preamble is 28 ASCII characters, plus its zero terminator, so the XML starts at
        // offset 29.
        int preambleLength = XMP_PREAMBLE.length() + 1;
        for (byte[] bytes : segments) {
            // A segment no longer than the preamble has no packet, and using <= keeps readXmp from
            // getting an empty range; APP1 segments with another preamble are skipped.
            if (bytes.length <= preambleLength
                    || !new String(bytes, 0, XMP_PREAMBLE.length(), StandardCharsets.US_ASCII).equals(XMP_PREAMBLE)) {
                continue;
            }
            readXmp(bytes, preambleLength, bytes.length - preambleLength, metadata);
        }
    }

    /**
     * Also used for the XMP chunk of WebP files.
     */
    public void readXmp(byte[] bytes, int offset, int length, ExtractedMetadata metadata) {
        // Added before parsing so that a failed parse still reports its error through metadata.
        XmpDirectory directory = new XmpDirectory();
        metadata.addDirectory(directory);
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Without namespace awareness, getNamespaceURI and getLocalName return null, and the
            // namespace checks below would match nothing.
            factory.setNamespaceAware(true);
            // External entities and DTDs are turned off so that parsing reads only the packet's
            // own bytes.
            disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
            disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
            disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
            // Only the range after the preamble is parsed; the stream reads length bytes starting
            // at offset of the same array.
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes, offset, length));
            XmpProperties properties = new XmpProperties();
            NodeList descriptions = document.getElementsByTagNameNS(RDF_NS, "Description");
            for (int i = 0; i < descriptions.getLength(); i++) {
                properties.readDescription((Element) descriptions.item(i));
            }
            // Set only after every description is read, so an exception part-way leaves xmpMeta
            // unassigned rather than half filled.
            directory.xmpMeta = properties;
        } catch (Exception e) {
            // Any failure, such as malformed XML, becomes one error entry on the directory instead
            // of reaching the caller.
            directory.addError("Error processing XMP data: " + e.getMessage());
        }
    }

    /**
     * Not every DocumentBuilderFactory implementation knows every feature, so an unknown one is
     * passed over instead of stopping the read.
     */
    private static void disableFeature(DocumentBuilderFactory factory, String feature) {
        try {
            factory.setFeature(feature, false);
        } catch (ParserConfigurationException e) {
            // the parser does not know this feature and does not load such content
        }
    }

    /**
     * XMP properties by namespace and path, in document order.
     */
    public static class XmpProperties implements KeyValueStore {
        /**
         * The outer key is the namespace URI and the inner key a path such as "title" or
         * "subject[2]". LinkedHashMap keeps first-insertion order, which iterator() returns; a
         * repeated path replaces the value but keeps its place.
         */
        public final Map<String, Map<String, Property>> properties = new LinkedHashMap<>();

        /**
         * Creates the namespace's map on first use; any existing entry at the same path is
         * overwritten.
         */
        public void put(String namespace, String path, String value, int options) {
            Map<String, Property> schema = properties.get(namespace);
            if (schema == null) {
                schema = new LinkedHashMap<>();
                properties.put(namespace, schema);
            }
            schema.put(path, new Property(value, options));
        }

        public Property get(String namespace, String path) {
            Map<String, Property> schema = properties.get(namespace);
            return schema != null ? schema.get(path) : null;
        }

        /**
         * Attributes give simple properties, and child elements go through readProperty; both land
         * in the same map, so a child named like an attribute overrides it.
         */
        public void readDescription(Element description) {
            NamedNodeMap attributes = description.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                Attr attribute = (Attr) attributes.item(i);
                String namespace = attribute.getNamespaceURI();
                // Unqualified attributes, RDF attributes such as rdf:about, and namespace
                // declarations are not stored as properties.
                if (namespace != null && !namespace.equals(RDF_NS) && !namespace.equals(XMLNS_NS)) {
                    put(namespace, attribute.getLocalName(), attribute.getValue(), 0);
                }
            }
            for (Node child = description.getFirstChild(); child != null; child = child.getNextSibling()) {
                // Text nodes, such as whitespace between elements, are skipped, as are elements
                // without a namespace.
                if (child instanceof Element && child.getNamespaceURI() != null) {
                    readProperty((Element) child);
                }
            }
        }

        /**
         * Looks for an RDF Bag, Seq or Alt child; if none is found, the trimmed text is the value.
         * For example, dc:subject holding a Bag with items "a" and "b" stores subject (null,
         * ARRAY), subject[1]="a" and subject[2]="b".
         */
        public void readProperty(Element element) {
            String namespace = element.getNamespaceURI();
            String name = element.getLocalName();
            for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
                // An RDF child of another kind is passed over, and the element then falls through
                // to its text content.
                if (child instanceof Element && RDF_NS.equals(child.getNamespaceURI())) {
                    String kind = child.getLocalName();
                    if (kind.equals("Bag") || kind.equals("Seq") || kind.equals("Alt")) {
                        // Bag is unordered, Seq is ordered, and Alt is ordered and alternate; for
                        // example, Alt gives ARRAY | ARRAY_ORDERED | ARRAY_ALTERNATE.
                        int options = PropertyOptions.ARRAY
                                | (kind.equals("Bag") ? 0 : PropertyOptions.ARRAY_ORDERED)
                                | (kind.equals("Alt") ? PropertyOptions.ARRAY_ALTERNATE : 0);
                        // The array entry itself has no value; its items follow under indexed
                        // paths.
                        put(namespace, name, null, options);
                        int index = 0;
                        for (Node item = child.getFirstChild(); item != null; item = item.getNextSibling()) {
                            // Only li elements count, matched by local name alone, and the index
                            // starts at 1 to match query().
                            if (item instanceof Element && "li".equals(item.getLocalName())) {
                                put(namespace, name + "[" + (++index) + "]", item.getTextContent().trim(), 0);
                            }
                        }
                        // Only the first array child is read; any later children of the element
                        // are not looked at.
                        return;
                    }
                }
            }
            // Nested markup is flattened into its concatenated text, trimmed at both ends.
            put(namespace, name, element.getTextContent().trim(), 0);
        }

        @Override
        public String getString(String namespace, String path) throws XMPException {
            Property property = get(namespace, path);
            // Array entries give null here, since their stored value is null.
            return property != null ? property.value : null;
        }

        @Override
        public XMPIterator iterator() throws XMPException {
            // Copies every property, namespace by namespace, into a new list, so later puts into
            // the maps do not change what this iterator returns.
            List<XMPProperty> all = new ArrayList<>();
            for (Map<String, Property> schema : properties.values()) {
                all.addAll(schema.values());
            }
            Iterator<XMPProperty> iterator = all.iterator();
            return new XMPIterator() {
                @Override
                public boolean hasNext() {
                    return iterator.hasNext();
                }

                @Override
                public XMPProperty next() {
                    return iterator.next();
                }
            };
        }

        /**
         * Null when the property is missing; an error when it is not a number.
         */
        @Override
        public Integer getInteger(String namespace, String path) throws XMPException {
            String value = getString(namespace, path);
            if (value == null) {
                return null;
            }
            try {
                // Surrounding whitespace is allowed: "12 " gives 12, while "1.5" or "" throws.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new XMPException("Invalid integer string: " + value, 5);
            }
        }

        @Override
        public int getInt(String namespace, String path) throws XMPException {
            // Unlike getInteger, a missing property is an error here, because an int cannot be
            // null.
            Integer value = getInteger(namespace, path);
            if (value == null) {
                throw new XMPException("Property not found: " + path, 102);
            }
            return value;
        }

        /**
         * The item at a 1-based index of an array property, or null.
         */
        @Override
        public XMPProperty query(String namespace, String arrayName, int index) throws XMPException {
            // The index is used as given; 0 or an index past the end finds no path and returns
            // null.
            return get(namespace, arrayName + "[" + index + "]");
        }

        /**
         * Sets the item of a language alternative array for the specific language (or the
         * generic one when no specific language is given).
         */
        @Override
        public void update(String namespace, String altTextName, String genericLang, String specificLang,
                String itemValue, PropertyOptions options) throws XMPException {
            // The specific language wins over the generic one, and each language path holds one
            // item, so updating the same language replaces its value.
            String lang = specificLang != null ? specificLang : genericLang;
            // The array entry is created only once, so later updates leave its options as they
            // were.
            if (get(namespace, altTextName) == null) {
                put(namespace, altTextName, null, PropertyOptions.ARRAY | PropertyOptions.ARRAY_ORDERED
                        | PropertyOptions.ARRAY_ALTERNATE | PropertyOptions.ARRAY_ALT_TEXT);
            }
            // Items are keyed by a language qualifier, for example title[?xml:lang=en-US], rather
            // than a numeric index, so query() by index does not reach them.
            put(namespace, altTextName + "[?xml:lang=" + lang + "]", itemValue, PropertyOptions.HAS_LANGUAGE);
        }
    }

    public static class Property implements XMPProperty {
        /**
         * Null for array entries; options holds PropertyOptions bits.
         */
        public final String value;
        public final int options;

        public Property(String value, int options) {
            this.value = value;
            this.options = options;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public PropertyOptions getOptions() {
            try {
                // A new PropertyOptions is built from the stored bits on each call; its checked
                // exception is rethrown unchecked because this method declares none.
                return new PropertyOptions(options);
            } catch (XMPException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
