/*
 * Drives a position through three timed Delay segments run one after another. Each step switches
 * to the next segment once the current one has stopped, advances it, and maps its position into
 * this object's position. running turns false when the segment in use has stopped.
 */
package unnamed;

public final class Scroller {
   private int firstDuration;
   private int phase = 0;
   private int secondDuration;
   private int thirdDuration;
   private int firstEnd;
   private int secondEnd;
   private int extent;
   private Delay segment;
   public boolean running;
   public int position;

   public Scroller(int duration, int distance, int ignored) {
      this.firstDuration = duration;
      this.secondDuration = duration;
      this.thirdDuration = duration;
      this.firstEnd = distance + 20;
      this.secondEnd = 35;
      this.extent = 15;
      this.running = true;
      this.phase = 0;
   }

   // advances through three consecutive segments and maps each onto one position
   public final void step() {
      if(this.segment == null) {
         this.segment = new Delay(this.firstDuration, this.firstEnd);
      }

      if(this.phase == 0 && !this.segment.running) {
         this.segment = new Delay(this.secondDuration, this.secondEnd);
         this.phase = 1;
      }

      if(this.phase == 1 && !this.segment.running) {
         this.segment = new Delay(this.thirdDuration, this.extent);
         this.phase = 2;
      }

      if(!this.segment.running) {
         this.running = false;
      }

      this.segment.step();
      this.position = this.segment.position;
      if(this.phase == 1) {
         // With distance 100, firstEnd is 120, so phase 1 gives 120 minus the segment position and
         // phase 2 gives 85 plus it; if segments end at their built values, the run ends at 100.
         this.position = this.firstEnd - this.position;
      }

      if(this.phase == 2) {
         this.position = this.firstEnd - this.secondEnd + this.position;
      }

   }
}
