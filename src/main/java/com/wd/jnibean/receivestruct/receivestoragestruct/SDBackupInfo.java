/*
 * Holds the progress of an SD card backup: progress, source and destination paths, file counts,
 * sizes, the item being copied, and status and type flags. All fields are public, so callers can
 * read them directly. The setters only assign values and do no checks. Strings start as "" and
 * integers start at 0.
 */
package com.wd.jnibean.receivestruct.receivestoragestruct;

public class SDBackupInfo {
  public int progress;
	public String src = "";
	public String dst = "";
  public int total_count;
  public int copied_count;
  public int total_size;
  public int copied_size;
  public String backing = "";
  public int status = 0;
  public int type = 0;

  public void setStatus(int statusflag) {
    this.status = statusflag;
  }

  public void setType(int typeflag) {
    this.type = typeflag;
  }

  public void setSrc(String srctmp) {
    this.src = srctmp;
  }

  public void setBacking(String backingtmp) {
    this.backing = backingtmp;
  }

  //目的路径
  public void setDst(String dsttmp) {
    this.dst = dsttmp;
  }
  
  //备份进度
  public void setProgress(int progressflag) {
    this.progress = progressflag;
  }

  // 文件总数
  public void setTotal_count(int total_countflag) {
    this.total_count = total_countflag;
  }
  //已备份数
  public void setCopied_count(int copied_countflag) {
    this.copied_count = copied_countflag;
  }
  //文件总大小
  public void setTotal_size(int total_sizeflag) {
    this.total_size = total_sizeflag;
  }
  //已备份大小
  public void setCopied_size(int copied_sizeflag) {
    this.copied_size = copied_sizeflag;
  }
}
