package com.lorvonex.alarmaantirobo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.util.List;

class MapaOpenImageListener implements DialogInterface.OnClickListener {
    final Mapa mapa;

    MapaOpenImageListener(Mapa mapa) {
        this.mapa = mapa;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);

        File file = new File(mapa.locationsPreferences.getString(String.valueOf(mapa.selectedId), ""));
        Uri uri = Uri.parse("file://" + file.getPath());

        intent.setDataAndType(uri, "image/*");

        PackageManager pm = mapa.getPackageManager();
        // The chooser starts only when at least one activity can handle the intent. If no activity
        // can, the click does nothing.
        List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
        boolean isIntentSafe;
        isIntentSafe = appsList.size() > 0;
        if (isIntentSafe) {
            mapa.startActivity(Intent.createChooser(intent, mapa.getString(R.string.select)));
        }
    }
}
