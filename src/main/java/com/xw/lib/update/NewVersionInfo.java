/*
 * Holds one update check result, deserialized as the data of ApiUpdate's responses and read by
 * DisplayInfoUpdateImpl to decide whether and how to prompt. upgradeType starts as TOTAL, so a
 * result that never sets it is treated as a full apk. toString lists every field except
 * updateContent, and that text is what gets stored to compare two downloads.
 */
package com.xw.lib.update;

/**
 * 新版本信息(检查更新接口返回的 data)
 */
public class NewVersionInfo {

    /**
     * 更新包类型, suffix 为下载文件的后缀
     */
    public enum UpgradeType {
        /**
         * Full installer package; TOTAL is also the default for upgradeType.
         */
        TOTAL(".apk"),
        /**
         * Incremental package; PatchProcessImpl reports downloads of this type as unsupported.
         */
        PATCH(".patch");

        public final String suffix;

        UpgradeType(String suffix) {
            this.suffix = suffix;
        }
    }

    /**
     * A null or empty url makes DisplayInfoUpdateImpl treat the result as no new version.
     */
    private String url;
    private String versionName;
    private String apkName;
    private String type;
    private String updateContent;
    private long updateTime;
    /**
     * True removes the cancel option from DisplayInfoUpdateImpl's dialog.
     */
    private boolean forceUpdate;
    /**
     * Has no setter, so it is only filled during deserialization.
     */
    private String fileKey;
    /**
     * Stays TOTAL until setUpgradeType or deserialization sets another value.
     */
    private UpgradeType upgradeType = UpgradeType.TOTAL;

    public NewVersionInfo() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * 安装包的 SHA-1 值(小写16进制)
     */
    public String getFileKey() {
        return fileKey;
    }

    public UpgradeType getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(UpgradeType upgradeType) {
        this.upgradeType = upgradeType;
    }

    /**
     * 用于判断两次下载是否为同一版本(SPDownload 保存的就是这个文本)
     */
    @Override
    public String toString() {
        // updateContent is left out, so editing only the release notes does not make a stored
        // download look like a different version.
        return "NewVersionInfo{" +
                "url='" + url + '\'' +
                ", versionName='" + versionName + '\'' +
                ", apkName='" + apkName + '\'' +
                ", type='" + type + '\'' +
                ", updateTime=" + updateTime +
                ", forceUpdate=" + forceUpdate +
                ", fileKey='" + fileKey + '\'' +
                ", upgradeType=" + upgradeType +
                '}';
    }
}
