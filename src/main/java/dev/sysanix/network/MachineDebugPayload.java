/*
 * Carries one debug text string as a custom packet payload under the sysanix:machine_debug id, and
 * CODEC writes and reads it as a UTF-8 string.
 */
package dev.sysanix.network;

import java.util.Objects;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record MachineDebugPayload(String debugText) implements CustomPacketPayload {
    public static final Identifier ID = Identifier.fromNamespaceAndPath("sysanix", "machine_debug");
    public static final Type<MachineDebugPayload> TYPE = new Type<>(ID);
    public static final StreamCodec<RegistryFriendlyByteBuf, MachineDebugPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8,
            MachineDebugPayload::debugText,
            MachineDebugPayload::new
    );

    /**
     * A null text throws NullPointerException, including when CODEC decodes a payload through this
     * constructor.
     */
    public MachineDebugPayload {
        Objects.requireNonNull(debugText, "debugText");
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Returns the shared TYPE, so every instance reports the same payload id.
        return TYPE;
    }
}
