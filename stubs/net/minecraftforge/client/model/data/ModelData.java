// Stand-in for Forge 1.20.1 (net.minecraftforge.client.model.data): extra model data; only the empty instance.
package net.minecraftforge.client.model.data;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData();

    private ModelData() {}
}
