// Stand-in (stubs/): the PlaceholderAPI plug-in's part, which holds the registered expansions.
package standin;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.entity.Player;

public final class StandInPlaceholders {
    private static final Pattern _PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");
    private static final Map<String, PlaceholderExpansion> _expansions = new HashMap<>();

    private StandInPlaceholders() {
    }

    public static boolean Register(PlaceholderExpansion expansion) {
        _expansions.put(expansion.getIdentifier().toLowerCase(), expansion);
        return true;
    }

    /** Replaces each %identifier_params% whose expansion answers; the others stay as they are. */
    public static String SetPlaceholders(Player player, String text) {
        Matcher matcher = _PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = _expansions.get(matcher.group(1).toLowerCase());
            // Calls onPlaceholderRequest directly, whereas PlaceholderAPI asks the expansion's
            // onRequest, so an expansion that overrides only onRequest gets no answer here.
            String value = expansion == null ? null : expansion.onPlaceholderRequest(player, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    static void Clear() {
        _expansions.clear();
    }
}
