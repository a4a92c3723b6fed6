// Stand-in for the Baidu Map SDK enum CoordType: the coordinate systems the app can select
// (BD09LL is the stand-in's starting value). Not the maker's code.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL,
    GCJ02
}
