/* Stand-in for Minecraft's InteractionResultHolder: whether a use succeeded, and the stack it leaves. */
package net.minecraft.world;

public record InteractionResultHolder<T>(boolean success, boolean consumed, T getObject) {
    public static <T> InteractionResultHolder<T> sidedSuccess(T object, boolean clientSide) {
        return new InteractionResultHolder<>(true, !clientSide, object);
    }

    public static <T> InteractionResultHolder<T> pass(T object) {
        return new InteractionResultHolder<>(false, false, object);
    }
}
