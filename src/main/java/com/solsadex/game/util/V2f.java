/*
 * Mutable float 2D vector that mirrors the integer vector's API: static methods return new
 * vectors, and instance methods change this one. A few static divisions accept integer vectors,
 * and toV2d converts back to integer coordinates by truncation.
 */
package com.solsadex.game.util;

public class V2f {

    protected float x = 0;
    protected float y = 0;

    public V2f() {
    }

    public V2f(V2f copy) {
        x = copy.x;
        y = copy.y;
    }

    public static V2f add(V2f v1, V2f v2) {
        return new V2f(v1.x + v2.x, v1.y + v2.y);
    }

    public static V2f add(V2f v1, float v2x, float v2y) {
        return new V2f(v1.x + v2x, v1.y + v2y);
    }

    public static V2f sub(V2f v1, V2f v2) {
        return new V2f(v1.x - v2.x, v1.y - v2.y);
    }

    public static V2f div(V2f v1, V2f v2) {
        return new V2f(v1.x / v2.x, v1.y / v2.y);
    }

    /**
     * Casting the numerator to float makes this a float division rather than an integer one, so
     * (1,1) divided by (2,2) gives (0.5,0.5) and not (0,0). A zero divisor gives Infinity or NaN
     * instead of throwing.
     */
    public static V2f div(V2d v1, V2d v2) {
        return new V2f((float)v1.x / v2.x, (float)v1.y / v2.y);
    }

    /**
     * The int components of v1 are promoted to float before dividing by v2's float components.
     */
    public static V2f div(V2d v1, V2f v2) {
        return new V2f(v1.x / v2.x, v1.y / v2.y);
    }

    public static V2f mul(V2f v1, V2f v2) {
        return new V2f(v1.x * v2.x, v1.y * v2.y);
    }

    public static V2f div(V2f v1, float val) {
        return new V2f(v1.x / val, v1.y / val);
    }

    public static V2f mul(V2f v1, float val) {
        return new V2f(v1.x * val, v1.y * val);
    }

    public static V2f add(V2f v1, float val) {
        return new V2f(v1.x + val, v1.y + val);
    }

    public static V2f sub(V2f v1, float val) {
        return new V2f(v1.x - val, v1.y - val);
    }

    public V2f(float both) {
        this.x = both;
        this.y = both;
    }

    public V2f(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setX(float n) {
        x = n;
    }

    public float getX() {
        return x;
    }

    public void setY(float n) {
        y = n;
    }

    public float getY() {
        return y;
    }

    public void add(V2f v) {
        x += v.x;
        y += v.y;
    }

    public void add(float x, float y) {
        this.x += x;
        this.y += y;
    }

    public void sub(V2f v) {
        x -= v.x;
        y -= v.y;
    }

    public void mul(V2f v) {
        x *= v.x;
        y *= v.y;
    }

    public void mul(float n) {
        x *= n;
        y *= n;
    }

    /**
     * The products are computed in double and narrowed back to float by the compound assignment.
     */
    public void mul(double n) {
        x *= n;
        y *= n;
    }

    public void div(float n) {
        x /= n;
        y /= n;
    }

    public void sub(float n) {
        x -= n;
        y -= n;
    }

    public void add(float n) {
        x += n;
        y += n;
    }

    public double vectorLength() {
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    public void setXY(V2f v) {
        this.x = v.x;
        this.y = v.y;
    }

    public void setXY(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Components are compared with float ==, so a vector holding NaN never equals anything, and
     * 0.0 and -0.0 compare equal.
     */
    public boolean equals(Object object) {
        if (object instanceof V2f) {
            V2f o = (V2f) object;
            return x == o.getX() && y == o.getY();
        }
        return false;
    }

    public String toString() {
        return "(" + x + "," + y + ")";
    }

    public double length() {
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    /**
     * Each component is cast to int, which truncates toward zero: (1.9,-1.9) becomes (1,-1).
     */
    public V2d toV2d() {
        return new V2d((int)x, (int)y);
    }
}
