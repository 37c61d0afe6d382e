/*
 * Listener given the SWI_ImageModel of the clicked item in an album list.
 */
package com.calvitia.lyricalvm.photopicker.myinterface;

import com.calvitia.lyricalvm.photopicker.model.SWI_ImageModel;

public interface SWI_OnListAlbum {
    void OnItemListAlbumClick(SWI_ImageModel imagePath);
}
