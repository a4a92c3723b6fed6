// Stand-in for the Baidu Map SDK class Marker: a point overlay keeping its position, icon (or animation
// frames and period), title and extra Bundle. Not the maker's code.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Marker extends Overlay {
    private volatile LatLng position;
    private volatile BitmapDescriptor icon;
    private volatile List<BitmapDescriptor> icons = Collections.emptyList();
    private volatile int period;
    private volatile String title;

    Marker(MarkerOptions options) {
        super(options);
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** The single icon; while animation frames are set, the first frame. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Shows one icon, replacing any animation frames. */
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        this.icons = Collections.emptyList();
    }

    /** The animation frames set by setIcons (empty when a single icon is shown). */
    public List<BitmapDescriptor> getIcons() {
        return icons;
    }

    /** Animates the marker through these frames, one every {@link #setPeriod period} refresh. */
    public void setIcons(ArrayList<BitmapDescriptor> frames) {
        List<BitmapDescriptor> copy = Collections.unmodifiableList(new ArrayList<>(frames));
        this.icons = copy;
        if (!copy.isEmpty()) {
            this.icon = copy.get(0);
        }
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
