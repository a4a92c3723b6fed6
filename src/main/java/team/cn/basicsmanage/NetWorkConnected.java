package team.cn.basicsmanage;

/**
 * 网页前端地址
 */
public class NetWorkConnected {
    //前端路由前缀, 页面名直接拼在后面 (如 getUrl() + "knowledge_index")
    public static String getUrl() {
        return ConstantBase.URL_WEB + "/";
    }
}
