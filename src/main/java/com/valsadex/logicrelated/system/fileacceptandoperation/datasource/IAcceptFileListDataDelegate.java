/*
 * Callback through which a list loader hands back either a loaded batch of file nodes or an
 * integer error code.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import java.util.List;

public interface IAcceptFileListDataDelegate {

    void acceptFileListDataSuccful(List<FileNode> nodeList);

    void acceptFileListDataError(int errorCode);
}
