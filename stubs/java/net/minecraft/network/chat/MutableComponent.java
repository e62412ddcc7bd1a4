// Plain stand-in for Minecraft's MutableComponent, written from the mod's calls.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * withStyle replaces the whole style here, while Minecraft's MutableComponent.withStyle(Style)
 * lays the given style over the current one.
 */
public class MutableComponent implements Component {

    /** en_us lang entries by namespace, read from assets/NAMESPACE/lang/en_us.json on first use. */
    private static final Map<String, Map<String, String>> LANG = new HashMap<>();

    private final String text;
    private final Object[] args;
    private final boolean translatable;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(translatable ? translate() : text);
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    private String translate() {
        // Keys name their namespace second ("message.sharedpets.x"); the game's own keys are minecraft's.
        String[] parts = text.split("\\.");
        // Only the namespace named by the key's second part is searched, then minecraft's, while
        // the game merges every loaded lang file into one table.
        String pattern = lang(parts.length > 2 ? parts[1] : "minecraft").get(text);
        if (pattern == null) {
            pattern = lang("minecraft").getOrDefault(text, text);
        }
        StringBuilder out = new StringBuilder();
        int next = 0;
        int at;
        int from = 0;
        // Only bare %s placeholders are filled here; the game also takes positional ones such as
        // %1$s and writes %% as a percent sign.
        while ((at = pattern.indexOf("%s", from)) >= 0) {
            out.append(pattern, from, at);
            Object arg = next < args.length ? args[next++] : "";
            out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
            from = at + 2;
        }
        return out.append(pattern.substring(from)).toString();
    }

    private static synchronized Map<String, String> lang(String namespace) {
        return LANG.computeIfAbsent(namespace, ns -> {
            String path = "assets/" + ns + "/lang/en_us.json";
            try (InputStream in = MutableComponent.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) {
                    return Map.of();
                }
                return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }
}
