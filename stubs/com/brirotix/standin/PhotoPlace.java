/*
 * Stand-in for the app's own cloud server (see StandInServer): reads where an uploaded photo was
 * taken from its metadata, the GPS position of its EXIF and the names of its country and city in
 * its XMP location fields (photoshop:Country, photoshop:City), as the server files photos under
 * places.
 */
package com.brirotix.standin;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PhotoPlace {

    /** The hierarchy levels of the places the server lists: a country, then a city in it. */
    static final int COUNTRY_LEVEL = 20;
    static final int CITY_LEVEL = 30;

    final double latitude;
    final double longitude;
    /** The place's names from the widest, one a level: the country, then the city. */
    final List<String> names = new ArrayList<>();

    private PhotoPlace(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** The photo's place, or null when its metadata holds no position or no place's name. */
    static PhotoPlace read(byte[] data) {
        try {
            ExifInterface exif = new ExifInterface(new ByteArrayInputStream(data));
            double[] position = exif.getLatLong();
            String xmp = exif.getAttribute(ExifInterface.TAG_XMP);
            if (position == null || xmp == null) {
                return null;
            }
            PhotoPlace place = new PhotoPlace(position[0], position[1]);
            for (String field : new String[]{"Country", "City"}) {
                // Written as an attribute (photoshop:City="...") or as an element.
                Matcher name = Pattern.compile("photoshop:" + field + "(?:=\"([^\"]*)\"|>([^<]*)<)").matcher(xmp);
                if (name.find()) {
                    place.names.add(name.group(1) != null ? name.group(1) : name.group(2));
                }
            }
            return place.names.isEmpty() ? null : place;
        } catch (IOException e) {
            return null;
        }
    }
}
