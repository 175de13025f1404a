/*
 * Point treated as a vector, with in-place scaling to unit length and a signed angle in degrees
 * between two vectors.
 */
package jacob.nbrown.ImageViewRotate;

import android.graphics.PointF;

public class Jacb_Brwn_Vector2D extends PointF {

    public Jacb_Brwn_Vector2D(float x, float y) {
        super(x, y);
    }

    public static float getAngle(Jacb_Brwn_Vector2D vector1, Jacb_Brwn_Vector2D vector2) {
        vector1.normalize();
        vector2.normalize();
        // The difference is not wrapped, so (1,0) to (0,1) gives 90.
        return (float) (180/Math.PI * (Math.atan2(vector2.y, vector2.x) - Math.atan2(vector1.y, vector1.x)));
    }

    public void normalize()
    {
        float l = (float) Math.sqrt(x*x+y*y);
        x /= l;
        y /= l;
    }

}
