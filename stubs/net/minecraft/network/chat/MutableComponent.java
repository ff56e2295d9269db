// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat.MutableComponent): literal or translatable text (style ignored).
package net.minecraft.network.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * Style is dropped because withStyle returns the component unchanged, and no sibling components
 * can be attached, unlike Minecraft's class.
 */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String text;
    private final String key;
    private final Object[] args;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting f) { return this; }

    @Override
    public String getString() { return text != null ? text : translate(); }

    private String translate() {
        String format = Language.getInstance().getOrDefault(key);
        StringBuilder sb = new StringBuilder();
        Matcher m = FORMAT.matcher(format);
        int next = 0, end = 0;
        try {
            while (m.find()) {
                sb.append(format, end, m.start());
                end = m.end();
                String conv = m.group(2);
                if ("%".equals(conv) && m.group(1) == null) {
                    sb.append('%');
                } else if ("s".equals(conv)) {
                    int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                    Object a = args[i];
                    sb.append(a instanceof Component c ? c.getString() : String.valueOf(a));
                } else {
                    return format;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            return format;
        }
        return sb.append(format.substring(end)).toString();
    }

    @Override
    public String toString() { return getString(); }
}
