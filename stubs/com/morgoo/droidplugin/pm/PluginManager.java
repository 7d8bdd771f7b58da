/*
 * Stand-in for the DroidPlugin plugin framework's package manager. The framework installs plugin
 * APKs and runs them inside this app; it is not rebuilt here and no plugin is really run.
 * Installing reads the APK's package with the system's PackageManager and keeps a copy of the APK
 * under that package's name in the app's "plugins" folder; isPluginPackage answers from those
 * copies, so an installed plugin stays installed across runs.
 */
package com.morgoo.droidplugin.pm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PluginManager {

    private static final int INSTALL_SUCCEEDED = 1;
    /**
     * The system's code for an APK it cannot read.
     */
    private static final int INSTALL_FAILED_INVALID_APK = -2;

    private static final PluginManager INSTANCE = new PluginManager();

    private Context context;

    public static PluginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Given the application's context by PluginHelper.applicationOnCreate.
     */
    public void init(Context context) {
        this.context = context;
    }

    public boolean isPluginPackage(String packageName) throws RemoteException {
        return installedApk(packageName).exists();
    }

    /**
     * The flags argument is ignored, so an existing copy is always overwritten. DroidPlugin
     * instead refuses an already installed package unless the replace-existing flag is given.
     */
    public int installPackage(String path, int flags) throws RemoteException {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        if (info == null) {
            return INSTALL_FAILED_INVALID_APK;
        }
        File target = installedApk(info.packageName);
        try (InputStream in = new FileInputStream(path);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            target.delete();
            throw new RemoteException(e.getMessage());
        }
        return INSTALL_SUCCEEDED;
    }

    private File installedApk(String packageName) {
        return new File(context.getDir("plugins", Context.MODE_PRIVATE), packageName + ".apk");
    }
}
