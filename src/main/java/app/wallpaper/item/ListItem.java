/*
 * The contract that lists and previews read an entry through. BaseItem supplies defaults for every
 * method here except id.
 */
package app.wallpaper.item;

import android.util.SizeF;
import com.selsator.livewallpaper.component.common.list_data_adapter.ItemType;
import java.util.List;

/**
 * One entry of a wallpaper list or preview: a wallpaper, a wrapper around one, or another row
 * type given by getItemType.
 */
public interface ListItem {
    boolean isSelectable();

    int getType();

    int id();

    String name();

    int getPrice2();

    int getPType();

    List<?> getTags2();

    boolean isFree();

    boolean isLiveWallpaper();

    ItemType getItemType();

    SizeF getSize();

    String getHighResUrl();

    <T> T getRawOrigin();

    String getThumbnailUrl();

    int getCategoryId();

    /**
     * Boxed, so an entry without an author can return null.
     */
    Integer getAuthorUid();
}
