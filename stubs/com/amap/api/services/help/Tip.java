// Stand-in for the AMap SDK class Tip: one input tip (a place name); not the maker's code.
package com.amap.api.services.help;

public final class Tip {
    private final String name;

    public Tip(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
