/*
 * Holds a fixed centre and a read-only view of the items merged into one marker. Only classes in
 * this package can create one, since the constructor is package-private.
 */
package com.alnerio.gislibrary.clusterutil.clustering;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

/**
 * 一个聚合: 同一网格内的点, 位置取它们的平均值
 */
public class Cluster<T extends ClusterItem> {
    private final LatLng position;
    private final List<T> items;

    Cluster(LatLng position, List<T> items) {
        this.position = position;
        this.items = Collections.unmodifiableList(items);
    }

    public LatLng getPosition() {
        return position;
    }

    public List<T> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }
}
