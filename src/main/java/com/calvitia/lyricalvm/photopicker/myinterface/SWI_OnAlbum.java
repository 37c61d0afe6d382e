/*
 * Listener told the position of the album item that was clicked.
 */
package com.calvitia.lyricalvm.photopicker.myinterface;

public interface SWI_OnAlbum {
    void OnItemAlbumClick(int pos);
}
