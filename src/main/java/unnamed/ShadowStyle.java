/*
 * Immutable shadow settings: a color int and horizontal and vertical float offsets.
 */
package unnamed;

public class ShadowStyle 
{
    public final int color;
    public final float offsetX;
    public final float offsetY;



    public ShadowStyle(int color, float offsetX, float offsetY) 
    {
        this.color = color;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
