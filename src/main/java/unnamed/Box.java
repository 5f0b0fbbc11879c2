package unnamed;

/**
 * Position and size shared by the actors and the map renderer; for MapRenderer x and y are the
 * map's scroll offset. dx and dy are PlayerCharacter's step per tick.
 */
public class Box {
   /**
    * These fields are plain package fields with no checks; actors and tests write them directly.
    */
   int x;
   int y;
   int width;
   int height;
   int dx;
   int dy;
}
