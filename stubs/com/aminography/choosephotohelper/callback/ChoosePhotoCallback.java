/*
 * Stand-in for the choosephotohelper library's ChoosePhotoCallback: receives the chosen photo.
 */
package com.aminography.choosephotohelper.callback;

public interface ChoosePhotoCallback<T> {
    void onChoose(T photo);
}
