// Stand-in for the AMap SDK class InputtipsQuery: the typed keyword and an optional city; not the maker's code.
package com.amap.api.services.help;

public final class InputtipsQuery {
    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
