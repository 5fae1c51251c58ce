// Part of the stand-ins for AMap's search and location SDKs (AMap's server is not here): the place list they
// search, read once from stubs/amap_places.txt (relative to the working directory) or the file named by the
// system property amap.places.
package com.amap.api.services.core;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class StubPlaces {

    public static class Place {
        public String name, province, city, district, township, street;
        public double lat, lng;

        public String formatAddress() {
            return province + (city.equals(province) ? "" : city) + district + township + street;
        }

        public double distanceTo(double latitude, double longitude) {
            double dx = (longitude - lng) * Math.cos(Math.toRadians(lat)) * 111320;
            double dy = (latitude - lat) * 110540;
            return Math.sqrt(dx * dx + dy * dy);
        }
    }

    private static List<Place> places;

    public static synchronized List<Place> all() {
        if (places == null) {
            places = new ArrayList<>();
            try {
                for (String line : Files.readAllLines(Paths.get(System.getProperty("amap.places", "stubs/amap_places.txt")), StandardCharsets.UTF_8)) {
                    String[] f = line.split("\\|");
                    if (line.startsWith("#") || f.length < 8) {
                        continue;
                    }
                    Place p = new Place();
                    p.name = f[0];
                    p.lat = Double.parseDouble(f[1]);
                    p.lng = Double.parseDouble(f[2]);
                    p.province = f[3];
                    p.city = f[4];
                    p.district = f[5];
                    p.township = f[6];
                    p.street = f[7];
                    places.add(p);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return places;
    }

    /** The place nearest to the point, or null when the list is empty. */
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        for (Place p : all()) {
            if (best == null || p.distanceTo(latitude, longitude) < best.distanceTo(latitude, longitude)) {
                best = p;
            }
        }
        return best;
    }

    /** Places of the city (any city when empty) holding every character of the keyword; those whose name or
     *  city holds the whole keyword come first, in file order. */
    public static List<Place> find(String keyword, String city) {
        String key = keyword == null ? "" : keyword.replace(" ", "");
        List<Place> named = new ArrayList<>();
        List<Place> others = new ArrayList<>();
        for (Place p : all()) {
            if (city != null && !city.isEmpty() && !p.city.contains(city) && !city.contains(p.city)) {
                continue;
            }
            String text = p.name + p.formatAddress();
            boolean all = true;
            for (int i = 0; i < key.length() && all; i++) {
                all = text.indexOf(key.charAt(i)) >= 0;
            }
            if (p.name.contains(key) || p.city.contains(key)) {
                named.add(p);
            } else if (all) {
                others.add(p);
            }
        }
        named.addAll(others);
        return named;
    }
}
