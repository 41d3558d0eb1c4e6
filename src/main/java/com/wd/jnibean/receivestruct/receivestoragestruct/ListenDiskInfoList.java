/*
 * Wraps a list of ListenDiskInfo entries together with a public sdbackup integer.
 */
package com.wd.jnibean.receivestruct.receivestoragestruct;

import java.util.ArrayList;
import java.util.List;

/**
 * 磁盘信息列表
 *
 *
 */

public class ListenDiskInfoList {

  private List<ListenDiskInfo> mListListenDiskInfo = null;
  public int sdbackup;

  public ListenDiskInfoList() {
    mListListenDiskInfo = new ArrayList<ListenDiskInfo>();
  }

  public List<ListenDiskInfo> getListListenDiskInfo() {
    return mListListenDiskInfo;
  }

  /**
   * From this point, addListenDiskInfo adds to the list passed in. A null list makes the next add
   * throw NullPointerException.
   */
  public void setListListenDiskInfo(List<ListenDiskInfo> mListListenDiskInfo) {
    this.mListListenDiskInfo = mListListenDiskInfo;
  }

  public void addListenDiskInfo(ListenDiskInfo listenDiskInfo) {
    mListListenDiskInfo.add(listenDiskInfo);
  }
}
