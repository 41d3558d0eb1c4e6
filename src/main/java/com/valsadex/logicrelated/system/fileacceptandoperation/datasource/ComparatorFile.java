/*
 * Orders file nodes by creation time, newest first.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import java.util.Comparator;

public class ComparatorFile implements Comparator<FileNode> {
    @Override
    public int compare(FileNode lhs, FileNode rhs) {
        // Returns 1 when lhs is older, so with times 100 and 200 the node with 200 sorts ahead;
        // equal times give 0.
        return lhs.getmFileCreateTime() < rhs.getmFileCreateTime() ? 1
                : (lhs.getmFileCreateTime() == rhs.getmFileCreateTime() ? 0 : -1);
    }
}
