// Stand-in for the Baidu Location SDK class BDAbstractLocationListener: the class form of
// BDLocationListener that the app extends. Not the maker's code.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
