/*
 * Callback pair for background work: one call carries an enable flag, one signals completion.
 */
package com.calvitia.lyricalvm.photopicker.myinterface;

public interface SWI_IDoBackGround {
    void onDoBackGround(boolean isEnableBackground);
    void onCompleted();
}
