// Stand-in for Minecraft server internals (net.minecraft.server.v1_12_R1.IChatBaseComponent): not the real server.
package net.minecraft.server.v1_12_R1;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public interface IChatBaseComponent {
    /** The text of this component, without its children. */
    String getText();

    /** The text of this component and its children. */
    default String toPlainText() { return getText(); }

    class ChatSerializer {
        /** Reads a JSON chat component: a string, an array of components, or an object with "text" and "extra". */
        public static IChatBaseComponent a(String json) {
            JsonElement e = JsonParser.parseString(json);
            String own = e.isJsonObject() && e.getAsJsonObject().has("text") ? e.getAsJsonObject().get("text").getAsString()
                    : e.isJsonPrimitive() ? e.getAsString() : "";
            String all = plain(e);
            return new IChatBaseComponent() {
                @Override public String getText() { return own; }
                @Override public String toPlainText() { return all; }
                @Override public String toString() { return all; }
            };
        }

        private static String plain(JsonElement e) {
            if (e == null || e.isJsonNull()) return "";
            if (e.isJsonPrimitive()) return e.getAsString();
            StringBuilder b = new StringBuilder();
            if (e.isJsonArray()) {
                e.getAsJsonArray().forEach(c -> b.append(plain(c)));
                return b.toString();
            }
            // Keys other than "text" and "extra", such as "translate", add no text here, unlike
            // the server, which renders them.
            JsonObject o = e.getAsJsonObject();
            if (o.has("text")) b.append(o.get("text").getAsString());
            if (o.has("extra")) b.append(plain(o.get("extra")));
            return b.toString();
        }
    }
}
