package about.samatoos;

/**
 * Mutable x/y holder for one frame slot, overwritten in place by the schedule.
 */
class Position {

  public int posX;
  public int posY;

}
