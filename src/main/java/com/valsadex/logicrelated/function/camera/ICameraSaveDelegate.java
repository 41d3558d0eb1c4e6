/*
 * Callback contract for a camera save: success, or failure with an error code.
 */
package com.valsadex.logicrelated.function.camera;

public interface ICameraSaveDelegate {

    void cameraSaveSuccessful();

    void cameraSaveError(int errCode);

}
