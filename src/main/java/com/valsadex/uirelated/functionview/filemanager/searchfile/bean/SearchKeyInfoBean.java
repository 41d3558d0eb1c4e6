/*
 * Plain data holder for one search-history record: an id, a device serial number, the search
 * keyword, the path that was searched and the time of the search. Each field is private and
 * reached only through its getter and setter pair. These store and return values unchanged, with
 * no checks.
 */
package com.valsadex.uirelated.functionview.filemanager.searchfile.bean;

/**
 *搜索历史数据的实体类
 */
public class SearchKeyInfoBean {

        private int mSearchHistoryId;         //id
        private String mSearchHistoryDevSN;        //设备序列号
        private String mSearchHistoryKey;          //搜索关键词
        private String mSearchPath;              //搜索路径
        /**
         * The time is kept as a String, so its format is whatever the caller supplies; nothing
         * here parses, validates or orders it.
         */
        private String mSearchTime;              //搜索时间


        public int getmSearchHistoryId() {
                return mSearchHistoryId;
        }

        public void setmSearchHistoryId(int mSearchHistoryId) {
                this.mSearchHistoryId = mSearchHistoryId;
        }

        public String getmSearchHistoryDevSN() {
                return mSearchHistoryDevSN;
        }

        public void setmSearchHistoryDevSN(String mSearchHistoryDevSN) {
                this.mSearchHistoryDevSN = mSearchHistoryDevSN;
        }

        public String getmSearchHistoryKey() {
                return mSearchHistoryKey;
        }

        public void setmSearchHistoryKey(String mSearchHistoryKey) {
                this.mSearchHistoryKey = mSearchHistoryKey;
        }

        public String getmSearchPath() {
                return mSearchPath;
        }

        public void setmSearchPath(String mSearchPath) {
                this.mSearchPath = mSearchPath;
        }

        public String getmSearchTime() {
                return mSearchTime;
        }

        public void setmSearchTime(String mSearchTime) {
                this.mSearchTime = mSearchTime;
        }
}
