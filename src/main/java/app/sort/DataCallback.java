/*
 * The list is a raw ArrayList, so receivers filter elements by type themselves.
 */
package app.sort;

import java.util.ArrayList;

/**
 * Result of a list load: the loaded page, or an error code.
 */
public interface DataCallback {
    void onSuccess(ArrayList data);

    void onError(int code);
}
