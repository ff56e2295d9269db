// Stand-in for Forge 1.20.1 (net.minecraftforge.event.server): the server has stopped.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppedEvent extends Event {
}
