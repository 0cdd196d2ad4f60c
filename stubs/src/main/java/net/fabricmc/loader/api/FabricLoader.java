// Stand-in for Fabric Loader (Fabric is not available here): the game and config folders, and the host's launch,
// which reads fabric.mod.json, applies the mod's mixins as injections and runs its entrypoints.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.classfile.Annotation;
import java.lang.classfile.AnnotationElement;
import java.lang.classfile.AnnotationValue;
import java.lang.classfile.Attributes;
import java.lang.classfile.ClassFile;
import java.lang.classfile.ClassModel;
import java.lang.constant.ClassDesc;
import java.lang.constant.ConstantDescs;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.impl.Injections;

import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private static final ClassDesc MIXIN = ClassDesc.of("org.spongepowered.asm.mixin.Mixin");

    private final Map<String, List<Object>> entrypoints = new HashMap<>();
    private boolean launched;

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** The game folder is the system property {@code fabric.gameDir}, else {@code run}. */
    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.gameDir", "run")).resolve("config");
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return entrypoints.getOrDefault(key, List.of()).stream().map(type::cast).toList();
    }

    /** Host side: starts every mod on the class path; a second launch in the same JVM does nothing. */
    public synchronized void launch() {
        if (launched) {
            return;
        }
        launched = true;
        try {
            JsonObject mod = readJson("fabric.mod.json");
            for (JsonElement config : mod.getAsJsonArray("mixins")) {
                applyMixins(readJson(config.getAsString()));
            }
            JsonObject declared = mod.getAsJsonObject("entrypoints");
            for (String key : declared.keySet()) {
                List<Object> instances = new ArrayList<>();
                for (JsonElement className : declared.getAsJsonArray(key)) {
                    instances.add(Class.forName(className.getAsString()).getConstructor().newInstance());
                }
                entrypoints.put(key, instances);
            }
            // Main and then client entrypoints run in a single launch, as on a Fabric client.
            // Instances are still built for other keys, such as server, but are never called.
            getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
            getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("could not launch the mod", exception);
        }
    }

    private static void applyMixins(JsonObject config) throws ReflectiveOperationException {
        String packageName = config.get("package").getAsString();
        // All three lists are applied whatever the environment, whereas Mixin applies the client
        // list only on a client and the server list only on a dedicated server.
        for (String side : List.of("mixins", "client", "server")) {
            if (config.has(side)) {
                for (JsonElement name : config.getAsJsonArray(side)) {
                    applyMixin(packageName + "." + name.getAsString());
                }
            }
        }
    }

    /**
     * The targets come from the class file, since {@code @Mixin} is not kept at run time; the mixin class is
     * abstract, so its instance comes from a generated concrete subclass in the same package.
     */
    private static void applyMixin(String className) throws ReflectiveOperationException {
        Class<?> mixinClass = Class.forName(className);
        List<Class<?>> targets = mixinTargets(className);

        ClassDesc superclass = ClassDesc.of(className);
        byte[] concrete = ClassFile.of().build(ClassDesc.of(className + "$Applied"), builder -> builder
                .withFlags(ClassFile.ACC_PUBLIC | ClassFile.ACC_FINAL | ClassFile.ACC_SUPER)
                .withSuperclass(superclass)
                .withMethodBody(ConstantDescs.INIT_NAME, ConstantDescs.MTD_void, ClassFile.ACC_PUBLIC, code -> code
                        .aload(0)
                        .invokespecial(superclass, ConstantDescs.INIT_NAME, ConstantDescs.MTD_void)
                        .return_()));
        Object mixin = MethodHandles.privateLookupIn(mixinClass, MethodHandles.lookup())
                .defineClass(concrete).getConstructor().newInstance();

        for (Method handler : mixinClass.getDeclaredMethods()) {
            Inject inject = handler.getAnnotation(Inject.class);
            // Only @Inject handlers take effect in this stub. Other Mixin injectors and overwrites
            // do nothing here.
            if (inject == null || inject.at().length == 0) {
                continue;
            }
            // Only the first @At is used, whereas Mixin injects at every point the annotation
            // lists.
            At at = inject.at()[0];
            String point = at.target().isEmpty() ? at.value() : at.value() + " " + at.target();
            for (Class<?> target : targets) {
                for (String method : inject.method()) {
                    Injections.register(target, method, point, mixin, handler);
                }
            }
        }
    }

    /** The classes named by the mixin's {@code @Mixin}, read from its class file. */
    private static List<Class<?>> mixinTargets(String className) throws ReflectiveOperationException {
        ClassModel model = ClassFile.of().parse(readResource(className.replace('.', '/') + ".class"));
        List<Class<?>> targets = new ArrayList<>();
        for (var attribute : model.findAttributes(Attributes.runtimeInvisibleAnnotations())) {
            for (Annotation annotation : attribute.annotations()) {
                if (!annotation.classSymbol().equals(MIXIN)) {
                    continue;
                }
                for (AnnotationElement element : annotation.elements()) {
                    // Only the class-valued value element is read, so targets given as strings
                    // through @Mixin's targets element are ignored here, unlike in Mixin.
                    if (element.name().equalsString("value") && element.value() instanceof AnnotationValue.OfArray array) {
                        for (AnnotationValue value : array.values()) {
                            targets.add(((AnnotationValue.OfClass) value).classSymbol().resolveConstantDesc(MethodHandles.lookup()));
                        }
                    }
                }
            }
        }
        return targets;
    }

    private static JsonObject readJson(String resource) {
        return JsonParser.parseString(new String(readResource(resource), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] readResource(String resource) {
        try (InputStream in = FabricLoader.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException(resource + " is not on the class path");
            }
            return in.readAllBytes();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
