// Stand-in for the vendor's module loader: a module is a stand-in class listed here under its key; loading makes one instance per key.
package com.hpplay.component.modulelinker.api;

import java.util.HashMap;
import java.util.Map;

public class ModuleLinker {
    private static final Map<String, String> MODULES = new HashMap<>();
    private static ModuleLinker instance;
    private final Map<String, Object> loaded = new HashMap<>();

    public static synchronized ModuleLinker getInstance() {
        if (instance == null) {
            instance = new ModuleLinker();
        }
        return instance;
    }

    /**
     * The module's instance, null for an unknown key.
     */
    public synchronized Object loadModule(String key) throws Exception {
        Object module = loaded.get(key);
        if (module == null && MODULES.containsKey(key)) {
            module = Class.forName(MODULES.get(key)).getDeclaredConstructor().newInstance();
            loaded.put(key, module);
        }
        return module;
    }

    public synchronized Object unloadModule(String key) {
        return loaded.remove(key);
    }
}
