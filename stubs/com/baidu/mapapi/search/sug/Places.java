// Part of the Baidu Search SDK stand-in (not a class of the maker's SDK): the small place list that
// SuggestionSearch answers from, in place of the maker's server. One place a line: name, city, district,
// latitude, longitude (GCJ-02, approximate), separated by "|". A place given without coordinates (a city,
// as the maker's server also answers) has no point.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class Places {
    private static final String DATA = """
            淄博站|淄博市|张店区|36.7980|118.0538
            淄博北站|淄博市|张店区|36.8712|118.0590
            淄博市人民政府|淄博市|张店区|36.8133|118.0546
            张店区人民政府|淄博市|张店区|36.8069|118.0176
            淄博市中心医院|淄博市|张店区|36.8005|118.0466
            山东理工大学|淄博市|张店区|36.8125|118.0105
            人民公园|淄博市|张店区|36.8035|118.0490
            中国陶瓷馆|淄博市|张店区|36.8139|118.0707
            周村古商城|淄博市|周村区|36.8035|117.8690
            齐文化博物院|淄博市|临淄区|36.8562|118.3357
            淄川区人民政府|淄博市|淄川区|36.6435|117.9670
            颜神古镇|淄博市|博山区|36.4960|117.8600
            淄博市|淄博市|||
            """;

    static final List<SuggestionResult.SuggestionInfo> ALL = parse();

    private Places() {
    }

    private static List<SuggestionResult.SuggestionInfo> parse() {
        List<SuggestionResult.SuggestionInfo> places = new ArrayList<>();
        for (String line : DATA.split("\n")) {
            String[] f = line.trim().split("\\|", -1);
            if (f.length == 5) {
                places.add(new SuggestionResult.SuggestionInfo(f[0], f[1], f[2], f[3].isEmpty() ? null
                        : new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]))));
            }
        }
        return Collections.unmodifiableList(places);
    }
}
