/*
 * Immutable V2d: the coordinates are set once in the constructor, and each mutator overridden here
 * throws IllegalOperationException. This makes it usable as a shared fixed vector, such as a
 * selection anchor or a zero size, without risk of the value changing.
 */
package com.solsadex.game.util;

import com.solsadex.game.exception.IllegalOperationException;

public final class ConstantV2d extends V2d{


    public ConstantV2d(int x, int y){
        super();
        // Fields are assigned directly because setX and setXY throw in this class.
        this.x = x;
        this.y = y;
    }

    public void setX(int x) {
        throw new IllegalOperationException();
    }

    public void setY(int y) {
        throw new IllegalOperationException();
    }

    @Override
    public void add(V2d A) {
        throw new IllegalOperationException();
    }

    @Override
    public void sub(V2d A) {
        throw new IllegalOperationException();
    }

    @Override
    public void add(int x, int y) {
        throw new IllegalOperationException();
    }

    @Override
    public void div(int c) {
        throw new IllegalOperationException();
    }

    @Override
    public void mul(double c) {
        throw new IllegalOperationException();
    }

    @Override
    public void mul(int c) {
        throw new IllegalOperationException();
    }

    @Override
    public void mul(V2d A) {
        throw new IllegalOperationException();
    }

    @Override
    public void setXY(int x, int y) {
        throw new IllegalOperationException();
    }

    @Override
    public void setXY(V2d A) {
        throw new IllegalOperationException();
    }
}
