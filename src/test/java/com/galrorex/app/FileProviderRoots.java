package com.galrorex.app;

import androidx.core.content.FileProvider;

import java.util.Map;

/** FileProvider caches its roots statically, but Robolectric gives every test new app folders. */
final class FileProviderRoots {
    static void forget() throws Exception {
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }
}
