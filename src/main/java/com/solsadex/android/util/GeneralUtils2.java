package com.solsadex.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class GeneralUtils2 {
	public static boolean isGooglePlayInstalled(Context context) {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pinfo : packages) {
			if (pinfo.packageName.equals("com.android.vending")) {
				return true;
			}
		}
		return false;
	}
	
	public static boolean isInstalledFromGooglePlay(Context context) {
		boolean amifromgoogleplay = false;
		try {
			String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
	        if (installerPackageName == null) { 
	            amifromgoogleplay = false; 
	        }
	        else { 
	            amifromgoogleplay = (installerPackageName.equals("com.android.vending") || installerPackageName.equals("com.google.android.feedback"));
	        }
		} catch (Exception aException) {		
		   amifromgoogleplay = false; 
		}
		return amifromgoogleplay;
	}
    
    public static boolean hasInstalled(Context context, String app) {
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (PackageInfo pinfo : packages) {
            if (pinfo.packageName.equals(app)) {
                return true;
            }
        }
        return false;
    }
}
