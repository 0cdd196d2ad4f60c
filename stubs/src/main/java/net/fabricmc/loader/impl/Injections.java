// Stand-in for the part of Mixin that Fabric Loader applies (Fabric is not available here): injections kept by
// target method and injection point, which the stand-in target calls at that point with its own arguments.
package net.fabricmc.loader.impl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class Injections {
    private static final Map<String, List<Injection>> INJECTIONS = new ConcurrentHashMap<>();

    private Injections() {}

    /** The point is the {@code @At} value, followed by a space and its target when it has one. */
    public static void register(Class<?> target, String method, String point, Object mixin, Method handler) {
        handler.setAccessible(true);
        INJECTIONS.computeIfAbsent(key(target, method, point), ignored -> new ArrayList<>()).add(new Injection(mixin, handler));
    }

    /** Calls each injection with the target's arguments and a new callback info. */
    public static void run(Class<?> target, String method, String point, Object... arguments) {
        for (Injection injection : INJECTIONS.getOrDefault(key(target, method, point), List.of())) {
            Object[] withCallback = Arrays.copyOf(arguments, arguments.length + 1);
            // This is always a non-cancellable CallbackInfoReturnable here; Mixin passes
            // CallbackInfo to void targets and honours cancellable.
            withCallback[arguments.length] = new CallbackInfoReturnable<>(method, false);
            try {
                injection.handler().invoke(injection.mixin(), withCallback);
            } catch (InvocationTargetException exception) {
                throw exception.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }

    private static String key(Class<?> target, String method, String point) {
        return target.getName() + "#" + method + "@" + point;
    }

    private record Injection(Object mixin, Method handler) {}
}
