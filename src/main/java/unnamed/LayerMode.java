/*
 * Decides whether a layer renders in software: HARDWARE and SOFTWARE fix the answer, and AUTOMATIC
 * derives it from its inputs.
 */
package unnamed;

import android.os.Build;

public enum LayerMode 
{
    AUTOMATIC,
    HARDWARE,
    SOFTWARE;


    LayerMode() 
    {
    }


    public boolean useSoftwareRendering(int version, boolean hasComplexEffect, int complexity) 
    {
        switch(this) 
        {
            case HARDWARE:
                return false;
            case SOFTWARE:
                return true;
            default:
                // For AUTOMATIC, software is chosen when there is a complex effect below P, when
                // complexity is above 4, or when the version is 25 or lower. For example, version
                // 30 with no complex effect and complexity 5 gives true.
                if(hasComplexEffect && version < Build.VERSION_CODES.P) 
                {
                    return true;
                }
                else if (complexity > 4) 
                {
                    return true;
                }
                else
                {
                    return version <= 25;
                }
        }
    }
}
