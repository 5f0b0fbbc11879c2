/*
 * Drives one sprite assembled from up to three images taken from a shared image array: a frame
 * drawn at the spawn point, a body frame and an arm overlay, with 100 used as the index meaning
 * nothing to draw. kind picks one of five per-tick update methods, each mapping phase and
 * direction to frame indices. phase also decides whether the body is drawn in screen or map
 * coordinates. toggleMoving switches between walk and attack phases. While walking, moveBy steps
 * the sprite on screen and findTargets casts vertical rays at the map floors, and paint draws a
 * beam and spark emitter at the nearest hit.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Character extends Box
{

	/**
	 * Shared sprite sheet; auxFrame, bodyFrame and armFrame are indices into it.
	 */
	Image	frames[];
	/**
	 * 10, 20, 30, 40 or 50 selects the starting body frame and which update method runs; any other
	 * value starts on frame 0 and gets no frame updates.
	 */
	byte	kind;
	byte	phase;
	/**
	 * Index into the players array passed to update; only kind 40 reads it.
	 */
	int		targetIndex;
	/**
	 * Set by updateAttackFrames while animating; when set, that method pins the sprite beside the
	 * target player and runs its two-frame loop.
	 */
	boolean	pending;
	/**
	 * Checked only in the attack phase, where false hides the body; kind 40 copies it from the
	 * target player's canMove on each update.
	 */
	boolean	visible	= true;
	/**
	 * Either -1 or 1; any other value matches no case in the direction switches, so the frames
	 * stay as they were.
	 */
	byte	direction;
	/**
	 * Frame drawn at the spawn point; 100 or more draws nothing. Starting at 100 means nothing
	 * extra shows before the first update.
	 */
	int		auxFrame;
	int		bodyFrame;
	/**
	 * Arm overlay frame; 100 or more draws nothing.
	 */
	int		armFrame;
	/**
	 * Row of armOffsets applied when drawing armFrame.
	 */
	int		armOffsetIndex;
	int		spawnX;
	int		spawnY;
	/**
	 * Counts update calls; the attack sequences key their frames on its value and reset it to
	 * restart.
	 */
	int		tick;
	/**
	 * Beam pulse position, kept near 0..49 by paint; blinkRising gives its direction.
	 */
	int		blinkCounter;
	boolean	blinkRising;
	/**
	 * While true, the attack-phase sequences advance with tick; the last keyframe of each clears
	 * it, and later updates show the resting frame.
	 */
	boolean	animating;
	/**
	 * Ray hit chosen by findTargets as {x, y} in screen coordinates; toggleMoving converts it to
	 * map coordinates on entering attack.
	 */
	int		targetPoint[];
	boolean	useTarget;
	/**
	 * True between the two toggleMoving calls, while the beam and sparks are drawn.
	 */
	boolean	moves;
	/**
	 * Spark emitter shown at targetPoint while moving; findTargets parks it at -1000,-1000 when no
	 * floor is hit.
	 */
	ParticleEmitter	sparks;
	/**
	 * Values for phase. These are instance fields, so they are read through an object.
	 */
	public final byte				MODE_IDLE		= 0;
	public final byte				MODE_WALK		= 1;
	public final byte				MODE_ATTACK		= 2;
	/**
	 * Arm offsets per armOffsetIndex 0 to 3, as {dx, dy} added to the body position; the idle
	 * animation uses 0 and 1 facing right and 2 and 3 facing left.
	 */
	private final int				armOffsets[][]		= { { -20, -17 }, { -22, -20 }, { 15, -18 }, { 15, -19 } };

	/**
	 * Picks the starting body frame from kind and dir: kinds 10, 20 and 40 take one frame for dir
	 * -1 and another for dir 1, while kinds 30 and 50 ignore dir. For example, kind 20 with dir 1
	 * starts on frame 33, and a dir other than -1 or 1 keeps frame 0.
	 */
	public Character( byte kindId, byte dir, int startX, int startY, Image images[] )
    {
		auxFrame = 100;
		bodyFrame = 0;
		armFrame = 0;
		armOffsetIndex = 0;
		visible = true;
		targetPoint = new int[2];
		targetPoint[0] = 0;
		targetPoint[1] = 0;
		kind = kindId;
		switch( kind )
        {
			default:
	        break;

			case 10:
				if( dir == -1 )
                {
					bodyFrame = 0;
					break;
                }
				if( dir == 1 )
					bodyFrame = 31;
			break;

			case 20:
				if( dir == -1 )
                {
					bodyFrame = 2;
					break;
                }
				if( dir == 1 )
					bodyFrame = 33;
			break;

			case 30:
				bodyFrame = 4;
			break;

			case 40:
				if( dir == -1 )
                {
					bodyFrame = 6;
					break;
                }
				if( dir == 1 )
					bodyFrame = 35;
			break;

			case 50:
				bodyFrame = 8;
			break;
        }
		direction = dir;
		frames = images;
		x = startX;
		y = startY;
		// spawnX/spawnY remember the spawn point; idle phase snaps x and y back to it.
		spawnX = x;
		spawnY = y;
		sparks = new ParticleEmitter( 100, 0, 0 );
    }

	public int getPhase()
    {
		return phase;
    }

	/**
	 * The first call enters walk phase at screen position 88,50, starts the emitter at the current
	 * targetPoint, then recasts the rays from the new spot. A later call acts only when the
	 * emitter's offsets are not both -1000, the parked value findTargets sets on a miss. It then
	 * enters attack phase and converts targetPoint to map coordinates by subtracting the scroll,
	 * since paint adds the scroll back in that phase. Example: target (88, 130) with a scroll of
	 * (-40, 0) gives x 128, y 130.
	 */
	public void toggleMoving( MapRenderer mapctrl )
    {
		if( !moves )
        {
			setPhase( MODE_WALK );
			moves = true;
			x = 88;
			y = 50;
			sparks.start( targetPoint[0], targetPoint[1], 4 );
			findTargets( mapctrl );
        }
        else
        if( sparks.offsetX != -1000 || sparks.offsetY != -1000 )
        {
			setPhase( MODE_ATTACK );
			moves = false;
			x = targetPoint[0] - mapctrl.x;
			y = targetPoint[1] - mapctrl.y;
			sparks.active = false;
        }
    }

	public void setPhase( byte newPhase )
    {
		phase = newPhase;
    }

	/**
	 * Width of the current body frame, or 0 when bodyFrame lies past the array, as with the 100
	 * marker; moveBy uses half of it as the side margin.
	 */
	public int getFrameWidth()
    {
		if( bodyFrame < frames.length )
			return frames[bodyFrame].getWidth();
		else
			return 0;
    }

	public int getFrameHeight()
    {
		if( bodyFrame < frames.length )
			return frames[bodyFrame].getHeight();
		else
			return 0;
    }

	/**
	 * Draws the spawn-point frame, then the body, then the arm, then the beam. In attack phase the
	 * body is drawn at x,y plus the map scroll, and only when visible; otherwise it is drawn at
	 * the screen position x,y. The arm always adds both the scroll and its armOffsets row.
	 */
	public void paint( Graphics g, MapRenderer mapctrl )
    {
		// x,y is the sprite's bottom centre.
		g.setClip( 0, 0, GameScreen.WIDTH, GameScreen.HEIGHT );
		// The spawn-point frame uses spawnX, spawnY with no scroll added.
		if( auxFrame < 100 )
			g.drawImage( frames[auxFrame], spawnX, spawnY, Graphics.BOTTOM | Graphics.HCENTER );
		if( phase == MODE_ATTACK )
        {
			if( visible )
				g.drawImage( frames[bodyFrame], mapctrl.x + x, mapctrl.y + y, Graphics.BOTTOM | Graphics.HCENTER );
        }
        else
        if( bodyFrame < 100 )
			g.drawImage( frames[bodyFrame], x, y, Graphics.BOTTOM | Graphics.HCENTER );
		if( armFrame < 100 )
			g.drawImage( frames[armFrame], x + armOffsets[armOffsetIndex][0] + mapctrl.x, y + mapctrl.y + armOffsets[armOffsetIndex][1], Graphics.BOTTOM | Graphics.HCENTER );
		// While moving, the emitter is updated and the beam is drawn as a gradient at column x - 1
		// between y and targetPoint[1], passing the smaller y first.
		if( moves )
        {
			sparks.update();
			g.setColor( 255, 255, 0 );
			// pulse the beam colours back and forth over 50 steps
			if( blinkCounter >= 49 || blinkCounter <= 0 )
				blinkRising = !blinkRising;
			// Starting from 0 with blinkRising false, the first frame flips it to true and counts
			// 1, 2 and so on up to 49, where it flips and counts back down.
			if( blinkRising )
				blinkCounter++;
			else
				blinkCounter--;
			// The two ends use swapped colour endpoints, so as blinkCounter moves they shift in
			// opposite directions between the same two colours.
			int startColor = MathUtil.interpolateColor( 65280, 0xffff00, blinkCounter, 50 );
			int endColor = MathUtil.interpolateColor( 0xffff00, 65280, blinkCounter, 50 );
			if( y < targetPoint[1] )
				MathUtil.fillGradient( g, startColor, endColor, x - 1, y, targetPoint[1] );
			else
				MathUtil.fillGradient( g, startColor, endColor, x - 1, targetPoint[1], y );
			sparks.render( g );
        }
		g.setClip( 0, 0, GameScreen.WIDTH, GameScreen.HEIGHT );
    }

	/**
	 * Steps 7 px: dir -2 adds to y, -1 adds to x, 1 subtracts from x and 2 subtracts from y; other
	 * values do not move. A step that leaves x between half the frame width and WIDTH minus that
	 * half, or y between 20 and 158, is undone and its opposite is returned; otherwise the result
	 * is null. Example: y 155 with dir -2 gives 162, past 158, so y returns to 155 and {0, -7}
	 * comes back.
	 */
	public int[] moveBy( int dir, MapRenderer mapctrl )
    {
		int pushBack[] = null;
		switch( dir )
        {
			default:
	        break;

			case -2: 
				y += 7;
				if( y > 158 )
                {
					y -= 7;
					pushBack = (new int[] { 0, -7 });
                }
			break;

			case -1: 
				x += 7;
				if( x > GameScreen.WIDTH - ( getFrameWidth() >> 1 ) )
                {
					x -= 7;
					pushBack = (new int[] { -7, 0 });
                }
			break;

			case 1:
				x -= 7;
				if( x < getFrameWidth() >> 1 )
                {
					x += 7;
					pushBack = (new int[] { 7, 0 });
                }
			break;

			case 2:
				y -= 7;
				if( y < 20 )
                {
					y += 7;
					pushBack = (new int[] { 0, 7 });
                }
			break;
        }
		// Rays are recast after every call, even a blocked one.
		findTargets( mapctrl );
		return pushBack;
    }

	/**
	 * Only in walk phase: casts a vertical ray from x,y down to 1000 and up to -1000 against every
	 * floor, then sets targetPoint to the nearest hit in y and starts the emitter there. Floors
	 * with [5]==0 are tested as horizontal segments and [5]==1 as vertical ones.
	 */
	public void findTargets( MapRenderer mapctrl )
    {
		// The bounds array is refilled for each floor tested.
		int bounds[] = new int[4];
		bounds[0] = 0;
		bounds[1] = 0;
		bounds[2] = 0;
		bounds[3] = 0;
		Vector vector = new Vector();
		int i = 0;
		if( phase == MODE_WALK )
        {
			// intersections below the character
			for( i = 0; i < mapctrl.floorData.length; i++ )
            {
				// Horizontal floor: the ray runs from (x, y) to (x, 1000), and floor columns 0 and
				// 2 shifted by the horizontal scroll, plus column 1 shifted by the vertical
				// scroll, are passed. targetPoint serves as scratch here; a null result adds
				// nothing.
				if( mapctrl.floorData[i][5] == 0 )
                {
					bounds[0] = x;
					bounds[1] = y;
					bounds[2] = x;
					bounds[3] = 1000;
					targetPoint = MathUtil.intersectHorizontal( bounds, mapctrl.floorData[i][0] + mapctrl.x, mapctrl.floorData[i][2] + mapctrl.x, mapctrl.floorData[i][1] + mapctrl.y );
					if( targetPoint != null )
						vector.addElement( targetPoint );
                    continue;
                }
				if( mapctrl.floorData[i][5] == 1 )
                {
					bounds[0] = mapctrl.floorData[i][0] + mapctrl.x;
					bounds[1] = mapctrl.floorData[i][2] + mapctrl.x;
					// This packs floor [1] + [0] plus both scroll offsets into one bound; it is
					// passed to intersectVertical exactly as written.
					bounds[2] = mapctrl.floorData[i][1] + mapctrl.floorData[i][0] + ( mapctrl.x + mapctrl.y );
					targetPoint = MathUtil.intersectVertical( bounds, y, 1000, x );
					if( targetPoint != null )
						vector.addElement( targetPoint );
                }
            }
			// intersections above the character
            for( i = 0; i < mapctrl.floorData.length; i++ )
                if( mapctrl.floorData[i][5] == 0 )
                {
                    bounds[0] = x;
                    bounds[1] = -1000;
                    bounds[2] = x;
                    bounds[3] = y;
                    targetPoint = MathUtil.intersectHorizontal( bounds, mapctrl.floorData[i][0] + mapctrl.x, mapctrl.floorData[i][2] + mapctrl.x, mapctrl.floorData[i][1] + mapctrl.y );
                    if( targetPoint != null )
                        vector.addElement( targetPoint );
                } else
                if( mapctrl.floorData[i][5] == 1 )
                {
                    bounds[0] = mapctrl.floorData[i][0] + mapctrl.x;
                    bounds[1] = mapctrl.floorData[i][2] + mapctrl.x;
                    bounds[2] = mapctrl.floorData[i][1] + mapctrl.floorData[i][0] + (mapctrl.x + mapctrl.y );
                    targetPoint = MathUtil.intersectVertical( bounds, -1000, y, x );
                    if( targetPoint != null )
                        vector.addElement( targetPoint );
                }

            // With no hit above or below, targetPoint falls back to (x, 258) and the emitter is
            // parked at -1000,-1000, which toggleMoving reads as no target.
            if( vector.size() <= 0 )
            {
                targetPoint = (new int[] {
                    x, 258
                });
                sparks.setOrigin( -1000, -1000 );
                return;
            }
            // Distances are measured in y only, since every hit lies on the ray through x.
            int distances[] = new int[vector.size()];
            for( i = 0; i < vector.size(); i++ )
                distances[i] = Math.abs( ((int[])vector.elementAt( i ))[1] - y );

            // sort descending so the nearest distance ends up last
            int temp = 0;
            for( i = 0; i < distances.length - 1; i++ )
            {
                for( int k = 0; k < (distances.length - 1) - i; k++ )
                    if( distances[k] < distances[k + 1] )
                    {
                        temp = distances[k];
                        distances[k] = distances[k + 1];
                        distances[k + 1] = temp;
                    }

            }

            // Takes the first hit in vector order whose distance equals the minimum, so on a tie a
            // hit below wins over one above. Example: with y 100 and hits at 40 and 130, the
            // distances 60 and 30 sort to [60, 30], so the target becomes (x, 130).
            targetPoint = new int[2];
            int hit[];
            for( i = 0; i < vector.size(); i++ )
            {
                hit = (int[])vector.elementAt( i );
                if( Math.abs( hit[1] - y ) == distances[distances.length - 1] )
                {
                    // x is set to the ray's x, not taken from the hit.
                    targetPoint[0] = x;
                    targetPoint[1] = hit[1];
                    sparks.setOrigin( targetPoint[0], targetPoint[1] );
                    return;
                }
            }

        }
    }

    /**
     * Runs the frame update for this kind, then advances tick. For kind 40, players must be
     * non-null and targetIndex valid. When that player cannot move, the sprite is hidden and
     * parked at -1000,-1000 after the frame update, overriding any placement it made.
     */
    public void update( PlayerCharacter players[] )
    {
        switch( kind )
        {
        default:
            break;

        case 10:
            updateIdleFrames();
            break;

        case 20:
            updateWalkFrames();
            break;

        case 30:
            updateJumpFrames();
            break;

        case 40:
            updateAttackFrames( players[targetIndex] );
            visible = players[targetIndex].canMove;
            if( !visible )
            {
                x = -1000;
                y = -1000;
            }
            break;

        case 50:
            updateHitFrames();
            break;
        }
        tick++;
    }

    /**
     * Frames for kind 10. Idle shows only the spawn-point frame and snaps back to the spawn point.
     * Walk adds the body. Attack plays the sequence below, or holds a resting frame.
     */
    public void updateIdleFrames()
    {
        switch( phase )
        {
        case MODE_IDLE:
            switch( direction )
            {
            case -1: 
                auxFrame = 0;
                bodyFrame = 100;
                armFrame = 100;
                break;

            case 1:
                auxFrame = 31;
                bodyFrame = 100;
                armFrame = 100;
                break;
            }
            x = spawnX;
            y = spawnY;
            break;

        case MODE_WALK:
            switch( direction )
            {
            case -1: 
                auxFrame = 1;
                bodyFrame = 0;
                armFrame = 100;
                break;

            case 1:
                auxFrame = 32;
                bodyFrame = 31;
                armFrame = 100;
                break;
            }
            break;

        case MODE_ATTACK:
            switch( direction )
            {
            case -1: 
                // Eight-step sequence: a tick above 7 wraps to 0 and the keyframes are at 0, 5, 6
                // and 7. Other ticks keep the previous frames, so frame 13 holds for ticks 0 to 4.
                // Tick 6 adds the arm with offset row 2, tick 7 switches to row 3 and clears
                // animating.
                if( animating )
                {
                    if( tick > 7 )
                        tick = 0;
                    switch( tick )
                    {
                    case 0:
                        auxFrame = 1;
                        bodyFrame = 13;
                        armFrame = 100;
                        break;

                    case 5:
                        auxFrame = 1;
                        bodyFrame = 14;
                        armFrame = 100;
                        break;

                    case 6:
                        auxFrame = 1;
                        bodyFrame = 15;
                        armFrame = 29;
                        armOffsetIndex = 2;
                        break;

                    case 7:
                        auxFrame = 1;
                        bodyFrame = 38;
                        armFrame = 30;
                        armOffsetIndex = 3;
                        animating = false;
                        break;

                    default:
                        break;
                    }
                    break;
                }
                // Resting frame once animating is false; it replaces the last sequence frame on
                // the next update.
                auxFrame = 1;
                bodyFrame = 13;
                armFrame = 100;
                break;

            case 1:
                // Same sequence for direction 1, with its own frames and arm offset rows 0 and 1.
                if( animating )
                {
                    if( tick > 7 )
                        tick = 0;
                    switch( tick )
                    {
                    case 0:
                        auxFrame = 32;
                        bodyFrame = 10;
                        armFrame = 100;
                        break;

                    case 5:
                        auxFrame = 32;
                        bodyFrame = 11;
                        armFrame = 100;
                        break;

                    case 6:
                        auxFrame = 32;
                        bodyFrame = 12;
                        armFrame = 27;
                        armOffsetIndex = 0;
                        break;

                    case 7:
                        auxFrame = 32;
                        bodyFrame = 37;
                        armFrame = 28;
                        armOffsetIndex = 1;
                        animating = false;
                        break;

                    default:
                        break;
                    }
                    break;
                }
                auxFrame = 32;
                bodyFrame = 10;
                armFrame = 100;
                break;
            }
            break;
        }
    }

    /**
     * Frames for kind 20. Idle and walk show the same pair, and idle also snaps to the spawn
     * point. Attack plays a sequence where a tick above 6 wraps to 0: frame 18 (16 for direction
     * 1) holds through tick 5, and tick 6 shows the next frame and clears animating.
     */
    public void updateWalkFrames()
    {
        switch( phase )
        {
        case MODE_IDLE:
            switch( direction )
            {
            case -1: 
                auxFrame = 3;
                bodyFrame = 2;
                armFrame = 100;
                break;

            case 1:
                auxFrame = 34;
                bodyFrame = 33;
                armFrame = 100;
                break;
            }
            x = spawnX;
            y = spawnY;
            break;

        case MODE_WALK:
            switch( direction )
            {
            case -1: 
                auxFrame = 3;
                bodyFrame = 2;
                armFrame = 100;
                break;

            case 1:
                auxFrame = 34;
                bodyFrame = 33;
                armFrame = 100;
                break;
            }
            break;

        case MODE_ATTACK:
            switch( direction )
            {
            case -1: 
                if( animating )
                {
                    if( tick > 6 )
                        tick = 0;
                    switch( tick )
                    {
                    case 0:
                        auxFrame = 3;
                        bodyFrame = 18;
                        armFrame = 100;
                        break;

                    case 6:
                        auxFrame = 3;
                        bodyFrame = 19;
                        armFrame = 100;
                        animating = false;
                        break;

                    default:
                        break;
                    }
                    break;
                }
                auxFrame = 3;
                bodyFrame = 18;
                armFrame = 100;
                break;

            case 1:
                if( animating )
                {
                    if( tick > 6 )
                        tick = 0;
                    switch( tick )
                    {
                    case 0:
                        auxFrame = 34;
                        bodyFrame = 16;
                        armFrame = 100;
                        break;

                    case 6:
                        auxFrame = 34;
                        bodyFrame = 17;
                        armFrame = 100;
                        animating = false;
                        break;

                    default:
                        break;
                    }
                    break;
                }
                auxFrame = 34;
                bodyFrame = 16;
                armFrame = 100;
                break;
            }
            break;
        }
    }

    /**
     * Frames for kind 30, the same for both directions. The attack sequence wraps a tick above 8
     * to 0, holds frame 20 through tick 7, then shows frame 21 at tick 8 and clears animating.
     */
    public void updateJumpFrames()
    {
        switch( phase )
        {
        case MODE_IDLE:
            auxFrame = 5;
            bodyFrame = 4;
            armFrame = 100;
            x = spawnX;
            y = spawnY;
            break;

        case MODE_WALK:
            auxFrame = 5;
            bodyFrame = 4;
            armFrame = 100;
            break;

        case MODE_ATTACK:
            if( animating )
            {
                if( tick > 8 )
                    tick = 0;
                switch( tick )
                {
                case 0:
                    auxFrame = 5;
                    bodyFrame = 20;
                    armFrame = 100;
                    break;

                case 8:
                    auxFrame = 5;
                    bodyFrame = 21;
                    armFrame = 100;
                    animating = false;
                    break;

                default:
                    break;
                }
                break;
            }
            auxFrame = 5;
            bodyFrame = 20;
            armFrame = 100;
            break;
        }
    }

    /**
     * Frames for kind 40. In attack phase the resting frame is set first when not animating. Once
     * pending, the sprite is placed 9 px to the side of and 2 px above the given player and loops
     * over ticks 3 and 4.
     */
    public void updateAttackFrames( PlayerCharacter playercharacter )
    {
        switch( phase )
        {
        case MODE_IDLE:
            switch( direction )
            {
            case -1: 
                auxFrame = 7;
                bodyFrame = 6;
                armFrame = 100;
                break;

            case 1:
                auxFrame = 36;
                bodyFrame = 35;
                armFrame = 100;
                break;
            }
            x = spawnX;
            y = spawnY;
            break;

        case MODE_WALK:
            switch( direction )
            {
            case -1: 
                auxFrame = 7;
                bodyFrame = 6;
                armFrame = 100;
                break;

            case 1:
                auxFrame = 36;
                bodyFrame = 35;
                armFrame = 100;
                break;
            }
            break;

        case MODE_ATTACK:
            switch( direction )
            {
            case -1: 
                if( animating )
                    pending = true;
                else
                {
                    auxFrame = 7;
                    bodyFrame = 22;
                    armFrame = 100;
                }
                if( pending )
                {
                    x = playercharacter.x - 9;
                    y = playercharacter.y - 2;
                    // A tick above 4 drops to 3, and update adds one per call, so the frames
                    // alternate: 3 shows 22, 4 shows 23 and clears animating, and 5 becomes 3
                    // again. Ticks 0 to 2 keep the earlier frames.
                    if( tick > 4 )
                        tick = 3;
                    switch( tick )
                    {
                    case 3:
                        auxFrame = 7;
                        bodyFrame = 22;
                        armFrame = 100;
                        break;

                    case 4:
                        auxFrame = 7;
                        bodyFrame = 23;
                        armFrame = 100;
                        animating = false;
                        break;

                    default:
                        break;
                    }
                }
                break;

            case 1:
                if( animating )
                    pending = true;
                else
                {
                    auxFrame = 36;
                    bodyFrame = 24;
                    armFrame = 100;
                }
                if( pending )
                {
                    // Same as direction -1 but 9 px to the other side, with frames 24 and 25.
                    x = playercharacter.x + 9;
                    y = playercharacter.y - 2;
                    if( tick > 4 )
                        tick = 3;
                    switch( tick )
                    {
                    case 3:
                        auxFrame = 36;
                        bodyFrame = 24;
                        armFrame = 100;
                        break;

                    case 4:
                        auxFrame = 36;
                        bodyFrame = 25;
                        armFrame = 100;
                        animating = false;
                        break;

                    default:
                        break;
                    }
                }
                break;
            }
            break;
        }
    }

    /**
     * Frames for kind 50, fixed per phase with no sequence and no use of tick; idle also snaps to
     * the spawn point.
     */
    public void updateHitFrames()
    {
        switch( phase )
        {
        case MODE_IDLE:
            auxFrame = 9;
            bodyFrame = 8;
            armFrame = 100;
            x = spawnX;
            y = spawnY;
            break;

        case MODE_WALK:
            auxFrame = 9;
            bodyFrame = 8;
            armFrame = 100;
            break;

        case MODE_ATTACK:
            auxFrame = 9;
            bodyFrame = 26;
            armFrame = 100;
            break;

        default:
            break;
        }
    }
}
