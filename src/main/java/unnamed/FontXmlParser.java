/*
 * Parses a font-family XML resource into either a downloadable-font request or a set of local font
 * files. parseXml finds the first start tag and passes it to parseFamily, which reads the family's
 * attributes. When the provider authority, package and query are all set, the result is a
 * ProviderFontFamily whose certificate sets come from an array resource. Otherwise each nested
 * font element becomes a FontFile. Child elements that aren't used are passed to skipElement,
 * which keeps the parser in step with element depth, so each parse method leaves the parser on the
 * end tag of the element it handled.
 */
package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.provider.FontRequest;

import com.brirotix.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontXmlParser {
      /**
       * The common type of parseFamily's results: a provider request or a set of font files.
       */
      public static abstract interface FontFamilyEntry
      {
    }

      /**
       * The local-font result, with one FontFile per font element in document order. When built by
       * parseFontFamilyAttrs it is never empty.
       */
      public static final class FontFamilyFiles
            implements FontXmlParser.FontFamilyEntry
      {
            public final FontXmlParser.FontFile[] entries;

            public FontFamilyFiles(FontXmlParser.FontFile[] entries) {
                  this.entries = entries;
            }

            public FontXmlParser.FontFile[] getEntries() {
                  return this.entries;
            }
      }


      /**
       * The values read from one font element. name holds the font attribute read as a string, and
       * resourceId is 0 when the attribute does not reference a resource.
       */
      public static final class FontFile {
            public final String name;
            public int ttcIndex;
            public String variationSettings;
            public int weight;
            public int resourceId;
            public boolean italic;

            public FontFile(String name, int weight, boolean italic, String variationSettings, int ttcIndex, int resourceId) {
                  this.name = name;
                  this.weight = weight;
                  this.italic = italic;
                  this.variationSettings = variationSettings;
                  this.ttcIndex = ttcIndex;
                  this.resourceId = resourceId;
            }

            public String getName() {
                  return this.name;
            }

            public int getWeight() {
                  return this.weight;
            }

            public boolean isItalic() {
                  return this.italic;
            }

            public int getTtcIndex() {
                  return this.ttcIndex;
            }

            public String getVariationSettings() {
                  return this.variationSettings;
            }

            public int getResourceId() {
                  return this.resourceId;
            }
      }


      public static final class ProviderFontFamily
            implements FontXmlParser.FontFamilyEntry
      {
            public final FontRequest provider;
            public final int timeoutMs;
            public final int fetchStrategy;

            public ProviderFontFamily(FontRequest provider, int fetchStrategy, int timeoutMs) {
                  this.provider = provider;
                  this.fetchStrategy = fetchStrategy;
                  this.timeoutMs = timeoutMs;
            }

            public int getFetchStrategy() {
                  return this.fetchStrategy;
            }

            public FontRequest getProvider() {
                  return this.provider;
            }

            public int getTimeoutMs() {
                  return this.timeoutMs;
            }
      }

      /**
       * TypedArray.getType exists from API 21 onward. On older versions the value is copied into a
       * TypedValue and its type field is read instead.
       */
      public static int getAttributeType(TypedArray styledAttributes, int index) {
      if (Build.VERSION.SDK_INT >= 21) {
      return styledAttributes.getType(index);
      }

      TypedValue value = new TypedValue();
      styledAttributes.getValue(index, value);
      return value.type;
      }  
      
      public static FontFamilyEntry parseXml(XmlPullParser parser, Resources resources) throws XmlPullParserException, IOException {
            int type = 0;

            // Advance until the first start tag (2) or the end of the document (1).
            while (true) {
                  type = parser.next();

                  if ((type != 2) && (type != 1)) {
                        continue;
                  }
                  // An end-of-document event before any start tag ends the loop and raises the
                  // exception below.
                  if (type != 2) {
                        break;
                  }

                  // The first start tag decides the result, and nothing after that element is
                  // read.
                  return parseFamily(parser, resources);
            }
            throw new XmlPullParserException("No start tag found");
      }

      /**
       * Returns an empty list when the resource id is 0 or the array is empty. Otherwise it
       * returns one list of decoded certificates per string array.
       */
      public static List<List<byte[]>> loadCertificateSets(Resources resources, int certsResId) {
            if (certsResId == 0)
                  return Collections.emptyList();
            TypedArray ta = resources.obtainTypedArray(certsResId);
            ArrayList<List<byte[]>> certificateSets;
            try {
                  if (ta.length() == 0) {
                        return Collections.emptyList();
                  }
                  certificateSets = new ArrayList<>();
                  // Either an array of string-array references or a single string array.
                  if (getAttributeType(ta, 0) == 1) {
                        for (int i = 0; i < ta.length(); i++) {
                              int resourceId = ta.getResourceId(i, 0);

                              // Items that resolve to resource id 0 are left out, so the result
                              // can hold fewer sets than the array has items.
                              if (resourceId != 0) {
                                    certificateSets.add(FontXmlParser.decodeCertificates(resources.getStringArray(resourceId)));
                              }
                        }
                  }
                  else {
                        // In this case the whole array is a single certificate set, decoded from
                        // its own strings.
                        List<byte[]> certificates = FontXmlParser.decodeCertificates(resources.getStringArray(certsResId));

                        certificateSets.add(certificates);
                  }
            }
            finally {
                  // Recycling in finally also covers the early return for an empty array.
                  ta.recycle();
            }

            return certificateSets;
      }

      public static FontFamilyEntry parseFamily(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException
      {
            // Throws XmlPullParserException unless the current event is a start tag named
            // font-family.
            parser.require(2, null, "font-family");
            if (parser.getName().equals("font-family")) {
                  return parseFontFamilyAttrs(parser, resources);
            }
            skipElement(parser);
            return null;
      }

      /**
       * Reads the family attributes and uses them to choose the result type. In both branches the
       * parser is left on the family's end tag.
       */
      public static FontFamilyEntry parseFontFamilyAttrs(XmlPullParser parser, Resources resources) throws XmlPullParserException, IOException {
            TypedArray typedArray = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamily);

            String authority = typedArray.getString(R.styleable.FontFamily_fontProviderAuthority);
            String providerPackage = typedArray.getString(R.styleable.FontFamily_fontProviderPackage);
            String query = typedArray.getString(R.styleable.FontFamily_fontProviderQuery);

            int certsResId = typedArray.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);

            // When the attributes are absent, the fetch strategy defaults to 1 and the timeout to
            // 500. Both values are passed unchanged to ProviderFontFamily.
            int fetchStrategy = typedArray.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);

            int fetchTimeout = typedArray.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);

            // All attribute values have been copied out by this point, and nothing below reads
            // typedArray.
            typedArray.recycle();
            // All three provider strings must be present. If any one is missing, the family is
            // read as a list of local fonts.
            if ((authority != null) && (providerPackage != null) && (query != null))
            {
                  // A provider family's children are not used. Each one is passed to skipElement
                  // until next() reaches the family's END_TAG (3).
                  while (parser.next() != 3) {
                        skipElement(parser);
                  }

                  List certificates = FontXmlParser.loadCertificateSets(resources, certsResId);

                  return new ProviderFontFamily(new FontRequest(authority, providerPackage, query, certificates), fetchStrategy, fetchTimeout);
            }

            ArrayList fonts = new ArrayList();

            // Only start tags are acted on. A font element becomes a FontFile, any other child
            // element is skipped whole, and events such as text between them are passed over.
            while (parser.next() != 3)
                  if (parser.getEventType() == 2)
                  {
                        if (parser.getName().equals("font")) {
                              fonts.add(FontXmlParser.parseFontElement(parser, resources));
                        }
                        else {
                              skipElement(parser);
                        }
                  }
            // A family with no font children returns null rather than an empty FontFamilyFiles.
            if (fonts.isEmpty()) {
                  return null;
            }
            return new FontFamilyFiles((FontFile[])fonts.toArray(new FontFile[fonts.size()]));
      }

      public static FontFile parseFontElement(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException
      {
            TypedArray typedArray = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamilyFont);

            // For each attribute, the app-namespace form is used when it is set, and the android:
            // form otherwise.
            int weightAttr = typedArray.hasValue(R.styleable.FontFamilyFont_fontWeight) ? R.styleable.FontFamilyFont_fontWeight : R.styleable.FontFamilyFont_android_fontWeight;

            int weight = typedArray.getInt(weightAttr, 400);

            int styleAttr = typedArray.hasValue(R.styleable.FontFamilyFont_fontStyle) ? R.styleable.FontFamilyFont_fontStyle : R.styleable.FontFamilyFont_android_fontStyle;

            // Weight defaults to 400 and style to 0. Only a style value of 1 marks the font as
            // italic.
            boolean italic = 1 == typedArray.getInt(styleAttr, 0);

            int ttcIndexAttr = typedArray.hasValue(R.styleable.FontFamilyFont_ttcIndex) ? R.styleable.FontFamilyFont_ttcIndex : R.styleable.FontFamilyFont_android_ttcIndex;

            int variationAttr = typedArray.hasValue(R.styleable.FontFamilyFont_fontVariationSettings) ? R.styleable.FontFamilyFont_fontVariationSettings : R.styleable.FontFamilyFont_android_fontVariationSettings;

            String variationSettings = typedArray.getString(variationAttr);

            // ttcIndex defaults to 0, and variationSettings stays null when neither form is set.
            int ttcIndex = typedArray.getInt(ttcIndexAttr, 0);

            int fontAttr = typedArray.hasValue(R.styleable.FontFamilyFont_font) ? R.styleable.FontFamilyFont_font : R.styleable.FontFamilyFont_android_font;

            // The font attribute is read twice: once as a resource id, which is 0 when absent, and
            // once as the string that becomes the FontFile's name.
            int resourceId = typedArray.getResourceId(fontAttr, 0);
            String fileName = typedArray.getString(fontAttr);
            typedArray.recycle();
            // Anything inside the font element is skipped, so the parser ends on the font's end
            // tag, which the family loop depends on.
            while (parser.next() != 3) {
                  skipElement(parser);
            }
            return new FontFile(fileName, weight, italic, variationSettings, ttcIndex, resourceId);
      }

      // Skips the current element together with all of its nested elements.
      public static void skipElement(XmlPullParser parser)
            throws XmlPullParserException, IOException
      {
            // Starts at depth 1 for the element already entered, so the parser must be on its
            // start tag. Each start tag adds 1 and each end tag subtracts 1. For <a><b/></a>
            // entered at a, b's start tag gives 2, b's end tag gives 1, and a's end tag gives 0,
            // which stops the loop.
            int depth = 1;
            while (depth > 0) {
                  int type = parser.next();

                  if (type != 2) {
                        if (type != 3)
                              continue;
                        depth--; continue;
                  }

                  depth++;
            }
      }

      public static List<byte[]> decodeCertificates(String[] encoded) {
            ArrayList certificates = new ArrayList();
            for (String value : encoded)
            {
                  // Each string is Base64-decoded with default flags into the bytes of one
                  // certificate, keeping the input order.
                  byte[] bytes = Base64.decode(value, 0);

                  certificates.add(bytes);
            }
            return certificates;
      }
}
