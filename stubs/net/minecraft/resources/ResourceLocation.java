// Stand-in for Minecraft 1.20.1's ResourceLocation (not the game): namespace:path, minecraft when no namespace.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace, path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public static ResourceLocation m_135820_(String id) {
        int colon = id.indexOf(':');
        // A leading colon gives an empty namespace here, where Minecraft's parsing keeps
        // minecraft.
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        boolean valid = namespace.matches("[a-z0-9_.-]*") && path.matches("[a-z0-9_./-]*");
        return valid ? new ResourceLocation(namespace, path) : null;
    }

    public String m_135827_() { return namespace; }

    public String getPath() { return path; }

    @Override
    public boolean equals(Object other) { return other instanceof ResourceLocation && other.toString().equals(toString()); }

    @Override
    public int hashCode() { return toString().hashCode(); }

    @Override
    public String toString() { return namespace + ":" + path; }
}
