// Stand-in for Minecraft server internals (net.minecraft.server.v1_8_R3.IChatBaseComponent): not the real server.
package net.minecraft.server.v1_8_R3;

public interface IChatBaseComponent {
    String getText();

    default String toPlainText() { return getText(); }

    class ChatSerializer {
        /**
         * The result keeps plain text only, with no siblings or style, unlike the server's
         * component tree.
         */
        public static IChatBaseComponent a(String json) {
            net.minecraft.server.v1_12_R1.IChatBaseComponent c = net.minecraft.server.v1_12_R1.IChatBaseComponent.ChatSerializer.a(json);
            return new IChatBaseComponent() {
                @Override public String getText() { return c.getText(); }
                @Override public String toPlainText() { return c.toPlainText(); }
            };
        }
    }
}
