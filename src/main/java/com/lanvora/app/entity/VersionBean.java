/*
 * Holds version-check data: it inherits from BaseBean and adds one versionInfo block with download
 * path, update flag, client, version name, update text and version code. Every value in the block
 * is a String, so a caller comparing versionCode numerically has to parse it first, for example
 * "12" against 11.
 */
package com.lanvora.app.entity;

public class VersionBean extends BaseBean
{


    /**
     * Null until set or filled from a payload containing versionInfo, so callers must check it
     * before reading its fields.
     */
    private VersionInfoBean versionInfo;

    public VersionInfoBean getVersionInfo()
    {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfoBean versionInfo)
    {
        this.versionInfo = versionInfo;
    }

    public static class VersionInfoBean
    {

        private String downloadPath;
        /**
         * isUpdate is text, not a boolean, so checks against it need string equality and must
         * handle null when the key is absent.
         */
        private String isUpdate;
        private String client;
        private String versionName;
        private String updateContent;
        private String versionCode;

        public String getDownloadPath()
        {
            return downloadPath;
        }

        public void setDownloadPath(String downloadPath)
        {
            this.downloadPath = downloadPath;
        }

        public String getIsUpdate()
        {
            return isUpdate;
        }

        public void setIsUpdate(String isUpdate)
        {
            this.isUpdate = isUpdate;
        }

        public String getClient()
        {
            return client;
        }

        public void setClient(String client)
        {
            this.client = client;
        }

        public String getVersionName()
        {
            return versionName;
        }

        public void setVersionName(String versionName)
        {
            this.versionName = versionName;
        }

        public String getUpdateContent()
        {
            return updateContent;
        }

        public void setUpdateContent(String updateContent)
        {
            this.updateContent = updateContent;
        }

        public String getVersionCode()
        {
            return versionCode;
        }

        public void setVersionCode(String versionCode)
        {
            this.versionCode = versionCode;
        }
    }
}
