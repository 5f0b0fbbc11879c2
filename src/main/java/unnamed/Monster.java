/*
 * Animates a monster sprite and tests it against the player. advanceFrame runs once per tick,
 * picks the frame for the current state and counts tick. collideWithPlayer switches to the attack
 * state on contact and hurts the player, and the attack sequence returns the monster to idle when
 * it ends. paint draws the chosen frame anchored at its bottom centre, plus the map scroll.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Monster extends Box
{

    private Image frames[];
    private byte frameIndex;
    private byte tick;
    byte state;
    private int facing;
    private final byte STATE_IDLE = 0;
    final byte STATE_ATTACK = 10;
    final byte STATE_WALK = 20;
    /**
     * Contact counter cycling 0 to 6.
     */
    int hitStep;
    /**
     * Set on contact and cleared at the end of the attack sequence; while set, setState keeps tick
     * and the proximity test in collideWithPlayer returns false.
     */
    boolean hitting;

    public Monster(Image images[], int startX, int startY)
    {
        facing = -1;
        frames = images;
        x = startX;
        y = startY;
        width = 42;
        height = 42;
    }

    /**
     * The extra 5 and 2 px nudges line up frames 1 and 3 with the others.
     */
    public void paint( Graphics g, MapRenderer mapctrl )
    {
        if( state != STATE_ATTACK )
        {
            if( frameIndex == 1 )
            {
                if( facing == -1 )
                    g.drawImage( frames[frameIndex], mapctrl.x + x + 5, mapctrl.y + y, Graphics.BOTTOM | Graphics.HCENTER );
                else
                if( facing == 1 )
                    g.drawImage( frames[frameIndex], mapctrl.x + x, mapctrl.y + y, Graphics.BOTTOM | Graphics.HCENTER );
            } else
            {
                g.drawImage( frames[frameIndex], mapctrl.x + x, mapctrl.y + y, Graphics.BOTTOM | Graphics.HCENTER );
            }
        } else
        if( frameIndex == 3 )
        {
            g.drawImage( frames[frameIndex], mapctrl.x + x + 2, mapctrl.y + y, Graphics.BOTTOM | Graphics.HCENTER );
        } else
        {
            g.drawImage( frames[frameIndex], mapctrl.x + x, mapctrl.y + y, Graphics.BOTTOM | Graphics.HCENTER );
        }
    }

    /**
     * A state change restarts tick at 0, except when leaving the attack state while still hitting.
     */
    public void setState( byte newState )
    {
        // an attack in progress keeps its frame counter
        if( state == STATE_ATTACK )
        {
            if( !hitting )
                tick = 0;
        } else
        {
            tick = 0;
        }
        state = newState;
    }

    /**
     * Tests a 4 px strip at the player's front against a hit box whose size depends on facing. On
     * contact the monster attacks, and the player is set to stateHurt on five of every seven
     * contacts (hitStep 0..4 out of 0..6). Returns true for a hit, or for proximity within a 60x40
     * area while not already hitting.
     */
    public boolean collideWithPlayer( PlayerCharacter playercharacter )
    {
        if( playercharacter.facing == -1 )
        {
            // Facing -1 tests a box 20 px wide starting 5 px left of the monster's left edge;
            // facing 1 uses a 10 px box at the edge itself. Both boxes span 40 px down from the
            // monster's top.
            if( MathUtil.rectsOverlap( playercharacter.x - (playercharacter.width >> 1) - 2, playercharacter.y - playercharacter.height, 4, playercharacter.height >> 1, x - (width >> 1) - 5, y - height, 20, 40 ) )
            {
                hitting = true;
                hitStep++;
                // Example: from 0 the counts run 1, 2, 3, 4 (hurt), 5, 6 (no hurt), then 7 wraps
                // to 0 (hurt).
                if( hitStep >= 7 )
                    hitStep = 0;
                if( hitStep <= 4 )
                    playercharacter.setState( playercharacter.stateHurt );
                setState( STATE_ATTACK );
                return true;
            }
        } else
        if( playercharacter.facing == 1 && MathUtil.rectsOverlap( playercharacter.x - (playercharacter.width >> 1) - 2, playercharacter.y - playercharacter.height, 4, playercharacter.height >> 1, x - (width >> 1), y - height, 10, 40 ) )
        {
            hitting = true;
            hitStep++;
            if( hitStep >= 7 )
                hitStep = 0;
            if( hitStep <= 4 )
                playercharacter.setState( playercharacter.stateHurt );
            setState( STATE_ATTACK );
            return true;
        }
        // Proximity box: 60 px wide centred on x, spanning 40 px downward from y.
        return !hitting && MathUtil.rectsOverlap( playercharacter.x - (playercharacter.width >> 1), playercharacter.y - playercharacter.height, playercharacter.width, playercharacter.height, x - 30, y, 60, 40 );
    }

    public void setFacing( int dir )
    {
        facing = dir;
    }

    /**
     * Idle loops over 24 ticks: frame 0 at ticks 0 and 1, frame 1 from 2 to 11, frame 0 at 12 and
     * 13, and frame 2 from 14 to 23. Attack does not wrap: frames 3 to 7 cover ticks 0 to 8, and
     * at tick 9 it clears hitting and goes idle.
     */
    public void advanceFrame()
    {
        switch( state )
        {
        case STATE_IDLE:
            if( tick >= 24 )
                tick = 0;
            switch( tick )
            {
            case 0:
                frameIndex = 0;
                break;

            case 2:
                frameIndex = 1;
                break;

            case 12:
                frameIndex = 0;
                break;

            case 14:
                frameIndex = 2;
                break;
            }
            break;

        case STATE_ATTACK:
            switch( tick )
            {
            case 0:
                frameIndex = 3;
                break;

            case 3:
                frameIndex = 4;
                break;

            case 6:
                frameIndex = 5;
                break;

            case 7:
                frameIndex = 6;
                break;

            case 8:
                frameIndex = 7;
                break;

            case 9:
                hitting = false;
                // setState resets tick to 0 here because hitting is already false. The tick++
                // below then makes idle start at 1, so frame 7 stays until tick 2 shows frame 1.
                setState( STATE_IDLE );
                break;
            }
            break;

        // Walk shows one still frame per facing.
        case STATE_WALK:
            if( facing == -1 )
                frameIndex = 2;
            else
            if( facing == 1 )
                frameIndex = 1;
            break;
        }
        tick++;
    }

}
