/*
 * Makes classes from a patch dex or jar file take priority over the app's own classes. It does
 * this by prepending the patch loader's dex element array to the app class loader's array through
 * reflection. init must run first to record the directory that DexClassLoader uses for its
 * optimized output; a null directory makes loadPatch throw inside its try block and return false.
 * loadPatch builds a loader for the patch, reads both pathList.dexElements arrays through
 * getField, merges them patch first into a new array, and writes that array back onto the app
 * loader's pathList.
 */
package com.pritatix.hotfix;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

/**
 * 热修复：把补丁（dex/jar）的类放在应用自身的类之前
 */
public class HotFix {
    private static final String TAG = "HotFix";

    /**
     * Shared by every loadPatch call and set only through init.
     */
    private static File mPatchDir;

    /**
     * 记录补丁目录
     */
    public static void init(Context context, File dir) {
        mPatchDir = dir;
    }

    public static File getPatchDir() {
        return mPatchDir;
    }

    /**
     * 加载补丁：补丁DexClassLoader的dexElements放在应用类加载器的dexElements之前。
     * 应用的类加载器不是dex类加载器时不加载，应用照常运行。
     */
    public static boolean loadPatch(Context context, File patch) {
        ClassLoader appLoader = context.getClassLoader();
        // Only BaseDexClassLoader has the pathList field read below, so any other loader is left
        // unchanged and the patch is skipped.
        if (!(appLoader instanceof BaseDexClassLoader)) {
            Log.w(TAG, "class loader " + appLoader.getClass().getName() + " is no dex loader, patch " + patch.getName() + " not loaded");
            return false;
        }
        try {
            // The app loader is the parent, and the optimized dex output goes into mPatchDir.
            DexClassLoader patchLoader = new DexClassLoader(patch.getPath(), mPatchDir.getPath(), null, appLoader);
            Object appPathList = getField(appLoader, BaseDexClassLoader.class, "pathList");
            Object appElements = getField(appPathList, appPathList.getClass(), "dexElements");
            Object patchPathList = getField(patchLoader, BaseDexClassLoader.class, "pathList");
            Object patchElements = getField(patchPathList, patchPathList.getClass(), "dexElements");
            int patchLength = Array.getLength(patchElements);
            int appLength = Array.getLength(appElements);
            // New array of the app's element type, e.g. 1 patch element and 3 app elements give
            // length 4, with the patch at index 0 and the app at 1 to 3; lookup walks the array in
            // order, so a class present in both is found in the patch first.
            Object elements = Array.newInstance(appElements.getClass().getComponentType(), patchLength + appLength);
            System.arraycopy(patchElements, 0, elements, 0, patchLength);
            System.arraycopy(appElements, 0, elements, patchLength, appLength);
            // The merged array is written onto the app's own pathList, so the app loader itself
            // now searches it.
            Field field = appPathList.getClass().getDeclaredField("dexElements");
            field.setAccessible(true);
            field.set(appPathList, elements);
            Log.i(TAG, "patch loaded: " + patch.getName());
            return true;
        } catch (Exception e) {
            Log.e(TAG, "patch " + patch.getName() + " not loaded: " + e);
            return false;
        }
    }

    /**
     * getDeclaredField finds only fields declared on cls itself, not inherited ones, which is why
     * callers pass BaseDexClassLoader.class rather than the loader's runtime class.
     */
    private static Object getField(Object obj, Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(obj);
    }
}
