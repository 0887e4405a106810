/*
 * Mutable integer 2D vector used for positions and sizes. The static methods build a new vector
 * from their operands and leave the operands unchanged, while the instance methods of the same
 * names change this vector in place. Shared vectors with both components equal are kept as
 * constants. Arithmetic is plain Java int arithmetic, so results truncate and can overflow
 * silently.
 */
package com.solsadex.game.util;

public class V2d {

    public static final V2d V32 = new ConstantV2d(32, 32);
    public static final V2d V64 = new ConstantV2d(64, 64);
    public static final V2d V85 = new ConstantV2d(85, 85);
    public static final V2d V128 = new ConstantV2d(128, 128);
    public static final V2d V192 = new ConstantV2d(192, 192);
    public static final V2d V256 = new ConstantV2d(256, 256);
    public static final V2d V0 = new ConstantV2d(0, 0);
    public static final V2d V1 = new ConstantV2d(1, 1);
    public static final V2d V2 = new ConstantV2d(2, 2);
    public static final V2d V48 = new ConstantV2d(48, 48);
    public static final V2d V96 = new ConstantV2d(96, 96);
    public static final V2d V100 = new ConstantV2d(100, 100);
    public static final V2d V4 = new ConstantV2d(4, 4);
    public static final V2d V3 = new ConstantV2d(3, 3);
    public static final V2d V6 = new ConstantV2d(6, 6);
    public static final V2d V8 = new ConstantV2d(8, 8);
    public static final V2d V16 = new ConstantV2d(16, 16);

    /**
     * Components start at zero, so the no-argument constructor gives (0,0).
     */
    protected int x = 0;
    protected int y = 0;

    public V2d() {
    }

    public V2d(V2d copy) {
        x = copy.x;
        y = copy.y;
    }

    public static V2d add(V2d v1, V2d v2) {
        return new V2d(v1.x + v2.x, v1.y + v2.y);
    }

    public static V2d add(V2d v1, int v2x, int v2y) {
        return new V2d(v1.x + v2x, v1.y + v2y);
    }

    public static V2d sub(V2d v1, V2d v2) {
        return new V2d(v1.x - v2.x, v1.y - v2.y);
    }

    /**
     * Each axis uses Java integer division, which truncates toward zero: (7,-7) divided by (2,2)
     * gives (3,-3). A zero component in v2 throws ArithmeticException.
     */
    public static V2d div(V2d v1, V2d v2) {
        return new V2d(v1.x / v2.x, v1.y / v2.y);
    }

    public static V2d mul(V2d v1, V2d v2) {
        return new V2d(v1.x * v2.x, v1.y * v2.y);
    }

    /**
     * Both axes are divided by the same value and truncate toward zero, so (5,9) divided by 2
     * gives (2,4); a val of 0 throws ArithmeticException.
     */
    public static V2d div(V2d v1, int val) {
        return new V2d(v1.x / val, v1.y / val);
    }

    public static V2d mul(V2d v1, int val) {
        return new V2d(v1.x * val, v1.y * val);
    }

    public static V2d add(V2d v1, int val) {
        return new V2d(v1.x + val, v1.y + val);
    }

    public static V2d sub(V2d v1, int val) {
        return new V2d(v1.x - val, v1.y - val);
    }

    public V2d(int both) {
        this.x = both;
        this.y = both;
    }

    public V2d(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setX(int n) {
        x = n;
    }

    public int getX() {
        return x;
    }

    public void setY(int n) {
        y = n;
    }

    public int getY() {
        return y;
    }

    public void add(V2d v) {
        x += v.x;
        y += v.y;
    }

    public void add(int x, int y) {
        this.x += x;
        this.y += y;
    }

    public void sub(V2d v) {
        x -= v.x;
        y -= v.y;
    }

    public void mul(V2d v) {
        x *= v.x;
        y *= v.y;
    }

    public void mul(int n) {
        x *= n;
        y *= n;
    }

    /**
     * The compound assignment computes in double and casts back to int, truncating toward zero:
     * x=5 times 0.5 is 2.5, which is stored as 2.
     */
    public void mul(double i) {
        x *= i;
        y *= i;
    }

    public void div(int n) {
        x /= n;
        y /= n;
    }

    public void sub(int n) {
        x -= n;
        y -= n;
    }

    public void add(int n) {
        x += n;
        y += n;
    }

    /**
     * Euclidean length, computed the same way as length(): (3,4) gives 5.0.
     */
    public double vectorLength() {
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    public void setXY(V2d v) {
        this.x = v.x;
        this.y = v.y;
    }

    public void setXY(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Any V2d subclass instance with the same two components counts as equal; any other type, or
     * null, gives false.
     */
    public boolean equals(Object object) {
        if (object instanceof V2d) {
            V2d o = (V2d) object;
            return x == o.getX() && y == o.getY();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal vectors always get equal hashes, which keeps the equals/hashCode contract for
        // hash-based collections: (1,2) gives 10002.
        return x * 10000 + y;
    }

    public String toString() {
        return "(" + x + "," + y + ")";
    }

    public double length() {
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    /**
     * The input is split on a literal dot, because the regex dot is escaped, so "3.4" gives (3,4).
     * Any other number of parts gives (0,0). A part that is not an integer makes Integer.valueOf
     * throw NumberFormatException.
     */
    public static V2d fromString(String string) {
        String[] parts = string.split("\\.");
        if (parts.length == 2) {
            return new V2d(Integer.valueOf(parts[0]), Integer.valueOf(parts[1]));
        }
        return new V2d();
    }
}
