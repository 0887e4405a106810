package com.solsadex.game.util;

import com.solsadex.game.model.Entity;
import com.solsadex.game.model.FactorType;
import com.solsadex.game.view.model.SpriteModel;

/**
 * Class for calculations of positions, distances etc...
 */
public final class Calculator {

    /**
     * position is the centre and the borders are exclusive. For example, position 10 and size 6
     * contain only x 8 to 12. Odd sizes lose half a pixel to integer division.
     */
    public static boolean contains(V2d position, V2d size, V2d point) {
        int startX = (position.getX() - size.getX() / 2);
        int endX = (position.getX() + size.getX() / 2);

        int startY = (position.getY() - size.getY() / 2);
        int endY = (position.getY() + size.getY() / 2);

        return (startX < point.getX() && endX > point.getX() && endY > point.getY() && startY < point.getY());
    }

    /**
     * Same exclusive test using the model's position and requested size.
     */
    public static boolean contains(SpriteModel model, V2d point) {
        int startX = (model.getPosition().getX() - model.getRequestedSize().getX() / 2);
        int endX = (model.getPosition().getX() + model.getRequestedSize().getX() / 2);

        int endY = (model.getPosition().getY() + model.getRequestedSize().getY() / 2);
        int startY = (model.getPosition().getY() - model.getRequestedSize().getY() / 2);

        return (startX < point.getX() && endX > point.getX() && endY > point.getY() && startY < point.getY());
    }

    /**
     * Calculate angle of the line between two points
     *
     * @param start V2d
     * @param end   V2d
     * @return angle in degree
     */
    public static double calcAngle(V2d start, V2d end) {
        return calcAngle(start.getX(),
                start.getY(),
                end.getX(),
                end.getY());
    }

    /**
     * Calculate angle of the line between two points
     *
     * @param start_x x coordinate of start point
     * @param start_y y coordinate of start point
     * @param end_x   x coordinate of end point
     * @param end_y   y coordinate of end point
     * @return angle in degree
     */
    public static double calcAngle(double start_x, double start_y, double end_x, double end_y) {
        // 0 degrees points toward +y, 90 toward +x, 180 toward -y and 270 toward -x. Identical
        // points give 180.
        double deg = 0.;
        double dx = end_x - start_x;
        if (dx == 0.) {
            if (!(end_y > start_y)) deg = Math.PI;
        } else {
            deg = -Math.atan((end_y - start_y) / dx);
            deg += (end_x > start_x) ? Math.PI / 2 : Math.PI / 2 * 3;
        }
        return (deg * 180d) / Math.PI;
    }

    /**
     * Calculate distance between a V2d and the
     * given coordinates
     *
     * @param ax V2d
     * @param bx x
     * @param by y
     * @return calculated distance in pixels
     */
    public static double calcDistance(V2d ax, int bx, int by) {
        return Math.sqrt
                (
                        Math.pow(ax.x - bx, 2)
                                +
                                Math.pow(ax.y - by, 2)
                );
    }

    /**
     * Calculate distance between two V2d
     *
     * @param a V2d
     * @param b V2d
     * @return calculated distance in pixels
     */
    public static double calcDistance(V2d a, V2d b) {
        return Math.sqrt
                (
                        Math.pow(a.x - b.x, 2)
                                +
                                Math.pow(a.y - b.y, 2)
                );
    }

    /**
     * Calculate distance between two entities
     *
     * @param a Entity
     * @param b Entity
     * @return calculated distance in pixels
     */
    public static double calcDistance(Entity a, Entity b) {

        // Each position is offset by half its size. For example, sizes of 2 at (0,0) and (4,0)
        // compare (1,1) with (5,1), giving 4.
        double ax = a.getPosition().x;
        double ay = a.getPosition().y;
        double bx = b.getPosition().x;
        double by = b.getPosition().y;
        double sizeA = a.getSize().getX() / 2d;
        double sizeB = b.getSize().getX() / 2d;

        return Math.sqrt(
                Math.pow(ax + sizeA - (bx + sizeB), 2)
                        +
                        Math.pow(ay + a.getSize().getY() / 2d - (by + b.getSize().getY() / 2d), 2)
        );

    }

    /**
     * Calculate distance between two positions of given sizes
     *
     * @param a  position
     * @param b  position
     * @param aS size at a
     * @param bS size at b
     * @return calculated distance in pixels
     */
    public static double calcDistance(V2d a, int aS, V2d b, int bS) {

        // Same as the entity form, with square sizes given as a single side length.
        double ax = a.x;
        double ay = a.y;
        double bx = b.x;
        double by = b.y;
        double sizeA = aS / 2d;
        double sizeB = bS / 2d;

        return Math.sqrt(
                Math.pow(ax + sizeA - (bx + sizeB), 2)
                        +
                        Math.pow(ay + sizeA - (by + sizeB), 2)
        );

    }

    /**
     * Strict test against RANGE plus both half-widths, using width only. For example, a range of 3
     * with widths 2 and 4 needs a distance under 6.
     */
    public static boolean inRange(Entity start, Entity end) {
        double distance = Calculator.calcDistance(start, end);
        return distance < start.getFactor(FactorType.RANGE)
                + ((double) start.getSize().getX() / 2)
                + ((double) end.getSize().getX() / 2);
    }

    /**
     * A gap of at most 1 on each axis. Only end's size is used. For example, end at x 5 with width
     * 2 accepts startX 4 or 8 but not 3.
     */
    public static boolean inCloseRange(Entity start, Entity end) {
        int startX = start.getPosition().getX();
        int endX = end.getPosition().getX();
        int startY = start.getPosition().getY();
        int endY = end.getPosition().getY();

        V2d endSize = end.getSize();

        int xDiff = 0;
        if (startX < endX) xDiff = endX - startX;
        else if (startX > endX) xDiff = startX - (endX + endSize.getX());

        int yDiff = 0;
        if (startY < endY) yDiff = endY - startY;
        else if (startY > endY) yDiff = startY - (endY + endSize.getY());

        return xDiff <= 1 && yDiff <= 1;
    }


    /**
     * Same as inRange, but against FIND_RANGE.
     */
    public static boolean inFindRange(Entity start, Entity end) {
        double distance = Calculator.calcDistance(start, end);
        return distance < start.getFactor(FactorType.FIND_RANGE)
                + ((double) start.getSize().getX() / 2)
                + ((double) end.getSize().getX() / 2);
    }

}
