package com.calvitia.lyricalvm.photopicker.model;

/**
 * One image file of the picker: its absolute path and the name of the folder (album) it is in.
 */
public class SWI_ImageModel {
    private String pathFile;
    private String albumName;

    public SWI_ImageModel(String pathFile, String albumName) {
        this.pathFile = pathFile;
        this.albumName = albumName;
    }

    public String getPathFile() {
        return pathFile;
    }

    public String getAlbumName() {
        return albumName;
    }
}
