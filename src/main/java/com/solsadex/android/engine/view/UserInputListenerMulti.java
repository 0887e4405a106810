/*
 * Turns touch and key input on a view into game events queued on an executable for a registered
 * playable. onTouch first feeds every event to a scale-gesture detector, whose callbacks report
 * two-finger positions. It then handles single-finger input itself: a drag past a minimum distance
 * becomes MOVE and MOVE_FINISHED events, and a tap without movement becomes a single or long click
 * depending on how long it lasted. Positions are view pixels with y flipped to grow upward, and
 * each event also carries an offset derived from the renderer's model-coordinate conversion. Touch
 * events are forwarded only after registerPlayable and registerExecutable, and release stops
 * forwarding.
 */
package com.solsadex.android.engine.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.solsadex.game.event.Event;
import com.solsadex.game.event.UIEvent;
import com.solsadex.game.model.Playable;
import com.solsadex.game.task.Executable;
import com.solsadex.game.util.Calculator;
import com.solsadex.game.util.ConstantV2d;
import com.solsadex.game.util.V2d;

import java.util.List;

/**
 * The touch path and the registration setters synchronize on the instance. The scale callbacks do
 * not, but when the detector fires them from inside onTouch they run while that lock is held.
 */
public class UserInputListenerMulti implements UserInputListenerInterface, ScaleGestureDetector.OnScaleGestureListener {

    private GameRenderer gameRenderer;
    private Playable playable;
    private Executable executable;
    /**
     * Screen position of the previous processed move; MOVE differences are measured from it, not
     * from the touch-down point.
     */
    private V2d lastTouchPosition;
    /**
     * Set once a drag leaves the dead zone around touchDownPosition and cleared on up, cancel or
     * outside, so it spans one gesture.
     */
    private boolean moving;
    private V2d touchDownPosition;

    /**
     * Event time of the last pinch end; single-finger moves are ignored until MOVE_GESTURE_DELAY
     * ms after it.
     */
    private long gestureEndTime = 0;
    private MotionEvent motionEvent;
    private ScaleGestureDetector scaleGestureDetector;
    private View view;

    /**
     * Static, so setUserInputParameters changes these for every instance; times are milliseconds
     * compared with MotionEvent times, and the range is in view pixels.
     */
    private static long LONG_CLICK_TIME = 200;
    private static int MOVING_MINIMUM_RANGE = 30;
    private static int MOVE_GESTURE_DELAY = 200;

