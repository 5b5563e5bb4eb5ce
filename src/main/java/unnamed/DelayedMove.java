/*
 * Runs as a thread body that replays a drag's momentum on a ScrollList: it derives a starting
 * velocity from the last drag and then feeds successive points of a decelerating curve to dragTo.
 * It reads the list's dragAnchor, lastMoveTime, scrollDirection and animation delay, and both
 * isDone and the loop poll ScrollList.isSuspended.
 */
package unnamed;

/**
 * Moves a ScrollList's drag position with a decaying motion until the list
 *  is suspended or the motion stops or reverses.
 */
final class DelayedMove implements ItemHost, Runnable
{
    private final int target;
    private final ScrollList controller;
    private int steps;
    
    public DelayedMove(final ScrollList controller,final int target)
    {
        this.controller=controller;
        this.target=target;
    }
    
    public final boolean isDone()
    {
        return ScrollList.isSuspended(controller);
    }
    
    public final void run()
    {
        long startTime=System.currentTimeMillis();
        final double startValue=target;
        long t=0;
        try
        {
            // Velocity is minus the distance from target to the drag anchor divided by the
            // milliseconds since the last move, so a 100-pixel gap over 100 ms gives -1.
            final double startDelta=(-Math.abs(startValue-controller.dragAnchor));
            double velocity=startDelta/(startTime-controller.lastMoveTime);
            double position=0;
            double pos=0;
            double offset=0;
            double lastPos;
            double deltaPos;
            while (!ScrollList.isSuspended(controller))
            {
                Delay.pause(10);
                t+=ScrollList.getAnimationDelay(controller);
                lastPos=position;
                // Displacement follows 0.0005*t*t + velocity*t, whose slope turns from negative to
                // positive at t = -velocity/0.001; with velocity -1 that is t = 1000 in
                // accumulated animation delay.
                position=0.0005*t*t+velocity*t;
                deltaPos=position-lastPos;
                // pos starts at 0 and is only ever set to a negative step or 0, so it becomes 0
                // once a step stops decreasing, which ends the loop below.
                pos=pos>0?(deltaPos>0?deltaPos:0):(deltaPos<0?deltaPos:0);
                if (((position>0&&lastPos<0)
                ||(position<0&&lastPos>0)
                ||pos==0)
                &&steps>0)
                {
                    return;
                }
                // The first pass only primes lastPos; from the second on, each step is signed by
                // scrollDirection and added to the offset from target.
                if (steps>0)
                {
                    offset+=(-controller.scrollDirection)*deltaPos;
                    controller.dragTo(0,(int)(startValue+offset),false);
                }
                steps++;
            }
        }
        catch (Exception ex)
        {
        }
    }
}
