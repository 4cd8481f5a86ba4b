// Stand-in (stubs/): plug-ins by name, listeners found by their @EventHandler methods, registered
// permissions with their defaults and children, and the services plug-ins register.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;

public final class StandInPluginManager implements PluginManager, ServicesManager {
    private record Handler(Listener listener, Method method, Plugin plugin) {
    }

    private final StandInServer _SERVER;
    final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> _handlers = new ArrayList<>();
    private final Map<String, Permission> _permissions = new LinkedHashMap<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> _services = new HashMap<>();

    StandInPluginManager(StandInServer server) {
        _SERVER = server;
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared on the listener's own class are scanned; a server also picks up
        // public handlers the listener inherits.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.getAnnotation(EventHandler.class) == null || method.getParameterCount() != 1) continue;
            if (!Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            _handlers.add(new Handler(listener, method, plugin));
        }
    }

    /** Each handler of the event's type is called; one that throws is reported and the others still run. */
    @Override
    public void callEvent(Event event) {
        // Handlers run in registration order and ignoreCancelled is not honoured, whereas a server
        // orders them by EventPriority and skips a cancelled event for handlers that ask to.
        for (Handler handler : new ArrayList<>(_handlers)) {
            if (!handler.plugin().isEnabled() || !handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                _SERVER.Print("Could not pass event " + event.getEventName() + " to " + handler.plugin() + ": " + cause);
                cause.printStackTrace(System.out);
            }
        }
    }

    @Override
    public Permission getPermission(String name) {
        return _permissions.get(name.toLowerCase());
    }

    @Override
    public void addPermission(Permission perm) {
        if (getPermission(perm.getName()) != null) throw new IllegalArgumentException("The permission " + perm.getName().toLowerCase() + " is already defined!");
        _permissions.put(perm.getName().toLowerCase(), perm);
    }

    @Override
    public Set<Permission> getPermissions() {
        return new LinkedHashSet<>(_permissions.values());
    }

    /**
     * Defaults of registered nodes come first, then the player's own grants; each brings its
     * children. A node that neither reaches is held by its default: OP when it is unregistered.
     */
    boolean HasPermission(StandInPlayer player, String name, PermissionDefault unregisteredDefault) {
        Map<String, Boolean> effective = new HashMap<>();
        for (Permission permission : _permissions.values()) {
            if (permission.getDefault().getValue(player.op)) _grant(effective, permission.getName(), true);
        }
        player.grants.forEach((node, value) -> _grant(effective, node, value));
        Boolean value = effective.get(name.toLowerCase());
        if (value != null) return value;
        Permission registered = getPermission(name);
        if (registered != null) return registered.getDefault().getValue(player.op);
        return (unregisteredDefault == null ? Permission.DEFAULT_PERMISSION : unregisteredDefault).getValue(player.op);
    }

    private void _grant(Map<String, Boolean> effective, String name, boolean value) {
        effective.put(name.toLowerCase(), value);
        Permission permission = getPermission(name);
        if (permission == null) return;
        permission.getChildren().forEach((child, childValue) -> _grant(effective, child, childValue == value));
    }

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin) {
        // The plug-in is ignored and a later provider replaces the earlier one, whereas a server
        // keeps all of them and getRegistration returns the one of highest ServicePriority.
        _services.put(service, new RegisteredServiceProvider<>(provider));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) _services.get(service);
    }
}
