// Stand-in for the AMap SDK class GeocodeSearch: the screen only names it as a field type, so it has no members; not the maker's code.
package com.amap.api.services.geocoder;

public class GeocodeSearch {
}
