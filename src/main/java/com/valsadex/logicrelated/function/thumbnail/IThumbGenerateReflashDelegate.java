/*
 * Callback reporting which list index just received a new thumbnail.
 */
package com.valsadex.logicrelated.function.thumbnail;

public interface IThumbGenerateReflashDelegate {
    void reflashThumb(int thumbIndex);
}
