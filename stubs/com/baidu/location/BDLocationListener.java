// Stand-in for the Baidu Location SDK interface BDLocationListener: receives each fix from a
// LocationClient. Not the maker's code.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
