/*
 * Receives the captured picture bytes and writes them to a new photo file. It first cancels the
 * pending capture-timeout and idle tasks. It then records the file's path, folder and name on the
 * alarm screen and calls savePhoto. If no file can be created or the write fails, the camera is
 * stopped instead.
 */
package com.lorvonex.alarmaantirobo;

import android.hardware.Camera;

import java.io.File;
import java.io.FileOutputStream;

class AlarmaPictureCallback implements Camera.PictureCallback {
    final Alarma alarma;

    AlarmaPictureCallback(Alarma alarma) {
        this.alarma = alarma;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Both tasks are removed first, so a late timeout or idle run cannot act on a capture that
        // has already arrived.
        alarma.mainHandler.removeCallbacks(alarma.captureTimeoutThread);
        alarma.mainHandler.removeCallbacks(alarma.idleThread);
        final String PATH = "/Sample Studio/Anti-Theft Alarm/Pictures";
        // The name part comes from the "number" entry in locationsPrefs, or 0 when that entry is
        // absent. A null result means no file could be created.
        File pictureFile = Alarma.createPhotoFile(1, PATH, String.valueOf(alarma.locationsPrefs.getInt("number", 0)));

        if (pictureFile == null) {
            alarma.stopCamera();
        } else {
            alarma.photoPath = pictureFile.getAbsoluteFile().toString();
            alarma.saveDir = pictureFile.getParent();
            alarma.photoName = pictureFile.getName();
            FileOutputStream fos = null;

            // The photo is saved only after the write succeeds. Any write failure closes the file and
            // stops the camera instead.
            try {
                fos = new FileOutputStream(pictureFile);
                fos.write(data);
                fos.close();
                alarma.savePhoto();
            } catch (Exception error) {
                try { fos.close(); } catch (Exception closeError) { }
                alarma.stopCamera();
            }
        }
    }
}
