// Stand-in for Forge 1.20.1 (net.minecraftforge.eventbus.api): marks a one-parameter event listener method.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {}
