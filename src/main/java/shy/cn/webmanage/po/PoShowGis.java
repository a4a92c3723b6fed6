/*
 * Model for GIS display data sent from the web page; only the bounding box is mapped, and each
 * corner is a two-number list.
 */
package shy.cn.webmanage.po;

import java.util.List;

/**
 * 网页交给地图显示的 gis 数据 (Gson), aabb 为范围框
 */
public class PoShowGis {
    private GisdataBean gisdata;

    public static class GisdataBean {
        private AabbBean aabb;

        public static class AabbBean {
            //[经度, 纬度], 84 坐标系
            private List<Double> max;
            /**
             * Uses the same [longitude, latitude] order as max: index 0 is longitude and index 1
             * is latitude.
             */
            private List<Double> min;

            public List<Double> getMax() {
                return max;
            }

            public List<Double> getMin() {
                return min;
            }
        }
    }
}
