/*
 * Moves, pinch-scales and rotates the touched view by setting its translation, scale and rotation.
 * The first finger sets a drag anchor. A second finger records the vector between fingers 0 and 1,
 * along with the view's scale and rotation, and later two-finger moves are measured against that
 * record. Lifting a finger re-anchors the drag and ends the two-finger phase until another finger
 * goes down.
 */
package jacob.nbrown.ImageViewRotate;

import android.view.MotionEvent;
import android.view.View;

public class Jacb_Brwn_MultiTouchListener implements View.OnTouchListener {
    /**
     * Position of the dragging finger at the previous event; each one-finger move shifts the view
     * by the change since then.
     */
    private float lastX, lastY;
    private Jacb_Brwn_Vector2D startVector;
    /**
     * Taken once per two-finger phase, so scale and rotation are measured from the gesture's start
     * instead of piling up event by event.
     */
    private float startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] down = inParent(view, event, 0);
                lastX = down[0];
                lastY = down[1];
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                startVector = fingerVector(view, event);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // Raw event points are relative to the view, which shifts under the finger as
                    // it is dragged, so they are mapped out of its transform first; only
                    // differences of mapped points are used. E.g. a finger going from x 100 to 130
                    // moves the view 30 to the right.
                    float[] p = inParent(view, event, 0);
                    view.setTranslationX(view.getTranslationX() + p[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + p[1] - lastY);
                    lastX = p[0];
                    lastY = p[1];
                } else if (startVector != null) {
                    Jacb_Brwn_Vector2D vector = fingerVector(view, event);
                    // Scale follows the ratio of finger spans: fingers that started 100 px apart
                    // at scale 1 and are now 150 px apart give 1.5.
                    float scale = startScale * vector.length() / startVector.length();
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + Jacb_Brwn_Vector2D.getAngle(
                            new Jacb_Brwn_Vector2D(startVector.x, startVector.y), vector));
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays goes on dragging from where it is
                float[] stay = inParent(view, event, event.getActionIndex() == 0 ? 1 : 0);
                lastX = stay[0];
                lastY = stay[1];
                // Later moves with two or more fingers change nothing until an ACTION_POINTER_DOWN
                // records a new vector.
                startVector = null;
                break;
        }
        // Consuming ACTION_DOWN is what makes the view receive the gesture's later events.
        return true;
    }

    /**
     * A finger's position in the parent's coordinates, which don't move, turn or scale with the view.
     */
    private static float[] inParent(View view, MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        view.getMatrix().mapPoints(point);
        return point;
    }

    private static Jacb_Brwn_Vector2D fingerVector(View view, MotionEvent event) {
        float[] p0 = inParent(view, event, 0);
        float[] p1 = inParent(view, event, 1);
        return new Jacb_Brwn_Vector2D(p1[0] - p0[0], p1[1] - p0[1]);
    }
}
