/*
 * Carries out the TransitionProperties operations through View's own transition methods. Alpha and
 * visibility go through the transition-specific setters, which are separate from the view's
 * ordinary alpha and visibility. Matrices are applied to the view or mapped between its local and
 * global coordinates. Bounds are set in a single setLeftTopRightBottom call.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;

public class TransitionViewProperties extends TransitionProperties {
    @Override // unnamed.TransitionProperties
    public float getAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override // unnamed.TransitionProperties
    public void setMatrix(View view, Matrix matrix) {
        view.setAnimationMatrix(matrix);
    }

    @Override // unnamed.TransitionProperties
    public void setBounds(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override // unnamed.TransitionProperties
    public void setAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override // unnamed.TransitionProperties
    public void setVisibility(View view, int visibility) {
        view.setTransitionVisibility(visibility);
    }

    @Override // unnamed.TransitionProperties
    public void getGlobalMatrix(View view, Matrix matrix) {
        view.transformMatrixToGlobal(matrix);
    }

    @Override // unnamed.TransitionProperties
    public void getLocalMatrix(View view, Matrix matrix) {
        view.transformMatrixToLocal(matrix);
    }
}
