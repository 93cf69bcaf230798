/*
 * Ordered stages, each with a level and a terminal flag. next walks the STAGES table until it
 * reaches a terminal stage, and isAtLeast compares levels with a special rule for equal levels.
 */
package unnamed;

public class LifecycleState 
{
    public static final LifecycleState STAGE_0 = new LifecycleState(0, false);
    public static final LifecycleState STAGE_1 = new LifecycleState(1, true);
    public static final LifecycleState STAGE_10 = new LifecycleState(10, false);
    public static final LifecycleState STAGE_10_FINAL = new LifecycleState(10, true);

    public static final LifecycleState STAGE_2 = new LifecycleState(2, false);
    public static final LifecycleState STAGE_3 = new LifecycleState(3, true);
    public static final LifecycleState STAGE_4 = new LifecycleState(4, false);
    public static final LifecycleState STAGE_5 = new LifecycleState(5, true);
    public static final LifecycleState STAGE_6 = new LifecycleState(6, false);
    public static final LifecycleState STAGE_7 = new LifecycleState(7, true);
    public static final LifecycleState STAGE_8 = new LifecycleState(8, false);
    public static final LifecycleState STAGE_9 = new LifecycleState(9, true);

    /**
     * Indexed so that STAGES[level + 1] is the following stage. STAGE_10 sits at index 10 and
     * STAGE_10_FINAL at 11, so next from STAGE_10 yields STAGE_10_FINAL.
     */
    public static final LifecycleState[] STAGES = new LifecycleState[]{
            STAGE_0, 
            STAGE_1, 
            STAGE_2, 
            STAGE_3, 
            STAGE_4, 
            STAGE_5, 
            STAGE_6, 
            STAGE_7, 
            STAGE_8, 
            STAGE_9, 
            STAGE_10, 
            STAGE_10_FINAL
    };
    

    public final int level;
    public final boolean terminal;


    public LifecycleState(int level, boolean terminal) 
    {
        this.level = level;
        this.terminal = terminal;
    }


    /**
     * Terminal stages return themselves: STAGE_2 gives STAGE_3, while STAGE_3 stays STAGE_3.
     */
    public LifecycleState next() 
    {
        if(this.terminal) 
        {
            return this;
        } 
        else 
        {
            return STAGES[this.level + 1];
        }
    }


    /**
     * True when this level is higher, or when the levels match and this stage is non-terminal or
     * is STAGE_9. For example, STAGE_3 against STAGE_3 is false, and STAGE_4 against STAGE_4 is
     * true.
     */
    public boolean isAtLeast(LifecycleState lifecycleState) 
    {
        return this.level > lifecycleState.level || (!this.terminal || STAGE_9 == this) && this.level == lifecycleState.level;
    }
}
