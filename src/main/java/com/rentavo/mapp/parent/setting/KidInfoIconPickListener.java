/*
 * Handles the choice from SettingKidInfoActivity's icon dialog. Index 0 starts an
 * ACTION_GET_CONTENT picker limited to image types, and index 1 starts the camera. Other indices
 * are ignored. The activity tells the two results apart by REQUEST_ICON or REQUEST_CAMERA.
 */
package com.rentavo.mapp.parent.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.rentavo.mapp.helper.ContextHelper;

import java.io.File;

class KidInfoIconPickListener implements DialogInterface.OnClickListener {

    final SettingKidInfoActivity host;

    KidInfoIconPickListener(SettingKidInfoActivity host) {
        this.host = host;
    }

    public void onClick(DialogInterface dialog, int which) {

        if (which == 0) {
            // 从相册选一个
            Intent choosePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
            choosePictureIntent.setType("image/*");

            host.startActivityForResult(choosePictureIntent, SettingKidInfoActivity.REQUEST_ICON);

        } else if (which == 1) {

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Set before the camera launches, because the photo is written straight to this file
            // name inside photoDir; keeping it static lets code outside this listener read it
            // later.
            SettingKidInfoActivity.photoFileName = "kidIcon" + ContextHelper.fileSuffix() + ".jpg";

            // EXTRA_OUTPUT makes the camera store the full-size image at this file rather than
            // return it in the result intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(ContextHelper.photoDir(),
                                                    SettingKidInfoActivity.photoFileName)));

            host.startActivityForResult(cameraIntent, SettingKidInfoActivity.REQUEST_CAMERA);
        }
    }
}
