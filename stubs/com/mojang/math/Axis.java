// Stand-in for Minecraft 1.20.1 (com.mojang.math.Axis): rotation about a fixed axis as a JOML quaternion.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    Axis f_252529_ = d -> new Quaternionf().rotationX((float) Math.toRadians(d));
    Axis f_252436_ = d -> new Quaternionf().rotationY((float) Math.toRadians(d));
    Axis f_252403_ = d -> new Quaternionf().rotationZ((float) Math.toRadians(d));

    /** rotationDegrees */
    Quaternionf m_252977_(float degrees);
}
