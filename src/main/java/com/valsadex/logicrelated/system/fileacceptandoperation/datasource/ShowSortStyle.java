/*
 * Sorts a list of file nodes in place by one integer sort code, which picks name, creation time,
 * type or size, each in ascending or descending order.
 */
package com.valsadex.logicrelated.system.fileacceptandoperation.datasource;

import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ShowSortStyle {

    /**
     * Collections.sort reorders the caller's own list, so anyone holding it sees the new order. A
     * null name or type on a node would throw when the chosen code compares that key.
     */
    public static void doSortForFileNode(List<FileNode> mFileNodeArray, final int sortType) {
        Collections.sort(mFileNodeArray, new Comparator<FileNode>() {

            @Override
            public int compare(FileNode lhs, FileNode rhs) {
                // Any code outside 201 to 208 leaves this at 0, so all nodes compare equal, and
                // because Collections.sort is stable the list keeps its original order.
                int cmpValue = 0;
                // Name codes compare lowercased copies in the default locale. Under 204 "apple"
                // therefore sorts before "Banana", although plain compareTo would put the
                // uppercase B first.
                if (203 == sortType) {
                    // name, descending
                    cmpValue = rhs.getmFileName().toLowerCase(Locale.getDefault())
                            .compareTo(lhs.getmFileName().toLowerCase(Locale.getDefault()));
                } else if (204 == sortType) {
                    // name, ascending
                    cmpValue = lhs.getmFileName().toLowerCase(Locale.getDefault())
                            .compareTo(rhs.getmFileName().toLowerCase(Locale.getDefault()));
                } else if (201 == sortType) {
                    // time, newest first
                    cmpValue = Long.valueOf(rhs.getmFileCreateTime()).compareTo(
                            Long.valueOf(lhs.getmFileCreateTime()));
                } else if (202 == sortType) {
                    // time, oldest first
                    cmpValue = Long.valueOf(lhs.getmFileCreateTime()).compareTo(
                            Long.valueOf(rhs.getmFileCreateTime()));
                } else if (206 == sortType) {
                    // type, descending
                    cmpValue = rhs.getmFileType().compareTo(lhs.getmFileType());
                } else if (205 == sortType) {
                    // type, ascending
                    cmpValue = lhs.getmFileType().compareTo(rhs.getmFileType());
                } else if (208 == sortType) {
                    // size, largest first
                    cmpValue = Long.valueOf(rhs.getmFileSizeLong()).compareTo(
                            Long.valueOf(lhs.getmFileSizeLong()));
                } else if (207 == sortType) {
                    // size, smallest first
                    cmpValue = Long.valueOf(lhs.getmFileSizeLong()).compareTo(
                            Long.valueOf(rhs.getmFileSizeLong()));
                }
                return cmpValue;
            }
        });

    }
}
