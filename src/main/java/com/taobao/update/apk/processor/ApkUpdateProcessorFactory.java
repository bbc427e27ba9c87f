/*
 * Gives each requested processor class one shared instance, optionally swapping in a substitute
 * class registered beforehand. getProcessor returns the cached instance if present; otherwise it
 * instantiates the substitute or the class itself and caches it under the requested class.
 */
package com.taobao.update.apk.processor;

import com.taobao.update.apk.ApkUpdateContext;
import com.taobao.update.framework.Processor;

import java.util.HashMap;
import java.util.Map;

public class ApkUpdateProcessorFactory {
    /**
     * Maps a requested processor class to the class actually instantiated. It is read only on a
     * cache miss, so registering after the first lookup of that class has no effect.
     */
    private static Map<Class<? extends Processor>, Class<? extends Processor>> processorClazzMap = new HashMap<Class<? extends Processor>, Class<? extends Processor>>();
    private static Map<Class<? extends Processor>, Processor> instanceMap = new HashMap<Class<? extends Processor>, Processor>();

    public static void registerSpecialProcessor(Class<? extends Processor> processorClazz,Class<? extends Processor> specialProcessorClazz) {
        processorClazzMap.put(processorClazz,specialProcessorClazz);
    }

    public static Processor<ApkUpdateContext> getProcessor(Class<? extends Processor> processorClazz) {
        try {
            Processor processor = instanceMap.get(processorClazz);
             if (processor == null) {
                Class<? extends Processor> specialProcessorClazz = processorClazzMap.get(processorClazz);
                if (specialProcessorClazz == null) {
                    specialProcessorClazz = processorClazz;
                }
                // Needs an accessible no-argument constructor; any failure is rethrown wrapped in
                // a RuntimeException.
                processor = specialProcessorClazz.newInstance();
                instanceMap.put(processorClazz,processor);
            }
            return processor;
        }catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }
}
