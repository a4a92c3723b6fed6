/*
 * Groups items into cells of a world-wide pixel grid at the current zoom and draws one Baidu
 * marker per cell. addItems and removeItems change the item list and redraw at once. cluster
 * removes every marker it drew before, rebuilds the cells and records the zoom it used.
 * onMapStatusChangeFinish redraws only when the zoom differs from that recorded zoom. The item
 * list, marker map and zoom are shared state guarded by this object's lock.
 */
package com.alnerio.gislibrary.clusterutil.clustering;

import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 点聚合管理: 按当前缩放级别把屏幕上同一网格 (GRID_SIZE 像素见方) 内的点合成一个标记。
 * 单个点用自己的图标; 多个点用第一个点的图标, 标题为点数。
 * 作为地图的标记点击监听注册, 只处理自己加上的标记; 作为地图状态监听时, 缩放变化后重新聚合。
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapStatusChangeListener {
    private static final String TAG = "ClusterManager";
    private static final int GRID_SIZE = 100;   //网格边长(像素)
    private static final double TILE_SIZE = 256;

    private final BaiduMap mBaiduMap;
    private final List<T> items = new ArrayList<>();
    /**
     * Maps each drawn marker to the cluster it stands for. A marker that is missing here was not
     * added by this manager.
     */
    private final Map<Marker, Cluster<T>> markers = new HashMap<>();
    /**
     * Zoom used by the last clustering, or -1 before the first run.
     */
    private float clusterZoom = -1;

    private OnClusterClickListener<T> mOnClusterClickListener;
    private OnClusterItemClickListener<T> mOnClusterItemClickListener;

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item) throws JSONException;
    }

    /**
     * The context is not kept; only the map is used.
     */
    public ClusterManager(Context context, BaiduMap map) {
        this.mBaiduMap = map;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        mOnClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        mOnClusterItemClickListener = listener;
    }

    public synchronized void addItems(Collection<T> newItems) {
        items.addAll(newItems);
        cluster();
    }

    public synchronized void removeItems(Collection<T> oldItems) {
        items.removeAll(oldItems);
        cluster();
    }

    /**
     * 按地图当前缩放重新聚合并重画标记
     */
    public synchronized void cluster() {
        for (Marker marker : markers.keySet()) {
            marker.remove();
        }
        markers.clear();
        clusterZoom = mBaiduMap.getMapStatus().zoom;
        // Width of the whole world in pixels at this zoom; at zoom 10 it is 256 × 1024 = 262144.
        double scale = TILE_SIZE * Math.pow(2, clusterZoom);
        // 网格号 -> 网格内的点
        Map<String, List<T>> grid = new LinkedHashMap<>();
        for (T item : items) {
            LatLng p = item.getPosition();
            // Items without a position are left out of every cluster.
            if (p == null) {
                continue;
            }
            // Cell column from the longitude's pixel x. For example, longitude 116.4 at zoom 10 is
            // about 215832 px, which gives column 2158. The grid covers the whole world, so items
            // off screen are clustered too and panning needs no recluster.
            long gx = (long) Math.floor((p.longitude + 180) / 360 * scale / GRID_SIZE);
            long gy = (long) Math.floor(mercatorY(p.latitude) * scale / GRID_SIZE);
            String key = gx + "," + gy;
            List<T> cell = grid.get(key);
            if (cell == null) {
                cell = new ArrayList<>();
                grid.put(key, cell);
            }
            cell.add(item);
        }
        // The LinkedHashMap keeps cells in the order their first item appeared, so markers are
        // added in item order.
        for (List<T> cell : grid.values()) {
            double lat = 0;
            double lng = 0;
            for (T item : cell) {
                lat += item.getPosition().latitude;
                lng += item.getPosition().longitude;
            }
            // The centre is the plain mean of latitudes and longitudes, not of projected pixels.
            Cluster<T> cluster = new Cluster<>(new LatLng(lat / cell.size(), lng / cell.size()), cell);
            MarkerOptions options = new MarkerOptions()
                    .position(cell.size() == 1 ? cell.get(0).getPosition() : cluster.getPosition())
                    .icon(cell.get(0).getBitmapDescriptor());
            Marker marker = (Marker) mBaiduMap.addOverlay(options);
            if (cell.size() > 1) {
                marker.setTitle(String.valueOf(cell.size()));
            }
            markers.put(marker, cluster);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster;
        synchronized (this) {
            // Only the lookup is locked; the listeners run outside the lock.
            cluster = markers.get(marker);
        }
        if (cluster == null) {
            return false;   //不是聚合标记
        }
        if (cluster.getSize() == 1) {
            if (mOnClusterItemClickListener == null) {
                return false;
            }
            try {
                // A single item goes to the item listener. A JSON error there is logged and
                // reported as not handled.
                return mOnClusterItemClickListener.onClusterItemClick(cluster.getItems().get(0));
            } catch (JSONException e) {
                Log.e(TAG, "onClusterItemClick: " + e);
                return false;
            }
        }
        // Groups go to the cluster listener. Without one, the click returns false and is left to
        // the map.
        return mOnClusterClickListener != null && mOnClusterClickListener.onClusterClick(cluster);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        boolean changed;
        synchronized (this) {
            // Exact float comparison: panning or rotating keeps the zoom and skips the redraw.
            changed = status.zoom != clusterZoom;
        }
        if (changed) {
            cluster();
        }
    }

    /** Web 墨卡托 y, 0 为世界顶端, 1 为底端 */
    private static double mercatorY(double latitude) {
        // Clamped to the Web Mercator limit so that tan and log stay finite. Latitude 0 gives tan
        // 0 + 1/cos 0 = 1, and log 1 = 0, so y = 0.5.
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }
}
