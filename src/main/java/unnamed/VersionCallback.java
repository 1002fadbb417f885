/*
 * Callback reporting the fetched remote ad version code, or a failure.
 */
package unnamed;

public interface VersionCallback {
    /**
     * 获取版本号成功
     */
    void onVersion(long verCode);

    /**
     * 获取版本号失败
     */
    void onFailure();
}
