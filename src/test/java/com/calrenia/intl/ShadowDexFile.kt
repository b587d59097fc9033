/*
 * Replaces DexFile under Robolectric. Opening any file does nothing, and entries() lists every
 * class of the route package found in class-path directories.
 */
package com.calrenia.intl

import dalvik.system.DexFile
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.util.Collections
import java.util.Enumeration

/**
 * Robolectric stand-in for the APK's dex file: on the JVM there is no dex, so ARouter's start-up scan
 * (ClassUtils.getFileNameByPackageName) would find no route table. This lists the route package's classes
 * from the class path instead, and ARouter's own init loads them.
 */
@Implements(DexFile::class)
class ShadowDexFile {

    /**
     * No dex is opened, so the file name is ignored and close has nothing to release.
     */
    @Implementation
    protected fun __constructor__(fileName: String) {
    }

    @Implementation
    protected fun entries(): Enumeration<String> {
        val dir = ROUTES.replace('.', '/')
        // Only file: URLs are listed, so a route package inside a jar contributes nothing. Each
        // file name becomes a qualified name; e.g. X.class gives ROUTES.X, and nested classes keep
        // their $ part.
        val names = javaClass.classLoader!!.getResources(dir).toList()
            .filter { it.protocol == "file" }
            .flatMap { File(it.toURI()).list().orEmpty().toList() }
            .filter { it.endsWith(".class") }
            .map { "$ROUTES.${it.removeSuffix(".class")}" }
        return Collections.enumeration(names)
    }

    @Implementation
    protected fun close() {
    }

    companion object {
        private const val ROUTES = "com.alibaba.android.arouter.routes"
    }
}
