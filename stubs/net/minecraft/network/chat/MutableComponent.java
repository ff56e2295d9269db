// Stand-in for Minecraft 1.20.1 (net.minecraft.network.chat.MutableComponent): literal or translatable text with style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting f) {
        style.add(f);
        return this;
    }

    /** append */
    public MutableComponent m_7220_(Component c) {
        siblings.add(c);
        return this;
    }

    public List<ChatFormatting> getStyle() { return style; }

    public String getKey() { return key; }

    public Object[] getArgs() { return args; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text != null ? text : translate());
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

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
