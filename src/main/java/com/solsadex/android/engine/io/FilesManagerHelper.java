package com.solsadex.android.engine.io;

import android.content.Context;

public class FilesManagerHelper {
    static public String getAppName(Context context){
        String packageName = context.getApplicationInfo().packageName;
        // split takes a regex, so the dot is escaped; a package ending in ".puzzle" yields
        // "examplestudio.puzzle".
        String[] split = packageName.split("\\.");
        String name = "examplestudio."+split[split.length -1]; //The application name is built from the last part of the package id.
        return name;
    }
}