    public UserInputListenerMulti(Context context, GameRenderer gameRenderer) {
        this.gameRenderer = gameRenderer;
        this.scaleGestureDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public synchronized boolean onTouch(View v, MotionEvent event) {
        motionEvent = event;
        view = v;
        try
        {
            // The detector sees every event, including the multi-finger ones rejected below, so
            // pinches are tracked here. An ArrayIndexOutOfBoundsException from it consumes the
            // event with no further handling.
            scaleGestureDetector.onTouchEvent(motionEvent);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            return true;
        }

        if (playable == null || executable == null || motionEvent.getPointerCount() != 1) {
            return true;
        }

        // y is flipped (height minus y). The residual is screen position minus model position, and
        // the offset is the renderer's shift minus that residual: shift (0,0), screen (300,500)
        // mapped to model (280,490) gives residual (20,10) and offset (-20,-10).
        V2d correctedPositions = gameRenderer.convertToModelCoords((int)event.getX(), v.getHeight() - (int)event.getY());
        V2d residual = new V2d((int)(event.getX() - correctedPositions.getX()), v.getHeight() - (int)event.getY() - correctedPositions.getY());
        V2d offsetVector = V2d.sub(gameRenderer.getScreenShiftOffset(), residual);

        ConstantV2d currentEventPosition = new ConstantV2d((int)event.getX(), v.getHeight() - (int)event.getY());

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchDownPosition = currentEventPosition;
                lastTouchPosition = currentEventPosition;
                break;

            case MotionEvent.ACTION_MOVE:
                // Moves within MOVE_GESTURE_DELAY ms after a pinch ended are ignored entirely,
                // lastTouchPosition update included.
                if (event.getEventTime() - gestureEndTime > MOVE_GESTURE_DELAY)
                {
                    // Previous minus current, so it points against the finger: from (100,200) to
                    // (110,190) gives (-10,10).
                    V2d difference = V2d.sub(lastTouchPosition, currentEventPosition);
                    if (moving) {
                        sendMovingEvent(Event.MOVE, difference, offsetVector);
                    } else if (!Calculator.contains(touchDownPosition, new V2d(MOVING_MINIMUM_RANGE), currentEventPosition)) {
                        sendMovingEvent(Event.MOVE, difference, offsetVector);
                        moving = true;
                    }
                    lastTouchPosition = currentEventPosition;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:

                // A finished drag reports its final step and suppresses the click; cancel and
                // outside never produce clicks.
                if (moving) {
                    V2d difference = V2d.sub(lastTouchPosition, currentEventPosition);
                    sendMovingEvent(Event.MOVE_FINISHED, difference, offsetVector);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // With the default 200 ms, a 150 ms tap gives SINGLE_CLICK and a 250 ms one
                    // LONG_CLICK, both at the touch-down position.
                    if (event.getEventTime() - event.getDownTime() < LONG_CLICK_TIME) {
                        executable.addTask(playable, new UIEvent(Event.SINGLE_CLICK, touchDownPosition, offsetVector), -1);
                    } else {
                        executable.addTask(playable, new UIEvent(Event.LONG_CLICK, touchDownPosition, offsetVector), -1);
                    }
                }
                moving = false;
                break;
        }

        return true;
    }



    /**
     * Called before lastTouchPosition is overwritten, so the event carries the previous position
     * plus the step to the current one.
     */
    private void sendMovingEvent(int motionEventAction, V2d differenceVector,  V2d residualVector)
    {
        UIEvent event = new UIEvent(motionEventAction, lastTouchPosition, differenceVector, residualVector);
        executable.addTask(playable, event, -1);
    }


    public synchronized void  registerPlayable(Playable playable)
    {
        this.playable = playable;
    }

    public synchronized void registerExecutable(Executable executable)
    {
        this.executable = executable;
    }

    @Override
    public synchronized void release() {
        playable = null;
        executable = null;
    }

    @Override
    public synchronized boolean onKey(View v, int keyCode, KeyEvent event) {
        // Back key down is consumed even when no executable is registered; other keys are left to
        // the view.
        boolean result = false;
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (executable != null) {
                    executable.addTask(playable, new Event(Event.KEY_BACK), -1);
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean onKeyUp(View view, int i, KeyEvent keyEvent) {
        return false;
    }



    public void setUserInputParameters(int longClickTime, int movingRange, List<V2d> userInput)
    {
        LONG_CLICK_TIME = longClickTime;
        MOVING_MINIMUM_RANGE = movingRange;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Reads the event last stored by onTouch and acts only while it holds two pointers;
        // per-pointer positions and offsets are computed as in onTouch.
        if (executable != null && gameRenderer != null && motionEvent != null && motionEvent.getPointerCount() == 2)
        {
            V2d correctedPositions =  gameRenderer.convertToModelCoords((int)motionEvent.getX(0), view.getHeight() - (int)motionEvent.getY(0));
            V2d residual = new V2d((int)(motionEvent.getX(0) - correctedPositions.getX()), view.getHeight() - (int)motionEvent.getY(0) - correctedPositions.getY());
            V2d offsetVector1 = V2d.sub(gameRenderer.getScreenShiftOffset(), residual);

            correctedPositions =  gameRenderer.convertToModelCoords((int)motionEvent.getX(1), view.getHeight() - (int)motionEvent.getY(1));
            residual = new V2d((int)(motionEvent.getX(1) - correctedPositions.getX()), view.getHeight() - (int)motionEvent.getY(1) - correctedPositions.getY());
            V2d offsetVector2 = V2d.sub(gameRenderer.getScreenShiftOffset(), residual);

            ConstantV2d currentEventPosition1 = new ConstantV2d((int)motionEvent.getX(0), view.getHeight() - (int)motionEvent.getY(0));
            ConstantV2d currentEventPosition2 = new ConstantV2d((int)motionEvent.getX(1), view.getHeight() - (int)motionEvent.getY(1));
            UIEvent event = new UIEvent(Event.MULTI_DOUBLE_MOVE, currentEventPosition1, currentEventPosition2, null, offsetVector1, offsetVector2);
            executable.addTask(playable, event, -1);
        }

        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true keeps the detector tracking the gesture; the start is reported as an
        // ordinary MULTI_DOUBLE_MOVE.
        if (executable != null && gameRenderer != null && motionEvent != null && motionEvent.getPointerCount() == 2)
        {
            V2d correctedPositions =  gameRenderer.convertToModelCoords((int)motionEvent.getX(0), view.getHeight() - (int)motionEvent.getY(0));
            V2d residual = new V2d((int)(motionEvent.getX(0) - correctedPositions.getX()), view.getHeight() - (int)motionEvent.getY(0) - correctedPositions.getY());
            V2d offsetVector1 = V2d.sub(gameRenderer.getScreenShiftOffset(), residual);

            correctedPositions =  gameRenderer.convertToModelCoords((int)motionEvent.getX(1), view.getHeight() - (int)motionEvent.getY(1));
            residual = new V2d((int)(motionEvent.getX(1) - correctedPositions.getX()), view.getHeight() - (int)motionEvent.getY(1) - correctedPositions.getY());
            V2d offsetVector2 = V2d.sub(gameRenderer.getScreenShiftOffset(), residual);

            ConstantV2d currentEventPosition1 = new ConstantV2d((int)motionEvent.getX(0), view.getHeight() - (int)motionEvent.getY(0));
            ConstantV2d currentEventPosition2 = new ConstantV2d((int)motionEvent.getX(1), view.getHeight() - (int)motionEvent.getY(1));
            UIEvent event = new UIEvent(Event.MULTI_DOUBLE_MOVE, currentEventPosition1, currentEventPosition2, null, offsetVector1, offsetVector2);
            executable.addTask(playable, event, -1);
        }

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // Sends the closing two-finger event and stamps gestureEndTime, opening the window in
        // which onTouch ignores single-finger moves.
        if (executable != null && gameRenderer != null && motionEvent != null && motionEvent.getPointerCount() == 2)
        {
            V2d correctedPositions =  gameRenderer.convertToModelCoords((int)motionEvent.getX(0), view.getHeight() - (int)motionEvent.getY(0));
            V2d residual = new V2d((int)(motionEvent.getX(0) - correctedPositions.getX()), view.getHeight() - (int)motionEvent.getY(0) - correctedPositions.getY());
            V2d offsetVector1 = V2d.sub(gameRenderer.getScreenShiftOffset(), residual);

            correctedPositions =  gameRenderer.convertToModelCoords((int)motionEvent.getX(1), view.getHeight() - (int)motionEvent.getY(1));
            residual = new V2d((int)(motionEvent.getX(1) - correctedPositions.getX()), view.getHeight() - (int)motionEvent.getY(1) - correctedPositions.getY());
            V2d offsetVector2 = V2d.sub(gameRenderer.getScreenShiftOffset(), residual);

            ConstantV2d currentEventPosition1 = new ConstantV2d((int)motionEvent.getX(0), view.getHeight() - (int)motionEvent.getY(0));
            ConstantV2d currentEventPosition2 = new ConstantV2d((int)motionEvent.getX(1), view.getHeight() - (int)motionEvent.getY(1));
            UIEvent event = new UIEvent(Event.MULTI_DOUBLE_MOVE_FINISHED, currentEventPosition1, currentEventPosition2, null, offsetVector1, offsetVector2);
            gestureEndTime = motionEvent.getEventTime();
            executable.addTask(playable, event, -1);
        }
    }
}
