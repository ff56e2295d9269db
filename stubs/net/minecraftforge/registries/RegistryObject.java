// Stand-in for Forge 1.20.1 (net.minecraftforge.registries): handle to an object a DeferredRegister fills in at registration.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    void fill(T value) { this.value = value; }

    public ResourceLocation getId() { return id; }

    @Override
    public T get() {
        // An unfilled handle throws IllegalStateException in this stub, whereas Forge's
        // RegistryObject throws NullPointerException with the same message.
        if (value == null) throw new IllegalStateException("Registry Object not present: " + id);
        return value;
    }

    @Override
    public String toString() { return "RegistryObject[" + id + "]"; }
}
