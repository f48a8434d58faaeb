package com.solvetia.ai.iplay.util;

import android.content.Context;

import com.lanvelor.model.DramaInfo;

public class DetailLauncher {

    public static void launch(Context context, DramaInfo dramaInfo, String title, int mtype) {
    }
}
