// Plain stand-in for FML's mod loading and the game's start, written for this host: it loads the mod as
// NeoForge would and drives the stand-in client and server.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * A client with its integrated server, so mods load as on {@link Dist#CLIENT}. Boots once per JVM
 * (the mod's registers are static): the client, then the mod from the folder holding its
 * META-INF/neoforge.mods.toml, then the server. The mixins were applied by the agent as the game's
 * classes loaded.
 */
public final class Host {

    private static Host instance;

    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final Map<Identifier, Item> items = new LinkedHashMap<>();
    public final Map<Identifier, List<Item>> creativeTabs = new LinkedHashMap<>();
    public final Minecraft client = new Minecraft();
    public final MinecraftServer server;

    private Host() throws ReflectiveOperationException, IOException, URISyntaxException {
        loadMod();
        modBus.post(new RegisterEvent(items));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLClientSetupEvent());
        for (Identifier tab : CreativeModeTabs.ALL) {
            creativeTabs.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());
        }
        server = new MinecraftServer();
    }

    public static synchronized Host get() {
        if (instance == null) {
            try {
                instance = new Host();
            } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
                throw new IllegalStateException("The mod did not load", e);
            }
        }
        return instance;
    }

    /** Constructs the @Mod class of the mods.toml's mod id and registers its subscriber classes. */
    private void loadMod() throws ReflectiveOperationException, IOException, URISyntaxException {
        var toml = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        String modId;
        try (InputStream in = toml.openStream()) {
            Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            modId = id.find() ? id.group(1) : null;
        }
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<Class<?>> candidates = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String bytes = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
                if (bytes.contains("Lnet/neoforged/fml/common/Mod;") || bytes.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    candidates.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Host.class.getClassLoader()));
                }
            }
        }
        for (Class<?> type : candidates) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                type.getConstructor(IEventBus.class).newInstance(modBus);
            }
        }
        for (Class<?> type : candidates) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                for (Method method : type.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                        listen(method, method.getParameterTypes()[0].asSubclass(Event.class));
                    }
                }
            }
        }
    }

    /** Mod-lifecycle events go on the mod bus, the rest on the game bus. */
    private <T extends Event> void listen(Method method, Class<T> type) {
        IEventBus bus = IModBusEvent.class.isAssignableFrom(type) ? modBus : NeoForge.EVENT_BUS;
        bus.addListener(type, event -> {
            try {
                method.invoke(null, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A player joins the server. */
    public ServerPlayer join(String name) {
        ServerPlayer player = new ServerPlayer(server.overworld(), new GameProfile(UUID.randomUUID(), name));
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** The client plays as this player from now on. */
    public void play(ServerPlayer player) {
        client.joinAs(server, player);
    }

    /** Everyone leaves and every entity goes; the client is left on no player. */
    public void reset() {
        client.setScreen(null);
        client.player = null;
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
            server.getPlayerList().remove(player);
        }
        for (Entity entity : server.overworld().getAllEntities()) {
            server.overworld().removeEntity(entity);
        }
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /** The player types a command line. */
    public void command(ServerPlayer player, String line) {
        server.getCommands().performPrefixedCommand(new CommandSourceStack(player), line);
    }

    /** The commands behind the parts of this player's chat lines that show this text, oldest first. */
    public List<String> chatCommands(ServerPlayer player, String text) {
        List<String> commands = new ArrayList<>();
        for (Component line : player.getChat()) {
            for (Component part : line.getSiblings()) {
                if (part.getString().equals(text) && part.getStyle().clickEvent() instanceof ClickEvent.RunCommand run) {
                    commands.add(run.command());
                }
            }
        }
        return commands;
    }

    /** The client's player clicks the oldest chat part showing this text; its RunCommand runs. */
    public void clickChat(String text) {
        List<String> commands = chatCommands(client.player, text);
        if (commands.isEmpty()) {
            throw new IllegalStateException("No chat line shows " + text);
        }
        command(client.player, commands.get(0));
    }

    /** Presses the open screen's button labelled so. */
    public void press(String label) {
        for (Button button : client.screen.getButtons()) {
            if (button.getMessage().getString().equals(label)) {
                button.onPress();
                return;
            }
        }
        throw new IllegalStateException("No button " + label + " on " + client.screen);
    }

    /** What the open screen draws, in order. */
    public List<String> screenTexts() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        client.screen.extractRenderState(graphics, 0, 0, 0.0F);
        return graphics.getTexts();
    }
}
