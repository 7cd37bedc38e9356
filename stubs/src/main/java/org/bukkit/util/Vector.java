// Stand-in for the Bukkit API (not the real one): only the members that the plug-in calls.
package org.bukkit.util;

import org.bukkit.Location;
import org.bukkit.World;

public class Vector {

    private double x;
    private double y;
    private double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Adds to this vector and returns it. */
    public Vector add(Vector other) {
        x += other.x;
        y += other.y;
        z += other.z;
        return this;
    }

    /** Subtracts from this vector and returns it. */
    public Vector subtract(Vector other) {
        x -= other.x;
        y -= other.y;
        z -= other.z;
        return this;
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /** Scales this vector to length 1 and returns it; a zero vector becomes NaN. */
    public Vector normalize() {
        double length = length();
        x /= length;
        y /= length;
        z /= length;
        return this;
    }

    /** The angle between the two vectors, in radians. */
    public float angle(Vector other) {
        double cosine = (x * other.x + y * other.y + z * other.z) / (length() * other.length());
        return (float) Math.acos(Math.max(-1.0, Math.min(1.0, cosine)));
    }

    public Location toLocation(World world) {
        return new Location(world, x, y, z);
    }
}
